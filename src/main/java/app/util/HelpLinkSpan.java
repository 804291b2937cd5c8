/*
 * Clickable text span that, when tapped, starts HelpActivity with a "url" extra pointing at the
 * "pro" anchor of the help page bundled in the app's assets.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import com.yuanwofei.cardemulator.HelpActivity;

public final class HelpLinkSpan extends ClickableSpan {
    private final Context context;

    public HelpLinkSpan(Context context) {
        super();
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(this.context, HelpActivity.class);
        intent.putExtra("url", "file:///android_asset/help/index.html#pro");
        this.context.startActivity(intent);
    }
}
