package com.yuanwofei.cardemulator;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.callbacks.CardExporter;
import app.callbacks.DialogActionListener;
import app.callbacks.ErrorDialogRunnable;
import app.callbacks.NfcTagCallback;
import app.cards.CardStore;
import app.common.ResponseCallback;
import app.dialog.ThemedAlertDialogBuilder;
import app.holder.InstanceRegistry;
import app.model.CardInfo;
import app.model.ConfigInfo;
import app.model.SimulateResult;
import app.nfc.config.AppPrefs;
import app.nfc.config.NfcConfigManager;
import app.root.RootUtils;
import app.root.ShellExitException;
import app.root.SuShell;
import app.util.AppHelper;
import app.util.LocaleHelper;
import app.util.ShortcutHelper;
import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

/**
 * What the phone and the watch screens share: the cards, simulating one, putting the original NFC
 * config back, reader mode, and the documents the system picker returns.
 */
public abstract class BaseActivity extends Activity {
    public static final int REQUEST_MAGISK_MODULE = 1024;

    public List<CardInfo> cards = new ArrayList<>();
    public CardStore cardStore;
    public CardInfo currentCard;
    public final CardSession cardSession = new CardSession();
    public boolean readerModeEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppHelper.applyTheme(this);
        LocaleHelper.applyAppLocale(this, false);
        super.onCreate(savedInstanceState);
    }

    /**
     * Redraws the list after its cards changed.
     */
    public abstract void refreshCards();

    public void showMessage(String message) {
        cardSession.showNotice(this, message);
    }

    public void showToast(int resId) {
        cardSession.showToast(this, resId);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
    }

    public void enableReaderMode() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter == null) {
            showToast(R.string.msg_nfc_unavailable);
            return;
        }
        adapter.enableReaderMode(this, new NfcTagCallback(this), NfcAdapter.FLAG_READER_NFC_A | NfcAdapter.FLAG_READER_NFC_B
                | NfcAdapter.FLAG_READER_NFC_F | NfcAdapter.FLAG_READER_NFC_V | NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK, null);
        readerModeEnabled = true;
    }

    public void disableReaderMode() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter != null) {
            adapter.disableReaderMode(this);
        }
        readerModeEnabled = false;
    }

    /**
     * The UID of a tag the reader found, "" for none.
     */
    public static String tagId(Intent intent) {
        byte[] id = intent.getByteArrayExtra(NfcAdapter.EXTRA_ID);
        if (!NfcAdapter.ACTION_TECH_DISCOVERED.equals(intent.getAction()) || id == null) {
            return "";
        }
        StringBuilder cardId = new StringBuilder();
        for (byte b : id) {
            cardId.append(cardId.length() == 0 ? "" : ":").append(AppHelper.toHex(b & 0xFF));
        }
        intent.removeExtra(NfcAdapter.EXTRA_ID);
        return cardId.toString();
    }

    /**
     * Sets up an add or edit dialog's ID fields: the spinner shows 4, 7 or 10 of them, and a read
     * card ID ("AA:BB:...") fills them.
     */
    public static void setupIdFields(View dialogView, String cardId) {
        LinearLayout idLayout = dialogView.findViewById(R.id.card_ids_layout);
        Spinner idCount = dialogView.findViewById(R.id.card_id_num);
        idCount.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int count = Integer.parseInt(parent.getItemAtPosition(position).toString());
                for (int i = 0; i < idLayout.getChildCount(); i++) {
                    idLayout.getChildAt(i).setVisibility(i < count ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        String[] parts = cardId == null || cardId.isEmpty() ? new String[0] : cardId.split(":");
        int position = parts.length > 7 ? 2 : parts.length > 4 ? 1 : 0;
        idCount.setSelection(position);
        int count = Integer.parseInt(idCount.getItemAtPosition(position).toString());
        for (int i = 0; i < idLayout.getChildCount(); i++) {
            EditText field = (EditText) idLayout.getChildAt(i);
            field.setVisibility(i < count ? View.VISIBLE : View.GONE);
            if (i < parts.length) {
                field.setText(parts[i]);
            }
        }
    }

    public void showFeedbackDialog() {
        View view = View.inflate(this, R.layout.dialog_feedback, null);
        ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(this);
        builder.setTitle(R.string.menu_feedback);
        builder.setView(view);
        builder.setFirstButton(R.string.btn_action_ok, new DialogActionListener(this,
                view.findViewById(R.id.feedback_content), view.findViewById(R.id.feedback_debug), 0));
        builder.setSecondButton(R.string.btn_action_cancel, null);
        builder.show();
    }

    /**
     * Simulates the card off the UI thread: root, the card's configs, each device config replaced
     * by the card's, NFC restarted.
     */
    public void startSimulation(CardInfo card) {
        new Thread(() -> {
            SimulateResult result = simulate(card);
            runOnUiThread(() -> showResult(result, getString(R.string.msg_simulate_success, card.cardName)));
        }).start();
    }

    private SimulateResult simulate(CardInfo card) {
        if (!RootUtils.isRootAvailable()) {
            return new SimulateResult();
        }
        ResponseCallback confs = NfcConfigManager.loadConfs(this);
        if (confs.list.isEmpty()) {
            return new SimulateResult(false, "", getString(R.string.msg_no_nfc_config));
        }
        String cardDir = NfcConfigManager.getCardsDir(this) + "/" + card.cardId;
        for (Object item : confs.list) {
            if (!new File(cardDir, ((ConfigInfo) item).name).exists()) {
                NfcConfigManager.applyCardConfig(this, confs, card.cardId);
                break;
            }
        }
        SimulateResult result = installConfigs(confs, cardDir);
        if (result.result) {
            AppPrefs.setCurrentCardId(this, card.cardId);
            AppPrefs.setCurrentCardName(this, card.cardName);
        }
        return result;
    }

    /**
     * Puts the backed-up original configs back and clears the current card. Runs off the UI thread.
     */
    public SimulateResult restoreConfigs() {
        if (!RootUtils.isRootAvailable()) {
            return new SimulateResult();
        }
        ResponseCallback confs = NfcConfigManager.loadConfs(this);
        if (confs.list.isEmpty()) {
            return new SimulateResult(false, "", getString(R.string.msg_no_nfc_config));
        }
        SimulateResult result = installConfigs(confs, NfcConfigManager.getBackupDir(this));
        if (result.result) {
            AppPrefs.setCurrentCardId(this, "");
            AppPrefs.setCurrentCardName(this, "");
        }
        return result;
    }

    /**
     * Copies dir's file of each config over its device path, remounting its partition
     * read-write first, then restarts NFC. The first failure stops with the shell's output.
     */
    private SimulateResult installConfigs(ResponseCallback confs, String dir) {
        SuShell shell = RootUtils.getShell();
        String partition = "";
        try {
            synchronized (shell) {
                for (Object item : confs.list) {
                    ConfigInfo info = (ConfigInfo) item;
                    partition = info.sysPath.substring(0, info.sysPath.indexOf('/', 1));
                    shell.execute(Arrays.asList("mount -o rw,remount " + partition,
                            "cp -f '" + dir + "/" + info.name + "' '" + info.sysPath + "'",
                            "chmod 644 '" + info.sysPath + "'"), 120000L);
                }
                shell.execute(Arrays.asList("svc nfc disable", "sleep 1", "svc nfc enable"), 120000L);
            }
            return new SimulateResult(true, partition, "");
        } catch (ShellExitException e) {
            return new SimulateResult(false, partition, e.stderr);
        } catch (Exception e) {
            return new SimulateResult(false, partition, String.valueOf(e.getMessage()));
        }
    }

    /**
     * Reports a simulate or restore on the UI thread: the list and shortcuts follow the current
     * card; a failure opens the error dialog with its help link.
     */
    public void showResult(SimulateResult result, String success) {
        if (!result.isRoot) {
            new ErrorDialogRunnable(this, getString(R.string.msg_no_root), 1).run();
        } else if (!result.result) {
            new ErrorDialogRunnable(this, result.msg, 0).run();
        } else {
            refreshCards();
            ShortcutHelper.updateShortcuts(this, cards);
            ShortcutHelper.refreshDynamicShortcuts(this);
            showMessage(success);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        if (requestCode == 512) {
            backupCards(uri);
        } else if (requestCode == 768) {
            restoreCards(uri);
        } else if (requestCode == 0x201 && currentCard != null) {
            Observable.just(uri).map(new CardExporter(this, uri, 2)).subscribeOn(InstanceRegistry.sharedInstance)
                    .observeOn(Schedulers.from(this::runOnUiThread)).subscribe(new CardExporter(this, uri, 2));
        } else if (requestCode == REQUEST_MAGISK_MODULE && currentCard != null) {
            Observable.just(uri).map(new CardExporter(this, uri, 0)).subscribeOn(InstanceRegistry.sharedInstance)
                    .observeOn(Schedulers.from(this::runOnUiThread)).subscribe(new CardExporter(this, uri, 1));
        }
    }

    private void backupCards(Uri uri) {
        try (OutputStream out = getContentResolver().openOutputStream(uri, "wt")) {
            JSONArray array = new JSONArray();
            for (CardInfo card : cards) {
                array.put(new JSONObject().put("id", card.cardId).put("name", card.cardName).put("visible", card.cardVisible)
                        .put("order", card.cardOrder).put("style", card.cardStyle));
            }
            out.write(array.toString(2).getBytes(StandardCharsets.UTF_8));
            showToast(R.string.msg_backup_success);
        } catch (Exception e) {
            showMessage(getString(R.string.msg_fail) + ": " + e.getMessage());
        }
    }

    /**
     * Adds the backup's cards whose id is not saved yet. A file that is not a card backup changes
     * nothing.
     */
    private void restoreCards(Uri uri) {
        List<CardInfo> restored = new ArrayList<>();
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            JSONArray array = new JSONArray(bytes.toString("UTF-8"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);
                CardInfo card = new CardInfo();
                card.cardId = item.getString("id");
                card.cardName = item.getString("name");
                card.cardVisible = item.optInt("visible", 1);
                card.cardOrder = item.optInt("order", cards.size() + i);
                card.cardStyle = item.optString("style", "1.jpg");
                restored.add(card);
            }
        } catch (Exception e) {
            showToast(R.string.msg_restore_cards_fail);
            return;
        }
        int added = 0;
        for (CardInfo card : restored) {
            if (!cards.contains(card) && CardStore.insert(this, card)) {
                cards.add(card);
                added++;
            }
        }
        refreshCards();
        showMessage(getString(R.string.msg_restore_cards_success, added));
    }
}
