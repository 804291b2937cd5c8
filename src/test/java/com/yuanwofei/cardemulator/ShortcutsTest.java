package com.yuanwofei.cardemulator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.nfc.cardemulation.CardEmulation;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import app.callbacks.CardDialogClickListener;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class ShortcutsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        app.cards.CardDatabase.database = null;
        app.cards.CardDatabase.instance = null;
        controller = Robolectric.buildActivity(MainActivity.class);
        AppPrefs.getPrefs(controller.get()).edit().putBoolean("privacy", true).apply();
        activity = controller.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    CardInfo card() {
        CardInfo card = new CardInfo();
        card.cardId = "04:A1:B2:C3";
        card.cardName = "Office";
        card.cardStyle = "1.jpg";
        return card;
    }

    @Test
    public void addShortcutPinsOneThatOpensTheCard() {
        CardInfo card = card();
        new CardDialogClickListener(activity, card, 0, 0).onClick(null, 7);
        ShortcutManager shortcuts = activity.getSystemService(ShortcutManager.class);
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
        Intent intent = shortcuts.getPinnedShortcuts().get(0).getIntent();
        assertEquals(ShortcutHandlerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("04:A1:B2:C3", intent.getStringExtra("card_id"));
    }

    @Test
    public void shortcutHandsItsCardToTheListAndCloses() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("card_id", "00000000").putExtra("card_name", "Restore");
        ShortcutHandlerActivity handler = Robolectric.buildActivity(ShortcutHandlerActivity.class, intent).setup().get();
        assertTrue(handler.isFinishing());
        Intent started = shadowOf(handler).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("00000000", started.getStringExtra("card_id"));

        // An id that is no saved card says so.
        activity.onNewIntent(new Intent().putExtra("card_id", "99:99:99:99"));
        assertEquals(activity.getString(R.string.msg_card_not_found), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tileOpensTheCurrentCardOrNothing() throws Exception {
        TryApp.clickTile();
        Thread.sleep(600);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        AppPrefs.setCurrentCardId(activity, "04:A1:B2:C3");
        AppPrefs.setCurrentCardName(activity, "Office");
        TryApp.clickTile();
        Thread.sleep(600);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ShortcutHandlerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("04:A1:B2:C3", started.getStringExtra("card_id"));
    }

    @Test
    public void walletAsksToBecomeTheDefaultPaymentService() {
        ShadowNfcAdapter.setNfcHardwareExists(false);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, false);
        shadowOf(activity).clickMenuItem(R.id.action_wallet);
        assertEquals(activity.getString(R.string.msg_nfc_unavailable), ShadowToast.getTextOfLatestToast());

        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, true);
        shadowOf(activity).clickMenuItem(R.id.action_wallet);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CardEmulation.ACTION_CHANGE_DEFAULT, started.getAction());
        assertEquals(CardEmulation.CATEGORY_PAYMENT, started.getStringExtra(CardEmulation.EXTRA_CATEGORY));
    }

    @Test
    public void cardServiceAnswersWithStatusWordsOnly() {
        CardService service = Robolectric.setupService(CardService.class);
        assertArrayEquals(new byte[]{0x6A, (byte) 0x82}, service.processCommandApdu(new byte[]{0x00, (byte) 0xA4, 0x04, 0x00, 0x02, 0x32, 0x50}, null));
        assertArrayEquals(new byte[]{0x6D, 0x00}, service.processCommandApdu(new byte[]{0x00, (byte) 0xB0, 0x00, 0x00}, null));
        assertArrayEquals(new byte[]{0x67, 0x00}, service.processCommandApdu(new byte[]{0x00}, null));
    }
}
