package com.yuanwofei.cardemulator;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import app.alert.PromptDialog;
import app.callbacks.CardActionClickListener;
import app.callbacks.CardIdKeyListener;
import app.callbacks.CardMenuItemClickListener;
import app.callbacks.HexInputWatcher;
import app.callbacks.LoadCardsTask;
import app.callbacks.MenuClickListener;
import app.callbacks.MenuClickListener2;
import app.callbacks.WatchCardAdapter;
import app.dialog.ThemedAlertDialogBuilder;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;

/**
 * The watch screen: the card list, the add button and the app menu.
 */
public class WatchActivity extends BaseActivity {
    public WatchCardAdapter adapter;
    public ListView listView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_watch);
        listView = findViewById(R.id.list_view);
        adapter = new WatchCardAdapter(this, this);
        listView.setOnItemClickListener(new CardMenuItemClickListener(this, 1));
        findViewById(R.id.add_card_tip).setOnClickListener(new MenuClickListener2(this, 0));
        findViewById(R.id.add_card_tip2).setOnClickListener(new MenuClickListener2(this, 1));
        findViewById(R.id.watch_menu).setOnClickListener(new MenuClickListener2(this, 2));
        new LoadCardsTask(this, 1).execute();
    }

    @Override
    public void refreshCards() {
        findViewById(R.id.add_card_tip).setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
        findViewById(R.id.add_card_tip2).setVisibility(cards.isEmpty() ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * A tag from reader mode opens the add dialog with its UID.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tagId = tagId(intent);
        if (!tagId.isEmpty()) {
            showAddCardDialog(tagId);
        }
    }

    public void openNfcSettings() {
        startActivity(new Intent(Settings.ACTION_NFC_SETTINGS));
    }

    public void showBackupRestoreDialog() {
        ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(this);
        builder.setTitle(R.string.menu_backup_restore);
        builder.setFirstButton(R.string.btn_action_backup, new MenuClickListener(this, 0));
        builder.setSecondButton(R.string.btn_action_restore, new MenuClickListener(this, 1));
        builder.show();
    }

    public void showAddCardDialog(String cardId) {
        View view = View.inflate(this, R.layout.watch_dialog_add_card, null);
        LinearLayout idLayout = view.findViewById(R.id.card_ids_layout);
        EditText cardName = view.findViewById(R.id.card_name);
        setupIdFields(view, cardId);
        int count = idLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            EditText field = (EditText) idLayout.getChildAt(i);
            field.addTextChangedListener(new HexInputWatcher(this, i, count, idLayout, cardName, field, 0));
            field.setOnKeyListener(new CardIdKeyListener(field, i, idLayout, 3));
        }
        ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(this);
        builder.setView(view);
        builder.setFirstButton(R.string.btn_action_ok, null);
        builder.setThirdButton(R.string.btn_action_cancel, null);
        PromptDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                new CardActionClickListener(this, idLayout, cardName, dialog, 1));
    }

    /**
     * Without pro only the first card simulates; another shows the pro limit.
     */
    public void simulateCard(CardInfo card, int position) {
        if (!AppPrefs.isPro(this) && cards.get(0) != card) {
            cardSession.showProLimit(this, R.string.msg_pro_simulate_more_cards);
        } else {
            startSimulation(card);
        }
    }
}
