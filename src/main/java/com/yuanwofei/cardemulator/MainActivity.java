package com.yuanwofei.cardemulator;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.nfc.NfcAdapter;
import android.nfc.cardemulation.CardEmulation;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.alert.PromptDialog;
import app.callbacks.AddCardConfirmListener;
import app.callbacks.CardGridItemClickListener;
import app.callbacks.CardIdKeyListener;
import app.callbacks.CardLongClickListener2;
import app.callbacks.CardMenuItemClickListener;
import app.callbacks.DialogActionListener;
import app.callbacks.HexByteWatcher;
import app.callbacks.ListItemAdapter;
import app.callbacks.LoadCardsTask;
import app.callbacks.MainCardAdapter;
import app.callbacks.MainMenuClickListener2;
import app.callbacks.MainUiRunnable;
import app.callbacks.MenuClickListener;
import app.callbacks.OptionPickListener;
import app.callbacks.PrivacyDialogListener;
import app.callbacks.UpdateChecker;
import app.cards.CardStore;
import app.dialog.ThemedAlertDialogBuilder;
import app.model.CardInfo;
import app.model.SimulateResult;
import app.model.WriteCardResult;
import app.net.HttpFetchTask;
import app.nfc.config.AppPrefs;
import app.nfc.config.NfcConfigManager;
import app.update.UpdateInfo;
import app.util.AppHelper;
import app.util.CardStorage;

/**
 * The phone screen: the card list with its search, reader mode and the options menu.
 */
