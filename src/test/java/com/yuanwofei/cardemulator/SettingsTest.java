package com.yuanwofei.cardemulator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.LocaleManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.callbacks.DialogActionListener2;
import app.nfc.config.AppPrefs;
import app.util.AppHelper;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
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
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    void pick(int item) {
        ListView list = (ListView) ((android.view.ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
        list.performItemClick(null, item, item);
    }

    @Test
    public void themeIsStoredAndTheCurrentOneOnlyCloses() {
        shadowOf(activity).clickMenuItem(R.id.action_theme);
        pick(1);
        assertFalse(dialog().isShowing());
        assertTrue(AppHelper.isDarkTheme(activity));
        shadowOf(activity).clickMenuItem(R.id.action_theme);
        pick(2);
        assertEquals(2, AppPrefs.getPrefs(activity).getInt("theme", 1));
        assertFalse(AppHelper.isDarkTheme(activity));
    }

    @Test
    public void chineseMakesHelpOpenTheChinesePage() {
        shadowOf(activity).clickMenuItem(R.id.action_language);
        pick(1);
        assertEquals(1, AppPrefs.getPrefs(activity).getInt("language", 0));
        assertEquals("zh-CN", activity.getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags());
        // The system applies the app locale to the configuration.
        RuntimeEnvironment.setQualifiers("+zh-rCN");
        AppHelper.openHelp(activity, "");
        assertEquals("file:///android_asset/help/index.html", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void helpOpensAtTheAnchorOfAnError() {
        new DialogActionListener2(activity, "#readOnly", 0).onClick(null, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, intent).setup().get();
        assertEquals("file:///android_asset/help/index_en.html#readOnly", shadowOf(help.webView).getLastLoadedUrl());
    }

    @Test
    public void aboutLinksAndTheAgreement() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_about);
        dialog().findViewById(R.id.site).performClick();
        assertEquals(activity.getString(R.string.msg_has_not_browse), ShadowToast.getTextOfLatestToast());
        TryApp.installHostApps();
        dialog().findViewById(R.id.site).performClick();
        assertEquals(Uri.parse("https://beian.miit.gov.cn/"), shadowOf(activity).getNextStartedActivity().getData());
        ListView translators = dialog().findViewById(R.id.translators);
        assertEquals(22, translators.getCount());

        dialog().findViewById(R.id.user_agreement).performClick();
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        WebView page = (WebView) ((android.view.ViewGroup) dialog().findViewById(android.R.id.custom)).getChildAt(0);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("file:///android_asset/user-protocol.html?theme=dark"));
    }

    @Test
    public void refusingTheAgreementOnFirstStartClosesTheApp() throws Exception {
        AppPrefs.getPrefs(activity).edit().remove("privacy").apply();
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(first.isFinishing());
    }

    @Test
    public void updateCheckAgainstTheLocalServer() throws Exception {
        activity.checkUpdate(true);
        idle();
        assertEquals(activity.getString(R.string.msg_update_failed), ShadowToast.getTextOfLatestToast());
        int[] versionCode = {930};
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/update.json", exchange -> {
            byte[] body = ("{\"versionCode\":" + versionCode[0] + ",\"versionName\":\"9.3.0\",\"notesZh\":[\"a\"],\"notesEn\":[\"New cards\",\"Fixes\"]}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            activity.checkUpdate(true);
            idle();
            assertEquals(activity.getString(R.string.msg_new_version, "9.3.0"), String.valueOf(shadowOf(dialog()).getTitle()));
            assertEquals("New cards\n\nFixes", String.valueOf(shadowOf(dialog()).getMessage()));
            dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            idle();
            assertEquals(930, AppPrefs.getPrefs(activity).getInt("pre_ignore_ver", 0));
            versionCode[0] = 920;
            activity.checkUpdate(true);
            idle();
            assertEquals(activity.getString(R.string.msg_latest_version), ShadowToast.getTextOfLatestToast());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void feedbackAttachesTheDebugFileThroughTheProvider() throws Exception {
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        ((EditText) dialog().findViewById(R.id.feedback_content)).setText("Hello");
        ((CheckBox) dialog().findViewById(R.id.feedback_debug)).setChecked(true);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_install_email_tip), ShadowToast.getTextOfLatestToast());

        TryApp.installHostApps();
        // A second mail app is offered beside the first.
        android.content.ComponentName secondMail = new android.content.ComponentName("org.example.mail2", "org.example.mail2.Compose");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(secondMail);
        android.content.IntentFilter mailto = new android.content.IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(secondMail, mailto);
        shadowOf(activity).clickMenuItem(R.id.action_feedback);
        ((CheckBox) dialog().findViewById(R.id.feedback_debug)).setChecked(true);
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(1, chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS).length);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri attachment = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.yuanwofei.cardemulator.provider/files/feedback/debug.txt", attachment.toString());
        Robolectric.setupContentProvider(androidx.core.content.FileProvider.class, "com.yuanwofei.cardemulator.provider");
        try (InputStream in = activity.getContentResolver().openInputStream(attachment)) {
            assertTrue(new String(in.readAllBytes()).startsWith("Attach debug information\nmodel="));
        }
    }

    @Test
    public void proStaysLockedUntilTheProEditionIsInstalled() throws Exception {
        activity.showProVersionMessage();
        dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(activity.getString(R.string.msg_install_google_play), ShadowToast.getTextOfLatestToast());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("付款(35元)", dialog().getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertFalse(AppPrefs.isPro(activity));
        PackageInfo pro = new PackageInfo();
        pro.packageName = AppPrefs.PRO_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(pro);
        assertTrue(AppPrefs.isPro(activity));
    }
}
