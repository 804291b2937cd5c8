package com.yuanwofei.cardemulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import app.callbacks.MenuClickListener;
import app.cards.CardStore;
import app.model.CardInfo;
import app.nfc.config.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class DocumentsTest {
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Before
    public void start() throws Exception {
        // Each test is a new install: no connection to the last test's database.
        app.cards.CardDatabase.database = null;
        app.cards.CardDatabase.instance = null;
        TryApp.installHostApps();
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
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    void answerPicker(File file) {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void backUpAndRestoreCards() throws Exception {
        CardInfo card = new CardInfo();
        card.cardId = "04:A1:B2:C3";
        card.cardName = "Office";
        card.cardStyle = "2.jpg";
        CardStore.insert(activity, card);
        activity.cards.add(card);
        File backup = File.createTempFile("cards", ".json");
        new MenuClickListener(activity, 0).onClick(null, 0);
        answerPicker(backup);
        String json = new String(Files.readAllBytes(backup.toPath()));
        assertTrue(json, json.contains("\"id\": \"04:A1:B2:C3\"") && json.contains("\"style\": \"2.jpg\""));

        CardStore.delete(activity, card);
        activity.cards.clear();
        new MenuClickListener(activity, 1).onClick(null, 0);
        answerPicker(backup);
        // Restoring again adds nothing twice.
        new MenuClickListener(activity, 1).onClick(null, 0);
        answerPicker(backup);
        assertEquals(1, CardStore.getCards(activity).size());
        assertEquals("Office", activity.displayCards.get(0).cardName);
    }

    @Test
    public void aMalformedFileChangesNothing() throws Exception {
        File broken = File.createTempFile("cards", ".json");
        Files.write(broken.toPath(), "{not a backup".getBytes());
        new MenuClickListener(activity, 1).onClick(null, 0);
        answerPicker(broken);
        assertEquals(0, CardStore.getCards(activity).size());
        assertEquals(activity.getString(R.string.msg_restore_cards_fail), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void magiskModuleOfTheSimulatedCard() throws Exception {
        app.root.RootUtils.closeShell();
        CardInfo card = new CardInfo();
        card.cardId = "04:A1:B2:C3";
        card.cardName = "Office";
        card.cardStyle = "1.jpg";
        CardStore.insert(activity, card);
        activity.cards.add(card);
        AppPrefs.setCurrentCardId(activity, card.cardId);
        File zip = File.createTempFile("module", ".zip");
        shadowOf(activity).clickMenuItem(R.id.action_magisk_module);
        answerPicker(zip);
        for (int i = 0; i < 100 && activity.currentCard != null; i++) {
            idle();
        }
        java.util.List<String> names = new java.util.ArrayList<>();
        try (java.util.zip.ZipFile module = new java.util.zip.ZipFile(zip)) {
            module.stream().forEach(entry -> names.add(entry.getName()));
            String conf = new String(module.getInputStream(module.getEntry("system/etc/libnfc-nxp.conf")).readAllBytes());
            assertTrue(conf, conf.contains("33, 04, 04, A1, B2, C3"));
        }
        assertTrue(names.toString(), names.contains("module.prop") && names.contains("META-INF/com/google/android/update-binary"));

        // A full disk is reported, not shown as a created module.
        shadowOf(activity).clickMenuItem(R.id.action_magisk_module);
        answerPicker(new File("/dev/full"));
        for (int i = 0; i < 100 && activity.currentCard != null; i++) {
            idle();
        }
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Could not create the Magisk module"));
    }

    @Test
    public void unzipMakesTheFoldersThatAnArchiveDoesNotList() throws Exception {
        File zip = File.createTempFile("template", ".zip");
        try (java.util.zip.ZipOutputStream out = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(zip))) {
            out.putNextEntry(new java.util.zip.ZipEntry("common/service.sh"));
            out.write("sleep 1".getBytes());
        }
        File target = Files.createTempDirectory("module").toFile().getCanonicalFile();
        app.util.AppHelper.unzip(zip.getPath(), target.getPath());
        assertEquals("sleep 1", new String(Files.readAllBytes(new File(target, "common/service.sh").toPath())));
    }

    @Test
    public void taskerTaskFromTheWatchCardMenu() throws Exception {
        ActivityController<WatchActivity> watch = Robolectric.buildActivity(WatchActivity.class).setup();
        CardInfo card = new CardInfo();
        card.cardId = "04:A1:B2:C3";
        card.cardName = "Office";
        File task = File.createTempFile("task", ".xml");
        new app.callbacks.CardDialogClickListener(watch.get(), card, 0, 2).onClick(null, 3);
        Intent picker = shadowOf(watch.get()).getNextStartedActivityForResult().intent;
        shadowOf(watch.get()).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(task)));
        for (int i = 0; i < 100 && watch.get().currentCard != null; i++) {
            idle();
        }
        String xml = new String(Files.readAllBytes(task.toPath()));
        assertTrue(xml, xml.contains("card_id:04:A1:B2:C3") && xml.contains("<nme>Office</nme>"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Tasker task"));
        watch.pause().stop().destroy();
    }
}
