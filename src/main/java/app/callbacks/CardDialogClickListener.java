/*
 * Reacts to a choice in a card or style menu, and the constructor's type value picks the screen: 0
 * handles the main screen's card menu, 1 deletes a style, and any other value handles the watch
 * screen's card menu. In the card menus, the which index picks the action. Edit builds an
 * id-and-name form filled from the card, and delete opens a confirmation dialog. Other indexes
 * toggle visibility in the store, export, or hand the card to a method on the activity. The
 * activity and data fields are cast to different types in each branch, so callers must pass a
 * matching pair.
 */
package app.callbacks;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.MainActivity;
import com.yuanwofei.cardemulator.R;
import com.yuanwofei.cardemulator.WatchActivity;

import app.cards.CardStore;
import app.dialog.ThemedAlertDialogBuilder;
import app.model.CardInfo;
import app.ui.animation.CardIdTouchListener;
import app.util.AppHelper;
import app.util.CardStorage;
import app.util.ShortcutHelper;

import app.alert.PromptDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;

public final class CardDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * Cast to MainActivity for type 0 or 1 and to WatchActivity otherwise; a mismatched activity
     * throws ClassCastException in onClick.
     */
    public final BaseActivity activity;
    public final int position;
    public final int type;
    /**
     * A CardInfo for the card menus, or the ArrayList of style file names for type 1.
     */
    public final Serializable data;

    public CardDialogClickListener(BaseActivity activity, Serializable data, int position, int type) {
        this.type = type;
        this.activity = activity;
        this.data = data;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The type is fixed at construction, and which is the index of the tapped menu item within
        // that menu.
        switch (type) {
            case 0: {
                MainActivity act = (MainActivity) activity;
                CardInfo cardInfo = (CardInfo) data;
                if (which == 0) { // 编辑卡
                    View customViewInAlert = View.inflate(act, R.layout.dialog_add_card, null);
                    LinearLayout card_ids_group = customViewInAlert.findViewById(R.id.card_ids_layout);
                    EditText card_name = customViewInAlert.findViewById(R.id.card_name);
                    Spinner card_id_num = customViewInAlert.findViewById(R.id.card_id_num);
                    // The id-count spinner is hidden, since the number of parts comes from the
                    // existing card id.
                    card_id_num.setVisibility(View.GONE);
                    LinearLayout.LayoutParams needMarginLayer = (LinearLayout.LayoutParams) card_ids_group.getLayoutParams();
                    // dpToPx converts 25dp into pixels for the id fields group's top margin; the
                    // params object is changed in place, with no setLayoutParams call.
                    needMarginLayer.topMargin = AppHelper.dpToPx(act, 25);
                    // An id such as "04:A1:B2:C3" splits into 4 parts; any other count leaves
                    // every id field and the name field as the layout left them.
                    String[] cardIds = cardInfo.cardId.split(":");
                    // only 4-, 7- or 10-part ids are filled into the id fields
                    if (cardIds.length == 4 || cardIds.length == 7 || cardIds.length == 10) {
                        for (int i = 0; i < cardIds.length; i++) {
                            // Child i of the group takes part i, so the group needs at least as
                            // many EditText children as the largest part count.
                            EditText et_id_item = (EditText) card_ids_group.getChildAt(i);
                            et_id_item.setVisibility(View.VISIBLE);
                            et_id_item.setText(cardIds[i]);
                            et_id_item.setOnTouchListener(new CardIdTouchListener(1, act));
                        }
                        card_name.setText(cardInfo.cardName);
                        card_name.setSelection(card_name.getText().length());
                        card_name.requestFocus();
                    }
                    int childCount = card_ids_group.getChildCount();

                    // Every child gets the mask, watcher and key listener, not only the visible
                    // ones, so each field behaves the same whichever fields are shown.
                    for (int i = 0; i < childCount; i++) {
                        EditText edit = (EditText) card_ids_group.getChildAt(i);
                        edit.setTransformationMethod(new CardIdMaskTransformation());
                        edit.addTextChangedListener(new HexByteWatcher(act, i, childCount, card_ids_group, card_name, edit, 1));
                        edit.setOnKeyListener(new CardIdKeyListener(edit, i, card_ids_group, 1));
                    }
                    ThemedAlertDialogBuilder editBuilder = new ThemedAlertDialogBuilder(act);
                    editBuilder.setView(customViewInAlert);
                    editBuilder.setFirstButton(R.string.btn_action_ok, null);
                    editBuilder.setThirdButton(R.string.btn_action_cancel, null);
                    // The OK button is given a null listener at build time and receives its real
                    // handler below, after show() has created the dialog and its buttons.
                    PromptDialog editDialog = editBuilder.show();
                    editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    Button posButton = editDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // The edit handler gets the original id parts, the fields, the card and the
                    // dialog, so it can compare old with new and close the dialog itself.
                    posButton.setOnClickListener(new CardEditClickListener(act, cardIds, card_ids_group, card_name, cardInfo, editDialog, 0));
                } else if (which == 1) { // 删除卡
                    View deleteConfirm = View.inflate(act, R.layout.dialog_delete_card, null);
                    ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(act);
                    String msg = act.getString(R.string.msg_confirm_delete, cardInfo.cardName);
                    builder.params.message = msg;
                    builder.setView(deleteConfirm);
                    // Nothing is deleted here; removal happens only if OK is pressed in the
                    // confirmation, through CardActionClickListener2 with flag 1.
                    builder.setFirstButton(R.string.btn_action_ok, new CardActionClickListener2(act, cardInfo, 1));
                    builder.setThirdButton(R.string.btn_action_cancel, null);
                    builder.show();
                } else if (which == 2) {
                    // toggle the card's visibility and persist it
                    CardInfo newCard = cardInfo.copy();
                    newCard.cardVisible = cardInfo.cardVisible == 0 ? 1 : 0;
                    if (CardStore.update(act, cardInfo, newCard) > 0) {
                        cardInfo.cardVisible = newCard.cardVisible;
                        act.cardAdapter.notifyDataSetChanged();
                    }
                } else if (which == 3) {
                    act.showStyleDialog(cardInfo);
                } else if (which == 4) {
                    act.showWriteCardDialog(cardInfo);
                } else if (which == 5) {
                    act.showProVersionMessage();
                } else if (which == 6) {
                    act.simulateCard(cardInfo, position);
                } else if (which == 7) {
                    ShortcutHelper.addShortcut(act, cardInfo);
                }
                break;
            }
            case 1: {
                MainActivity act = (MainActivity) activity;
                ArrayList<String> list = (ArrayList<String>) data;
                // The name is removed from the adapter's list and the grid is refreshed before the
                // file of that name is deleted from the styles folder. The boolean from delete()
                // is ignored.
                String styleName = list.remove(position);
                act.styleAdapter.notifyDataSetChanged();
                new File(CardStorage.getStylesDir(act), styleName).delete();
                break;
            }
            default: {
                // Reached for every type other than 0 and 1.
                WatchActivity act = (WatchActivity) activity;
                CardInfo cardInfo = (CardInfo) data;
                if (which == 0) { // 编辑卡
                    View customViewInAlert = View.inflate(act, R.layout.watch_dialog_add_card, null);
                    LinearLayout card_ids_group = customViewInAlert.findViewById(R.id.card_ids_layout);
                    EditText card_name = customViewInAlert.findViewById(R.id.card_name);
                    Spinner card_id_num = customViewInAlert.findViewById(R.id.card_id_num);
                    card_id_num.setVisibility(View.GONE);
                    // The same 4-, 7- or 10-part rule applies here, but no touch listener is set
                    // and the name field is not focused.
                    String[] cardIds = cardInfo.cardId.split(":");
                    // only 4-, 7- or 10-part ids are filled into the id fields
                    if (cardIds.length == 4 || cardIds.length == 7 || cardIds.length == 10) {
                        for (int i = 0; i < cardIds.length; i++) {
                            EditText et_id_item = (EditText) card_ids_group.getChildAt(i);
                            et_id_item.setVisibility(View.VISIBLE);
                            et_id_item.setText(cardIds[i]);
                        }
                        card_name.setText(cardInfo.cardName);
                        card_name.setSelection(card_name.getText().length());
                    }
                    int childCount = card_ids_group.getChildCount();
                    for (int i = 0; i < childCount; i++) {
                        EditText edit = (EditText) card_ids_group.getChildAt(i);
                        // The watch form uses HexInputWatcher and key mode 3, with no masking
                        // transformation, unlike the main-screen form.
                        edit.addTextChangedListener(new HexInputWatcher(act, i, childCount, card_ids_group, card_name, edit, 0));
                        edit.setOnKeyListener(new CardIdKeyListener(edit, i, card_ids_group, 3));
                    }
                    ThemedAlertDialogBuilder editBuilder = new ThemedAlertDialogBuilder(act);
                    editBuilder.setView(customViewInAlert);
                    editBuilder.setFirstButton(R.string.btn_action_ok, null);
                    editBuilder.setThirdButton(R.string.btn_action_cancel, null);
                    PromptDialog editDialog = editBuilder.show();
                    editDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    Button posButton = editDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    // The trailing 1, instead of 0, tells the edit handler the call comes from the
                    // watch screen.
                    posButton.setOnClickListener(new CardEditClickListener(act, cardIds, card_ids_group, card_name, cardInfo, editDialog, 1));
                } else if (which == 1) { // 删除卡
                    View deleteConfirm = View.inflate(act, R.layout.dialog_delete_card, null);
                    ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(act);
                    String msg = act.getString(R.string.msg_confirm_delete, cardInfo.cardName);
                    builder.params.message = msg;
                    builder.setView(deleteConfirm);
                    // The watch delete goes through DialogActionListener2 with flag 2 instead of
                    // CardActionClickListener2.
                    builder.setFirstButton(R.string.btn_action_ok, new DialogActionListener2(act, cardInfo, 2));
                    builder.setThirdButton(R.string.btn_action_cancel, null);
                    builder.show();
                } else if (which == 2) {
                    // toggle the card's visibility and persist it
                    CardInfo newCard = cardInfo.copy();
                    newCard.cardVisible = cardInfo.cardVisible == 0 ? 1 : 0;
                    if (CardStore.update(act, cardInfo, newCard) > 0) {
                        cardInfo.cardVisible = newCard.cardVisible;
                        act.adapter.notifyDataSetChanged();
                    }
                } else if (which == 3) {
                    // The card is stored on the activity before the picker opens, so it is still
                    // at hand when the document result comes back.
                    act.currentCard = cardInfo;
                    Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("application/xml");
                    // The suggested name joins the card name with ".tsk.xml"; a card called
                    // "Office" gives "Office.tsk.xml".
                    intent.putExtra(Intent.EXTRA_TITLE, cardInfo.cardName + ".tsk.xml");
                    // resolveActivity returns null when no installed app handles
                    // ACTION_CREATE_DOCUMENT, so a toast is shown instead of starting a missing
                    // activity.
                    if (intent.resolveActivity(act.getPackageManager()) != null) {
                        act.startActivityForResult(intent, 0x201);
                    } else {
                        Toast.makeText(act, R.string.msg_install_documentsUI_tip, Toast.LENGTH_LONG).show();
                    }
                } else if (which == 4) {
                    act.simulateCard(cardInfo, position);
                }
            }
        }
    }
}