public class MainActivity extends BaseActivity {
    public List<CardInfo> displayCards = new ArrayList<>();
    public ListView listView;
    public MainCardAdapter cardAdapter;
    public ListItemAdapter styleAdapter;
    public PromptDialog addCardDialog;
    public SearchView searchView;
    public String searchKeyword;
    public Menu optionsMenu;
    public int finishRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a watch the launcher opens the watch screen instead.
        if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_WATCH) {
            startActivity(new Intent(this, WatchActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        if (savedInstanceState != null) {
            searchKeyword = savedInstanceState.getString("search_keyword");
        }
        listView = findViewById(R.id.list_view);
        cardAdapter = new MainCardAdapter(this, this);
        listView.setOnItemClickListener(new CardMenuItemClickListener(this, 0));
        new LoadCardsTask(this, 0).execute();
        if (!AppPrefs.getPrefs(this).getBoolean("privacy", false)) {
            showPrivacyDialog(true);
        } else {
            checkUpdate(false);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (searchView != null && !searchView.mIconified) {
            outState.putString("search_keyword", searchView.getQuery().toString());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        optionsMenu = menu;
        searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnSearchClickListener(new MainMenuClickListener2(this, 1));
        searchView.mCloseButton.setOnClickListener(new MainMenuClickListener2(this, 0));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                filterCards(query);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                filterCards(newText);
                return true;
            }
        });
        if (searchKeyword != null) {
            runOnUiThread(new MainUiRunnable(this, 0));
        }
        if (readerModeEnabled) {
            runOnUiThread(new MainUiRunnable(this, 1));
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_add) {
            showAddCardDialog(null);
        } else if (id == R.id.action_nfc_reader) {
            if (readerModeEnabled) {
                disableReaderMode();
                item.setIcon(R.drawable.ic_nfc_reader);
                showToast(R.string.msg_reader_mode_turn_off);
            } else if (NfcAdapter.getDefaultAdapter(this) == null) {
                showToast(R.string.msg_nfc_unavailable);
            } else {
                enableReaderMode();
                runOnUiThread(new MainUiRunnable(this, 1));
                showToast(R.string.msg_reader_mode_turn_on);
            }
        } else if (id == R.id.action_backup) {
            new MenuClickListener(this, 0).onClick(null, 0);
        } else if (id == R.id.action_restore) {
            new MenuClickListener(this, 1).onClick(null, 0);
        } else if (id == R.id.action_restore_nfc_conf) {
            restoreNfcConfig(true);
        } else if (id == R.id.action_magisk_module) {
            createMagiskModule();
        } else if (id == R.id.action_wallet) {
            setDefaultWallet();
        } else if (id == R.id.action_theme) {
            int theme = AppPrefs.getPrefs(this).getInt("theme", 1);
            ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(this);
            builder.setChoiceItems(R.array.theme, theme, new OptionPickListener(this, theme, 0));
            builder.show();
        } else if (id == R.id.action_language) {
            int language = AppPrefs.getPrefs(this).getInt("language", 0);
            ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(this);
            builder.setChoiceItems(R.array.language, language, new OptionPickListener(this, language, 1));
            builder.show();
        } else if (id == R.id.action_help) {
            AppHelper.openHelp(this, "");
        } else if (id == R.id.action_pro) {
            showProVersionMessage();
        } else if (id == R.id.action_feedback) {
            showFeedbackDialog();
        } else if (id == R.id.action_about) {
            showAboutDialog();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void refreshCards() {
        findViewById(R.id.add_card_tip).setVisibility(cards.isEmpty() ? View.VISIBLE : View.GONE);
        cardAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the cards whose name or id holds the query, ignoring case.
     */
    public void filterCards(String query) {
        String needle = query == null ? "" : query.toLowerCase();
        List<CardInfo> shown = new ArrayList<>();
        for (CardInfo card : cards) {
            if (card.cardName.toLowerCase().contains(needle) || card.cardId.toLowerCase().contains(needle)) {
                shown.add(card);
            }
        }
        displayCards = shown;
        cardAdapter.refresh();
    }

    /**
     * A tag from reader mode opens the add dialog with its UID; a shortcut's card_id simulates
     * that card, or with "00000000" restores the original config.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String tagId = tagId(intent);
        if (!tagId.isEmpty()) {
            showAddCardDialog(tagId);
        }
        String cardId = intent.getStringExtra("card_id");
        if (cardId == null || cardStore == null) {
            return;
        }
        intent.removeExtra("card_id");
        if ("00000000".equals(cardId)) {
            runOnUiThread(new MainUiRunnable(this, 2));
            return;
        }
        for (CardInfo card : cards) {
            if (card.cardId.equals(cardId)) {
                simulateCard(card, cards.indexOf(card));
                return;
            }
        }
        showToast(R.string.msg_card_not_found);
    }

    public void showAddCardDialog(String cardId) {
        View view = View.inflate(this, R.layout.dialog_add_card, null);
        LinearLayout idLayout = view.findViewById(R.id.card_ids_layout);
        EditText cardName = view.findViewById(R.id.card_name);
        // The name is asked for by the write dialog that follows.
        cardName.setVisibility(View.GONE);
        setupIdFields(view, cardId);
        int count = idLayout.getChildCount();
        for (int i = 0; i < count; i++) {
            EditText field = (EditText) idLayout.getChildAt(i);
            field.addTextChangedListener(new HexByteWatcher(this, i, count, idLayout, cardName, field, 0));
            field.setOnKeyListener(new CardIdKeyListener(field, i, idLayout, 0));
        }
        ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(this);
        builder.setTitle(R.string.menu_add);
        builder.setView(view);
        builder.setFirstButton(R.string.btn_action_ok, null);
        builder.setThirdButton(R.string.btn_action_cancel, null);
        addCardDialog = builder.show();
        addCardDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new AddCardConfirmListener(this, idLayout));
    }

    /**
     * Asks for the card's name, saves it, and writes its own copy of the NFC config.
     */
    public void showWriteCardDialog(CardInfo card) {
        EditText nameText = new EditText(this);
        nameText.setId(R.id.card_name);
        nameText.setHint(R.string.card_name_hint);
        nameText.setInputType(InputType.TYPE_CLASS_TEXT);
        nameText.setText(card.cardName);
        ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(this);
        builder.params.title = card.cardId;
        builder.setView(nameText);
        builder.setFirstButton(R.string.btn_action_ok, null);
        builder.setThirdButton(R.string.btn_action_cancel, null);
        PromptDialog dialog = builder.show();
        Button ok = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        ok.setOnClickListener(v -> {
            String name = nameText.getText().toString();
            if (TextUtils.isEmpty(name)) {
                showToast(R.string.msg_card_name_must_no_empty);
                return;
            }
            if (!saveCard(card, name)) {
                showToast(R.string.msg_fail);
                return;
            }
            dialog.dismiss();
            refreshCards();
            new Thread(() -> {
                WriteCardResult result = NfcConfigManager.applyCardConfig(this, NfcConfigManager.loadConfs(this), card.cardId);
                runOnUiThread(() -> showMessage(result.success ? getString(R.string.msg_write_card_success, card.cardName)
                        : getString(R.string.msg_write_card_fail, result.msg)));
            }).start();
        });
    }

    private boolean saveCard(CardInfo card, String name) {
        if (card.id == 0) {
            card.cardName = name;
            card.cardVisible = 1;
            card.cardOrder = cards.size();
            card.cardStyle = "1.jpg";
            if (!CardStore.insert(this, card)) {
                return false;
            }
            cards.add(card);
            return true;
        }
        CardInfo renamed = card.copy();
        renamed.cardName = name;
        if (CardStore.update(this, card, renamed) <= 0) {
            return false;
        }
        card.cardName = name;
        return true;
    }

    /**
     * The six colours, the user's own images, and the add cell last.
     */
    public void showStyleDialog(CardInfo card) {
        GridView grid = (GridView) View.inflate(this, R.layout.dialog_card_style, null);
        ArrayList<String> styles = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.style_colors)));
        String[] images = new File(CardStorage.getStylesDir(this)).list();
        if (images != null) {
            Arrays.sort(images);
            styles.addAll(Arrays.asList(images));
        }
        styles.add("");
        grid.setTag(grid.getId(), card.cardStyle);
        styleAdapter = new ListItemAdapter(this, styles, grid, CardStorage.getStylesDir(this));
        grid.setAdapter(styleAdapter);
        grid.setOnItemClickListener(new CardGridItemClickListener(this, grid, styles));
        grid.setOnItemLongClickListener(new CardLongClickListener2(this, grid, styles));
        ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(this);
        builder.params.title = card.cardName;
        builder.setView(grid);
        builder.setFirstButton(R.string.btn_action_ok, new DialogActionListener(this, card, grid, 1));
        builder.setThirdButton(R.string.btn_action_cancel, null);
        builder.show();
    }

    public void showProVersionMessage() {
        AppHelper.showBuyProDialog(this, R.string.msg_pro_version_feature);
    }

    /**
     * Without pro only the first card simulates; another opens the buy-pro dialog.
     */
    public void simulateCard(CardInfo card, int position) {
        if (!AppPrefs.isPro(this) && cards.get(0) != card) {
            AppHelper.showBuyProDialog(this, R.string.msg_pro_simulate_more_cards);
        } else {
            startSimulation(card);
        }
    }

    /**
     * Puts the original NFC config back off the UI thread; showResult also reports success.
     */
    public void restoreNfcConfig(boolean showResult) {
        new Thread(() -> {
            SimulateResult result = restoreConfigs();
            runOnUiThread(() -> {
                if (showResult || !result.result) {
                    showResult(result, getString(R.string.msg_restore_success));
                } else {
                    refreshCards();
                }
            });
        }).start();
    }

    /**
     * A Magisk module that installs the simulated card's configs: the picker for the zip.
     */
    private void createMagiskModule() {
        String currentId = AppPrefs.getCurrentCardId(this);
        currentCard = null;
        for (CardInfo card : cards) {
            if (card.cardId.equals(currentId)) {
                currentCard = card;
            }
        }
        if (currentCard == null) {
            showToast(R.string.msg_simulate_first);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CREATE_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("application/zip");
        intent.putExtra(Intent.EXTRA_TITLE, currentCard.cardName + ".zip");
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, REQUEST_MAGISK_MODULE);
        } else {
            showToast(R.string.msg_install_documentsUI_tip);
        }
    }

    /**
     * Asks the system to make CardService the default payment service.
     */
    private void setDefaultWallet() {
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(this);
        if (adapter == null) {
            showToast(R.string.msg_nfc_unavailable);
            return;
        }
        try {
            ComponentName service = new ComponentName(getApplicationContext(), CardService.class.getCanonicalName());
            if (CardEmulation.getInstance(adapter).isDefaultServiceForCategory(service, CardEmulation.CATEGORY_PAYMENT)) {
                showToast(R.string.msg_set_default_wallet);
                return;
            }
            Intent intent = new Intent(CardEmulation.ACTION_CHANGE_DEFAULT);
            intent.putExtra(CardEmulation.EXTRA_CATEGORY, CardEmulation.CATEGORY_PAYMENT);
            intent.putExtra(CardEmulation.EXTRA_SERVICE_COMPONENT, service);
            startActivityForResult(intent, 0);
        } catch (Exception e) {
            showToast(R.string.msg_unsupport_function);
        }
    }

    private void showAboutDialog() {
        View view = View.inflate(this, R.layout.dialog_about, null);
        ((TextView) view.findViewById(R.id.about_version)).setText(getString(R.string.about_version, "9.2.0"));
        view.findViewById(R.id.check_update).setOnClickListener(new MainMenuClickListener2(this, 2));
        view.findViewById(R.id.user_agreement).setOnClickListener(new MainMenuClickListener2(this, 3));
        view.findViewById(R.id.site).setOnClickListener(new MainMenuClickListener2(this, 4));
        String[] languages = getResources().getStringArray(R.array.language);
        ((ListView) view.findViewById(R.id.translators)).setAdapter(new ListItemAdapter(this, this,
                getResources().getStringArray(R.array.translators), languages));
        ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(this);
        builder.setTitle(R.string.menu_about);
        builder.setView(view);
        builder.setFirstButton(R.string.btn_action_ok, null);
        builder.show();
    }

    /**
     * The user agreement: agree goes on, refuse closes the app when finishOnCancel is set.
     */
    public void showPrivacyDialog(boolean finishOnCancel) {
        ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(this);
        builder.setTitle(R.string.privacy_title);
        builder.params.message = getString(R.string.privacy_message);
        builder.params.cancelable = !finishOnCancel;
        builder.setFirstButton(R.string.btn_action_agree, new PrivacyDialogListener(this, finishOnCancel, 2));
        builder.setSecondButton(R.string.btn_action_refuse, new PrivacyDialogListener(this, finishOnCancel, 1));
        builder.setThirdButton(R.string.user_agreement, new PrivacyDialogListener(this, finishOnCancel, 0));
        builder.show();
    }

    public void showHelpAndCheckUpdate() {
        AppHelper.openHelp(this, "");
        checkUpdate(false);
    }

    /**
     * Asks the update server what it offers; askedByUser also reports "latest" and "unreachable".
     */
    public void checkUpdate(boolean askedByUser) {
        new HttpFetchTask(getString(R.string.update_url), result -> {
            UpdateInfo info = null;
            try {
                if (result.code == 200 && result.body != null) {
                    JSONObject json = new JSONObject(new String(result.body, "UTF-8"));
                    info = new UpdateInfo();
                    info.versionCode = json.getInt("versionCode");
                    info.versionName = json.getString("versionName");
                    info.notesZh = notes(json.getJSONArray("notesZh"));
                    info.notesEn = json.has("notesEn") ? notes(json.getJSONArray("notesEn")) : null;
                }
            } catch (Exception e) {
                info = null;
            }
            if (info == null) {
                if (askedByUser) {
                    showToast(R.string.msg_update_failed);
                }
                return;
            }
            new UpdateChecker(this, askedByUser).showUpdateDialog(info);
        }).start();
    }

    private static String[] notes(JSONArray array) throws Exception {
        String[] notes = new String[array.length()];
        for (int i = 0; i < notes.length; i++) {
            notes[i] = array.getString(i);
        }
        return notes;
    }
}
