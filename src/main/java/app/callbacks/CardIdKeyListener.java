package app.callbacks;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Delete in an empty card ID field steps back to the previous field, cursor at its end. Modes 0
 * and 1 serve the phone dialogs, 3 the watch's; all step back the same way.
 */
public final class CardIdKeyListener implements View.OnKeyListener {
    public final EditText field;
    public final int index;
    public final LinearLayout layout;
    public final int mode;

    public CardIdKeyListener(EditText field, int index, LinearLayout layout, int mode) {
        this.field = field;
        this.index = index;
        this.layout = layout;
        this.mode = mode;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                && field.getText().length() == 0 && index > 0) {
            EditText previous = (EditText) layout.getChildAt(index - 1);
            previous.requestFocus();
            previous.setSelection(previous.getText().length());
            return true;
        }
        return false;
    }
}
