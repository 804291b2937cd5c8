package app.alert;

import android.R;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Stand-in for the AppCompat AlertDialog.Builder: builds a PromptDialog from its params. Items
 * and single-choice items are a ListView whose clicks call the item listener with the dialog and
 * the index.
 */
public class BaseDialogBuilder {
    public final DialogParams params;
    public final int themeResId;

    public BaseDialogBuilder(Context context, int themeResId) {
        this.params = new DialogParams(context);
        this.themeResId = themeResId;
    }

    public void setTitle(int titleResId) {
        params.title = params.context.getText(titleResId);
    }

    /**
     * Builds the dialog without showing it.
     */
    public PromptDialog create() {
        final PromptDialog dialog = new PromptDialog(params.context, themeResId);
        dialog.setTitle(params.title);
        if (params.message != null) {
            dialog.setMessage(params.message);
        }
        if (params.positiveText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, params.positiveText, params.positiveListener);
        }
        if (params.negativeText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, params.negativeText, params.negativeListener);
        }
        if (params.neutralText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, params.neutralText, params.neutralListener);
        }
        if (params.view != null) {
            dialog.setView(params.view);
        } else if (params.items != null) {
            ListView list = new ListView(params.context);
            list.setAdapter(new ArrayAdapter<>(params.context, params.singleChoice
                    ? R.layout.simple_list_item_single_choice : R.layout.simple_list_item_1, params.items));
            if (params.singleChoice) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                list.setItemChecked(params.checkedItem, true);
            }
            list.setOnItemClickListener((parent, view, position, id) -> {
                if (params.itemClickListener != null) {
                    params.itemClickListener.onClick(dialog, position);
                }
                // A plain list closes on a pick; a single-choice list leaves that to its listener.
                if (!params.singleChoice) {
                    dialog.dismiss();
                }
            });
            dialog.setView(list);
        }
        dialog.setCancelable(params.cancelable);
        return dialog;
    }

    public PromptDialog show() {
        PromptDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
