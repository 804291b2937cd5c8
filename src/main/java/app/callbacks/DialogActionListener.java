package app.callbacks;

import android.content.DialogInterface;
import android.os.Build;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import app.cards.CardStore;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;
import app.util.AppHelper;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;

import java.io.File;

/**
 * For kind 0, target must be an EditText and view a checkbox. Otherwise the activity must be a
 * MainActivity, target a CardInfo and view a GridView. Wrong types throw ClassCastException.
 */
public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final View view;
    public final Object target;
    public final BaseActivity activity;

    public DialogActionListener(BaseActivity activity, Object target, View view, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.target = target;
        this.view = view;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                final String to = "support@mail.example";
                final EditText content = (EditText) target;
                final MaterialCheckBox debugBox = (MaterialCheckBox) view;
                String subject = activity.getString(R.string.menu_feedback);
                String body = content.getText().toString();
                // The attachment path stays empty unless the box is checked; then the debug
                // information is written to a file that the mail app reads.
                String debug = "";
                if (debugBox.isChecked()) {
                    File dir = new File(activity.getFilesDir(), "feedback");
                    // A file that could not be written is not attached.
                    if (AppHelper.writeTextFile(dir, debugBox.getText() + "\nmodel=" + Build.MODEL + "\nsdk="
                            + Build.VERSION.SDK_INT + "\nversion=9.2.0\ncard=" + AppPrefs.getCurrentCardId(activity), "debug.txt")) {
                        debug = new File(dir, "debug.txt").getAbsolutePath();
                    }
                }
                AppHelper.sendEmail(activity, to, subject, body, debug);
                break;
            default:
                MainActivity mainActivity = (MainActivity) activity;
                CardInfo card = (CardInfo) target;
                GridView gridView = (GridView) view;
                // The new style goes on a copy, so the shown card keeps its old style unless the
                // update succeeds.
                CardInfo styled = card.copy();
                // The style is read from the grid's tag, keyed by the grid's own id.
                styled.cardStyle = (String)gridView.getTag(gridView.getId());
                int updateRow = CardStore.update(mainActivity, card, styled);
                // Only a positive row count copies the style back and refreshes the list.
                if (updateRow > 0) {
                    card.cardStyle = styled.cardStyle;
                    mainActivity.cardAdapter.refresh();
                }
                break;
        }
    }
}
