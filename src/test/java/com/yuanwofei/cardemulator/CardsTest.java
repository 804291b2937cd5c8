package com.yuanwofei.cardemulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.callbacks.CardDialogClickListener;
import app.cards.CardStore;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class CardsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        app.cards.CardDatabase.database = null;
        app.cards.CardDatabase.instance = null;
        controller = Robolectric.buildActivity(MainActivity.class);
        AppPrefs.getPrefs(controller.get()).edit().putBoolean("privacy", true).apply();
        activity = controller.setup().get();
        idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void typeId(String... bytes) {
        LinearLayout ids = dialog().findViewById(R.id.card_ids_layout);
        for (int i = 0; i < bytes.length; i++) {
            ((EditText) ids.getChildAt(i)).setText(bytes[i]);
        }
    }

    void ok() throws InterruptedException {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    List<CardInfo> saved() {
        return CardStore.getCards(activity);
    }

    @Test
    public void addACardByHand() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_add);
        typeId("04", "A1", "B2", "C3");
        ok();
        ((EditText) dialog().findViewById(R.id.card_name)).setText("Office");
        ok();
        assertEquals("04:A1:B2:C3", saved().get(0).cardId);
        assertEquals("Office", activity.displayCards.get(0).cardName);
        assertEquals(View.GONE, activity.findViewById(R.id.add_card_tip).getVisibility());
    }

    @Test
    public void invalidIdsAndEmptyNamesKeepTheDialogOpen() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_add);
        AlertDialog add = dialog();
        typeId("04", "A1", "B2");
        ok();
        assertTrue(add.isShowing());
        assertEquals(activity.getString(R.string.msg_card_id_invalid), ShadowToast.getTextOfLatestToast());
        // A non-hex byte is cleared as it is typed.
        typeId("04", "A1", "B2", "ZZ");
        LinearLayout ids = add.findViewById(R.id.card_ids_layout);
        assertEquals("", ((EditText) ids.getChildAt(3)).getText().toString());
        typeId("04", "A1", "B2", "C3");
        ok();
        AlertDialog name = dialog();
        ok();
        assertTrue(name.isShowing());
        assertEquals(activity.getString(R.string.msg_card_name_must_no_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(saved().isEmpty());
    }

    @Test
    public void aTagOpensTheAddDialogWithItsUid() throws Exception {
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(activity).clickMenuItem(R.id.action_nfc_reader);
        assertTrue(activity.readerModeEnabled);
        TryApp.tag("04112233445566");
        idle();
        LinearLayout ids = dialog().findViewById(R.id.card_ids_layout);
        assertEquals("66", ((EditText) ids.getChildAt(6)).getText().toString());
        assertEquals(View.GONE, ids.getChildAt(7).getVisibility());
    }

    CardInfo addSaved(String id, String name) {
        CardInfo card = new CardInfo();
        card.cardId = id;
        card.cardName = name;
        card.cardVisible = 1;
        card.cardStyle = "1.jpg";
        CardStore.insert(activity, card);
        activity.cards.add(card);
        activity.refreshCards();
        return card;
    }

    @Test
    public void cardMenuEditsHidesStylesAndDeletes() throws Exception {
        CardInfo card = addSaved("04:A1:B2:C3", "Office");
        new CardDialogClickListener(activity, card, 0, 0).onClick(null, 0);
        typeId("04", "A1", "B2", "C4");
        ((EditText) dialog().findViewById(R.id.card_name)).setText("Work");
        ok();
        assertEquals("04:A1:B2:C4", saved().get(0).cardId);
        assertEquals("Work", saved().get(0).cardName);

        new CardDialogClickListener(activity, card, 0, 0).onClick(null, 2);
        assertEquals(0, saved().get(0).cardVisible);
        View row = activity.cardAdapter.getView(0, null, activity.listView);
        assertEquals(View.GONE, row.findViewById(R.id.card_id).getVisibility());

        new CardDialogClickListener(activity, card, 0, 0).onClick(null, 3);
        GridView grid = dialog().findViewById(R.id.style_grid);
        grid.performItemClick(null, 2, 2);
        ok();
        assertEquals("3.jpg", saved().get(0).cardStyle);
        assertNotNull(row.findViewById(R.id.card_style).getBackground());

        // Delete finds the card by its ID; a card without one is another card.
        assertFalse(new CardInfo().equals(card));
        new CardDialogClickListener(activity, card, 0, 0).onClick(null, 1);
        ok();
        assertTrue(saved().isEmpty());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.add_card_tip).getVisibility());
    }

    @Test
    public void searchFiltersByNameOrIdAndSurvivesRecreate() throws Exception {
        addSaved("04:A1:B2:C3", "Office");
        addSaved("11:22:33:44", "Gym");
        activity.searchView.setIconified(false);
        activity.searchView.mSearchSrcTextView.setText("gym");
        assertEquals(1, activity.displayCards.size());
        activity.searchView.mSearchSrcTextView.setText("a1");
        assertEquals("Office", activity.displayCards.get(0).cardName);
        controller.recreate();
        activity = controller.get();
        idle();
        assertEquals("a1", activity.searchView.getQuery().toString());
        assertEquals(1, activity.displayCards.size());
        activity.searchView.mCloseButton.performClick();
        assertEquals(2, activity.displayCards.size());
        assertFalse(activity.optionsMenu.findItem(R.id.action_nfc_reader) == null);
    }
}
