package app.nfc.config;

import layout.LayoutCallback;
import layout.LayoutItem;

import android.view.View;

import java.io.StringReader;
import java.util.List;

import anim.InterpolationUtil;

public final class ConfReader {

    // The reader in the text form, a location array in the view form.
    public final Object source;
    /**
     * In the text form these hold the read-buffer fill and position; load keeps them between lines
     * so buffered input is not lost.
     */
    public int charsRead;
    public int bufferPos;
    // Read buffer in the text form.
    public Object scratch;
    // Line buffer in the text form, the translated view in the view form.
    public Object target;

    public ConfReader(StringReader stringReader) {
        this.target = new char[1024];
        this.bufferPos = 0;
        this.charsRead = 0;
        this.source = stringReader;
        this.scratch = new char[8192];
    }

    public ConfReader(View view) {
        this.target = view;
        this.source = new int[2];
    }

    /**
     * Acts only on the first item whose flags include 8, passing bufferPos, 0 and its fraction to
     * lerp; with no such item the view is untouched.
     */
    public void applyTranslation(LayoutCallback layoutCallback, List list) {
        for (LayoutItem layoutItem : (List<LayoutItem>) list) {
            int flags = layoutItem.state.getFlags();
            if ((flags & 8) != 0) {
                float f = InterpolationUtil.lerp(
                        this.bufferPos,
                        0,
                        layoutItem.state.getFraction());
                ((View) this.target).setTranslationY(f);
                return;
            }
        }
    }
}
