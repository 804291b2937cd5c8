package com.yuanwofei.cardemulator;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNfcAdapter;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app for a person: mvn test -Dtest=TryApp -Dsteps="menu:action_add,type:card_ids_layout=04:A1:B2:C3,..."
 * Options: -Dwatch=true (watch qualifier), -Dshortcut=CARD_ID:NAME (start through a shortcut).
 * It plays the host's part only: clicks, typed text, a tag held to the phone, a picked document,
 * the launcher's shortcuts, a mail app.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TryApp {
    public Activity activity;
    public final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /** What the host saw during a step, printed under that step's header. */
    public final List<String> events = new ArrayList<>();
    public String shortcuts = "";
    public Intent pendingPicker;
    public int shot;

    @Test
    public void run() throws Exception {
        if ("true".equals(System.getProperty("watch"))) {
            RuntimeEnvironment.setQualifiers("+watch");
        }
        // The phone has NFC unless -Dnfc=false.
        boolean nfc = !"false".equals(System.getProperty("nfc"));
        ShadowNfcAdapter.setNfcHardwareExists(nfc);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC, nfc);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_NFC_HOST_CARD_EMULATION, nfc);
        installHostApps();
        String shortcut = System.getProperty("shortcut", "");
        if (!shortcut.isEmpty()) {
            int colon = shortcut.lastIndexOf(':');
            Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("card_id", colon < 0 ? shortcut : shortcut.substring(0, colon))
                    .putExtra("card_name", colon < 0 ? "" : shortcut.substring(colon + 1));
            start(ShortcutHandlerActivity.class, intent);
        } else {
            start(MainActivity.class, null);
        }
        report("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.isEmpty() ? new String[0] : steps.split(",")) {
            if (activity.isFinishing()) {
                System.out.println("The app has finished: steps from " + step.trim() + " on are not run.");
                break;
            }
            step(step.trim());
            report(step.trim());
        }
    }

    /**
     * The phone's document picker, browser and mail app, which the app's intents resolve to.
     */
    public static void installHostApps() throws Exception {
        org.robolectric.shadows.ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        android.content.ComponentName picker = new android.content.ComponentName("com.android.documentsui", "com.android.documentsui.PickActivity");
        packages.addActivityIfNotPresent(picker);
        for (String action : new String[]{Intent.ACTION_CREATE_DOCUMENT, Intent.ACTION_OPEN_DOCUMENT}) {
            android.content.IntentFilter filter = new android.content.IntentFilter(action);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            filter.addCategory(Intent.CATEGORY_OPENABLE);
            filter.addDataType("*/*");
            packages.addIntentFilterForActivity(picker, filter);
        }
        android.content.ComponentName browser = new android.content.ComponentName("org.example.browser", "org.example.browser.Browser");
        packages.addActivityIfNotPresent(browser);
        android.content.IntentFilter web = new android.content.IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        web.addDataScheme("https");
        packages.addIntentFilterForActivity(browser, web);
        android.content.ComponentName mail = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
        packages.addActivityIfNotPresent(mail);
        android.content.IntentFilter mailto = new android.content.IntentFilter(Intent.ACTION_SENDTO);
        mailto.addCategory(Intent.CATEGORY_DEFAULT);
        mailto.addDataScheme("mailto");
        packages.addIntentFilterForActivity(mail, mailto);
        Robolectric.setupContentProvider(Documents.class, Documents.AUTHORITY);
    }

    /**
     * The document picker's provider: a picked file is content://AUTHORITY/PATH, named as the file.
     */
    public static class Documents extends android.content.ContentProvider {
        static final String AUTHORITY = "com.android.externalstorage.documents";

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public android.database.Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            android.database.MatrixCursor cursor = new android.database.MatrixCursor(new String[]{android.provider.OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{new File(uri.getPath()).getName()});
            return cursor;
        }

        @Override
        public android.os.ParcelFileDescriptor openFile(Uri uri, String mode) throws java.io.FileNotFoundException {
            return android.os.ParcelFileDescriptor.open(new File(uri.getPath()), android.os.ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    public void start(Class<? extends Activity> type, Intent intent) {
        stack.add(Robolectric.buildActivity(type, intent).setup());
        activity = stack.get(0).get();
        settle();
    }

    /**
     * Runs the main looper until the app's worker threads are done.
     */
    public void settle() {
        // An activity that was followed may start more work: wait for that too.
        do {
            for (int quiet = 0, i = 0; quiet < 8 && i < 300; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                boolean busy = false;
                for (Thread t : Thread.getAllStackTraces().keySet()) {
                    busy |= t.isAlive() && (t.getName().startsWith("Thread-") || t.getName().startsWith("Timer-"));
                }
                quiet = busy ? 0 : quiet + 1;
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        } while (followStartedActivities());
        // A recreated activity is a new instance in the same controller.
        activity = stack.get(stack.size() - 1).get();
        // The system applies a new app locale to the configuration and recreates the activity.
        android.os.LocaleList wanted = RuntimeEnvironment.getApplication().getSystemService(android.app.LocaleManager.class).getApplicationLocales();
        java.util.Locale locale = wanted.isEmpty() ? null : wanted.get(0);
        if (locale != null && !locale.equals(activity.getResources().getConfiguration().getLocales().get(0))) {
            RuntimeEnvironment.setQualifiers("+" + locale.getLanguage() + (locale.getCountry().isEmpty() ? "" : "-r" + locale.getCountry()));
            activity = stack.get(stack.size() - 1).recreate().get();
        }
        String now = launcherShortcuts();
        if (!now.equals(shortcuts)) {
            events.add("  shortcuts:" + (now.isEmpty() ? " none" : now));
            shortcuts = now;
        }
    }

    /**
     * The launcher's shortcuts, pinned first, then dynamic: the list that shortcut:N opens from.
     */
    public static List<android.content.pm.ShortcutInfo> shortcutList() {
        android.content.pm.ShortcutManager manager = RuntimeEnvironment.getApplication().getSystemService(android.content.pm.ShortcutManager.class);
        List<android.content.pm.ShortcutInfo> all = new ArrayList<>(manager.getPinnedShortcuts());
        all.addAll(manager.getDynamicShortcuts());
        return all;
    }

    private static String launcherShortcuts() {
        StringBuilder text = new StringBuilder();
        List<android.content.pm.ShortcutInfo> all = shortcutList();
        int pinned = RuntimeEnvironment.getApplication().getSystemService(android.content.pm.ShortcutManager.class).getPinnedShortcuts().size();
        for (int i = 0; i < all.size(); i++) {
            text.append("\n    shortcut ").append(i).append(i < pinned ? " (pinned): " : ": ").append(all.get(i).getShortLabel())
                    .append(" card_id=").append(all.get(i).getIntent().getStringExtra("card_id"));
        }
        return text.toString();
    }

    private boolean followStartedActivities() {
        Application app = RuntimeEnvironment.getApplication();
        Intent next;
        boolean followed = false;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            followed = true;
            events.add("  started: " + describe(next));
            if (next.getComponent() != null && next.getComponent().getPackageName().equals(app.getPackageName())) {
                try {
                    Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                    ActivityController<? extends Activity> existing = null;
                    for (ActivityController<? extends Activity> c : stack) {
                        existing = c.get().getClass() == type && !c.get().isFinishing() ? c : existing;
                    }
                    if (existing != null && type != HelpActivity.class) {
                        stack.remove(existing);
                        stack.add(existing);
                        ((BaseActivity) existing.get()).onNewIntent(next);
                    } else {
                        stack.add(Robolectric.buildActivity(type, next).setup());
                    }
                    shadowOf(Looper.getMainLooper()).idle();
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            } else if (Intent.ACTION_CREATE_DOCUMENT.equals(next.getAction()) || Intent.ACTION_OPEN_DOCUMENT.equals(next.getAction())) {
                pendingPicker = next;
            } else if (Intent.ACTION_CHOOSER.equals(next.getAction())) {
                // The only mail app is chosen: it shows the mail that it was handed.
                Intent mail = next.getParcelableExtra(Intent.EXTRA_INTENT);
                events.add("  mail: subject=" + mail.getStringExtra(Intent.EXTRA_SUBJECT) + " text=" + mail.getStringExtra(Intent.EXTRA_TEXT));
                Uri attachment = mail.getParcelableExtra(Intent.EXTRA_STREAM);
                if (attachment != null) {
                    try (java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(app.getContentResolver().openInputStream(attachment)))) {
                        events.add("    attachment: " + attachment + " first line: " + in.readLine());
                    } catch (java.io.IOException e) {
                        events.add("    attachment: " + attachment + " unreadable: " + e);
                    }
                }
            }
        }
        for (int i = stack.size() - 1; i >= 0 && stack.size() > 1; i--) {
            if (stack.get(i).get().isFinishing()) {
                stack.remove(i);
            }
        }
        return followed;
    }

    public static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getComponent() != null ? intent.getComponent().getShortClassName() : String.valueOf(intent.getAction()));
        if (intent.getData() != null) {
            text.append(" ").append(intent.getData());
        }
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                text.append(" ").append(key).append("=").append(extras.get(key));
            }
        }
        return text.toString();
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public View find(String name) {
        int id = activity.getResources().getIdentifier(name, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(name, "id", "android");
        }
        Dialog dialog = dialog();
        View view = dialog != null ? dialog.getWindow().getDecorView().findViewById(id) : null;
        if (view == null) {
            view = activity.getWindow().getDecorView().findViewById(id);
        }
        if (view == null && activity instanceof MainActivity && ((MainActivity) activity).searchView != null) {
            view = ((MainActivity) activity).searchView.findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("No view " + name + " on the screen");
        }
        return view;
    }

    public AbsListView list() {
        Dialog dialog = dialog();
        AbsListView list = dialog != null ? findList(dialog.getWindow().getDecorView()) : null;
        return list != null ? list : findList(activity.getWindow().getDecorView());
    }

    private static AbsListView findList(View view) {
        if (view instanceof AbsListView && view.isShown()) {
            return (AbsListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                AbsListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public View row(int position) {
        AbsListView list = list();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 1920);
        return list.getAdapter().getView(position, null, list);
    }

    public void step(String step) throws Exception {
        String verb = step.contains(":") ? step.substring(0, step.indexOf(':')) : step;
        String arg = step.substring(verb.length() + (step.contains(":") ? 1 : 0));
        switch (verb) {
            case "click":
                if (arg.contains("@")) {
                    String[] parts = arg.split("@");
                    View rowView = row(Integer.parseInt(parts[1]));
                    rowView.findViewById(activity.getResources().getIdentifier(parts[0], "id", activity.getPackageName())).performClick();
                } else {
                    find(arg).performClick();
                }
                break;
            case "longclick":
                find(arg).performLongClick();
                break;
            case "row":
            case "longrow": {
                AbsListView list = list();
                int position = Integer.parseInt(arg);
                View view = row(position);
                if (verb.equals("row")) {
                    list.performItemClick(view, position, position);
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, view, position, position);
                }
                break;
            }
            case "menu":
                shadowOf(activity).clickMenuItem(activity.getResources().getIdentifier(arg, "id", activity.getPackageName()));
                break;
            case "item": {
                AbsListView list = list();
                int position = Integer.parseInt(arg);
                list.performItemClick(row(position), position, position);
                break;
            }
            case "button": {
                int which = arg.equals("positive") ? DialogInterface.BUTTON_POSITIVE : arg.equals("negative") ? DialogInterface.BUTTON_NEGATIVE : DialogInterface.BUTTON_NEUTRAL;
                ((AlertDialog) dialog()).getButton(which).performClick();
                break;
            }
            case "type": {
                String name = arg.substring(0, arg.indexOf('='));
                String text = arg.substring(name.length() + 1);
                View view = find(name);
                if (view instanceof EditText) {
                    ((EditText) view).setText(text);
                } else {
                    String[] values = text.split(":");
                    ViewGroup group = (ViewGroup) view;
                    for (int i = 0, v = 0; i < group.getChildCount() && v < values.length; i++) {
                        if (group.getChildAt(i) instanceof EditText && group.getChildAt(i).getVisibility() == View.VISIBLE) {
                            ((EditText) group.getChildAt(i)).setText(values[v++]);
                        }
                    }
                }
                break;
            }
            case "select": {
                String[] parts = arg.split("=");
                Spinner spinner = (Spinner) find(parts[0]);
                int position = Integer.parseInt(parts[1]);
                spinner.setSelection(position);
                spinner.getOnItemSelectedListener().onItemSelected(spinner, null, position, position);
                break;
            }
            case "tag":
                tag(arg);
                break;
            case "pick":
                pick(arg);
                break;
            case "back":
                if (dialog() != null) {
                    dialog().cancel();
                } else {
                    activity.onBackPressed();
                }
                break;
            case "tile":
                events.add("  tile: " + clickTile());
                break;
            case "shortcut":
                // The launcher starts a shortcut's intent in a new task.
                RuntimeEnvironment.getApplication().startActivity(new Intent(shortcutList().get(Integer.parseInt(arg)).getIntent()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            default:
                throw new IllegalArgumentException("Unknown step " + step);
        }
        settle();
    }

    /**
     * Holds a tag with this UID to the phone: the NFC adapter hands it to the app's reader callback.
     */
    public static void tag(String hex) {
        byte[] uid = new byte[hex.length() / 2];
        for (int i = 0; i < uid.length; i++) {
            uid[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Tag tag = Tag.createMockTag(uid, new int[]{1}, new Bundle[]{new Bundle()}, 0L);
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication());
        ((ShadowNfcAdapter) org.robolectric.shadow.api.Shadow.extract(adapter)).dispatchTagDiscovered(tag);
    }

    /**
     * Answers the document picker that the app opened with this file.
     */
    public void pick(String path) {
        if (pendingPicker == null) {
            throw new IllegalStateException("No document picker is open");
        }
        Uri picked = new Uri.Builder().scheme("content").authority(Documents.AUTHORITY).path(new File(path).getAbsolutePath()).build();
        Intent result = new Intent().setData(picked);
        shadowOf(activity).receiveResult(pendingPicker, Activity.RESULT_OK, result);
        pendingPicker = null;
    }

    /**
     * Taps the quick-settings tile; the system's tile host starts what the tile asks for.
     * Returns the tile's label.
     */
    public static CharSequence clickTile() throws Exception {
        CardTileService service = Robolectric.setupService(CardTileService.class);
        Field field = android.service.quicksettings.TileService.class.getDeclaredField("mService");
        field.setAccessible(true);
        Class<?> host = Class.forName("android.service.quicksettings.IQSService");
        field.set(service, Proxy.newProxyInstance(host.getClassLoader(), new Class<?>[]{host}, (proxy, method, args) -> {
            if (method.getName().equals("startActivity")) {
                for (Object arg : args) {
                    if (arg instanceof PendingIntent) {
                        Intent intent = shadowOf((PendingIntent) arg).getSavedIntent();
                        RuntimeEnvironment.getApplication().startActivity(intent);
                    }
                }
            }
            return method.getReturnType() == boolean.class ? false : method.getReturnType() == int.class ? 0 : null;
        }));
        service.onStartListening();
        service.onClick();
        return service.getQsTile().getLabel();
    }

    public void report(String step) throws Exception {
        System.out.println("== " + step + " : " + activity.getClass().getSimpleName());
        for (String event : events) {
            System.out.println(event);
        }
        events.clear();
        if (activity.isFinishing()) {
            System.out.println("  finished: " + activity.getClass().getSimpleName() + " closed, the app is no longer on the screen");
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            return;
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(activity.getWindow().getDecorView(), texts);
        System.out.println("  screen:" + texts);
        if (activity instanceof HelpActivity) {
            System.out.println("  web: " + shadowOf(((HelpActivity) activity).webView).getLastLoadedUrl());
        }
        Dialog dialog = dialog();
        if (dialog instanceof AlertDialog) {
            AlertDialog alert = (AlertDialog) dialog;
            System.out.println("  dialog: title=" + shadowOf(alert).getTitle() + " message=" + shadowOf(alert).getMessage());
            AbsListView list = findList(alert.getWindow().getDecorView());
            if (list != null) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    System.out.println("    item " + i + ": " + list.getAdapter().getItem(i));
                }
            }
            StringBuilder inDialog = new StringBuilder();
            collectTexts(alert.getWindow().getDecorView(), inDialog);
            System.out.println("    texts:" + inDialog);
        }
        System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        View root = dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        int width = Math.max(root.getWidth(), 1), height = Math.max(root.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + (shot++) + ".png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  png: " + png.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder out) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append("]");
        }
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                out.append(" {row ").append(i).append(": ").append(list.getItemAtPosition(i)).append("}");
            }
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
