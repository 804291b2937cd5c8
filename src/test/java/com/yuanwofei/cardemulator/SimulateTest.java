package com.yuanwofei.cardemulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.pm.ShortcutManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import app.callbacks.CardActionClickListener2;
import app.cards.CardStore;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;
import app.root.RootUtils;
import app.util.AppHelper;
import app.util.ShortcutHelper;

/**
 * Simulating on the rooted-device stand-in (stubs/bin/su, image in target/device).
 */
@RunWith(RobolectricTestRunner.class)
public class SimulateTest {
    static final File DEVICE = new File("target/device");
    static final File CONF = new File(DEVICE, "system/etc/libnfc-nxp.conf");
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() {
        app.cards.CardDatabase.database = null;
        app.cards.CardDatabase.instance = null;
        RootUtils.closeShell();
        AppHelper.deleteFiles(new File[]{DEVICE});
        controller = Robolectric.buildActivity(MainActivity.class);
        AppPrefs.getPrefs(controller.get()).edit().putBoolean("privacy", true).apply();
        activity = controller.setup().get();
        settle();
        for (String id : new String[]{"04:A1:B2:C3", "11:22:33:44"}) {
            CardInfo card = new CardInfo();
            card.cardId = id;
            card.cardName = id;
            card.cardStyle = "1.jpg";
            CardStore.insert(activity, card);
            activity.cards.add(card);
        }
        activity.refreshCards();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
        RootUtils.closeShell();
        new File(DEVICE, "readonly").delete();
    }

    int pinnedIcon() {
        return activity.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getIcon().getResId();
    }

    void settle() {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    @Test
    public void simulateWritesTheUidRestoreBringsTheOriginalBack() throws Exception {
        RootUtils.getShell().execute(java.util.Collections.singletonList("true"), 10000L);
        String original = new String(Files.readAllBytes(CONF.toPath()));
        ShortcutHelper.addShortcut(activity, activity.cards.get(0));
        assertEquals(R.drawable.ic_simulate, pinnedIcon());
        activity.simulateCard(activity.cards.get(0), 0);
        settle();
        assertTrue(new String(Files.readAllBytes(CONF.toPath())).contains("NXP_CORE_CONF={20, 02, 10, 04, 32, 01, 60, 18, 01, 01, 85, 01, 01, 33, 04, 04, A1, B2, C3}"));
        assertEquals("enable", new String(Files.readAllBytes(new File(DEVICE, "data/nfc_state").toPath())).trim());
        assertEquals("04:A1:B2:C3", AppPrefs.getCurrentCardId(activity));
        assertEquals(R.drawable.ic_simulated, pinnedIcon());

        // The second card needs pro: the device file stays as it was.
        String simulated = new String(Files.readAllBytes(CONF.toPath()));
        activity.simulateCard(activity.cards.get(1), 1);
        settle();
        assertEquals(simulated, new String(Files.readAllBytes(CONF.toPath())));

        // With the first card deleted, the other one is free; its pinned shortcut loses ic_simulated.
        new CardActionClickListener2(activity, activity.cards.get(0), 1).onClick(null, 0);
        activity.simulateCard(activity.cards.get(0), 0);
        settle();
        assertEquals("11:22:33:44", AppPrefs.getCurrentCardId(activity));
        assertEquals(R.drawable.ic_simulate, pinnedIcon());

        activity.restoreNfcConfig(true);
        settle();
        assertEquals(original, new String(Files.readAllBytes(CONF.toPath())));
        assertEquals("", AppPrefs.getCurrentCardId(activity));
    }

    @Test
    public void aReadOnlySystemShowsTheErrorWithItsSolveButton() throws Exception {
        RootUtils.getShell().execute(java.util.Collections.singletonList("true"), 10000L);
        RootUtils.closeShell();
        Files.write(new File(DEVICE, "readonly").toPath(), "system\n".getBytes());
        activity.simulateCard(activity.cards.get(0), 0);
        settle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(shadowOf(dialog).getMessage()).contains("Read-only file system"));
        assertEquals(activity.getString(R.string.btn_action_solve), dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
