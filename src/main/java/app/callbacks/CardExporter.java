/*
 * Exports the activity's current card either as a zipped module that places the card's config
 * files under system paths, or as a task XML that launches the card through a shortcut activity.
 * Either way the result is written to the document at uri. Separate instances do the two halves.
 * apply() reads activity.currentCard, does all the file work and returns a path String for mode 0
 * or a BooleanResult otherwise. accept() then turns that value into a message and clears
 * activity.currentCard, so apply() must finish first and currentCard must be set when it starts.
 */
package app.callbacks;

import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.yuanwofei.cardemulator.BaseActivity;
import com.yuanwofei.cardemulator.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import app.common.ResponseCallback;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import app.model.BooleanResult;
import app.model.CardInfo;
import app.model.ConfigInfo;
import app.nfc.config.NfcConfigManager;
import app.util.AppHelper;

/**
 * Plays two roles for two export jobs, selected by mode. apply() runs the work: mode 0 builds a
 * module archive and any other mode writes a task XML. accept() takes the result: mode 1 expects
 * the String from the archive branch (empty when a step failed), and any other mode expects a
 * BooleanResult.
 */
public final class CardExporter implements Consumer, Function {
    /**
     * Picks the branch in both methods, but the branches differ: apply() treats 1 like any
     * non-zero mode and writes task XML, while accept() treats 0 like any mode other than 1 and
     * casts to BooleanResult.
     */
    public final int mode;
    public final BaseActivity activity;
    /**
     * Destination document: apply() opens it for writing, and accept() shows its file name in both
     * the success and the failure message.
     */
    public final Uri uri;
    public CardExporter(BaseActivity activity, Uri uri, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.uri = uri;
    }

    @Override
    public final void accept(Object result) {
        switch (mode) {
            case 1:
                String path = (String) result;
                // The file name shown comes from the destination Uri, not from the path string
                // passed in, which is empty when an archive step failed.
                activity.showMessage(activity.getString(path.isEmpty() ? R.string.msg_create_magisk_module_fail : R.string.msg_create_magisk_module_successfully, AppHelper.getFileNameFromUri(activity, uri)));
                // Both branches clear the card that apply() read, so the next export needs
                // currentCard set again.
                activity.currentCard = null;
                return;
            default:
                BooleanResult booleanResult = (BooleanResult) result;
                // value is true only after the XML write in apply() finished without an
                // IOException.
                if (booleanResult.value) {
                    activity.cardSession.showNotice(activity, activity.getString(R.string.msg_create_tsk_success, AppHelper.getFileNameFromUri(activity, uri)));
                } else {
                    activity.cardSession.showNotice(activity, activity.getString(R.string.msg_create_tsk_fail, AppHelper.getFileNameFromUri(activity, uri)));
                }
                activity.currentCard = null;
                return;
        }
    }

    @Override
    public final Object apply(Object destination) {
        BooleanResult booleanResult;
        switch (mode) {
            case 0:
                // Builds a Magisk module zip holding the card's config files
                CardInfo cardInfo = activity.currentCard;
                // Every step below records an error here and carries on, so later steps still run
                // after a failure; only the returned value shows it.
                boolean failed = false;
                File modulesDir = new File(activity.getFilesDir(), "modules");
                if (!modulesDir.exists()) {
                    modulesDir.mkdirs();
                }
                // AppHelper.unzip takes file paths, so the bundled template asset is first copied
                // out to a real file, replacing any earlier copy.
                File templateFile = new File(modulesDir, "magisk-module-template.zip");
                try (InputStream open = activity.getAssets().open("magisk-module-template.zip");
                     FileOutputStream fileOutputStream = new FileOutputStream(templateFile)) {
                    // Copies in 4096-byte chunks until read() returns -1, writing only the bytes
                    // actually read each time.
                    byte[] buffer = new byte[4096];
                    while (true) {
                        int read = open.read(buffer);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(buffer, 0, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                // An existing directory for the same card name is reused, and everything in it at
                // the end is handed to the zip step through moduleDir.listFiles().
                File moduleDir = new File(modulesDir, cardInfo.cardName);
                if (!moduleDir.exists()) {
                    moduleDir.mkdirs();
                }
                try {
                    AppHelper.unzip(templateFile.getCanonicalPath(), moduleDir.getCanonicalPath());
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                ResponseCallback loadConfs = NfcConfigManager.loadConfs(activity);
                ArrayList configs = loadConfs.list;
                int size = configs.size();
                int index = 0;
                while (index < size) {
                    ConfigInfo configInfo = (ConfigInfo) configs.get(index);
                    index++;
                    String path = configInfo.sysPath;
                    // Keeps the parent directory only; for example "/vendor/etc/a.conf" becomes
                    // "/vendor/etc". A sysPath with no "/" makes substring(0, -1) throw, and
                    // nothing in this loop catches that.
                    path = path.substring(0, path.lastIndexOf("/"));
                    // Partitions outside /system are mounted through /system in the module
                    if (path.startsWith("/vendor") || path.startsWith("/product") || path.startsWith("/system_ext")) {
                        // Continuing the example, "/vendor/etc" becomes "/system/vendor/etc";
                        // paths already under /system are left as they are.
                        path = "/system".concat(path);
                    }
                    // File(parent, child) resolves the absolute path beneath moduleDir, giving
                    // modules/<cardName>/system/vendor/etc in the example.
                    File configDir = new File(moduleDir, path);
                    if (!configDir.exists()) {
                        configDir.mkdirs();
                    }
                    path = NfcConfigManager.getCardsDir(activity) + "/" + cardInfo.cardId + "/" + configInfo.name;
                    File cardConfig = new File(path);
                    if (!cardConfig.exists()) {
                        // If the file is still missing after this call, the open below throws and
                        // the export fails.
                        NfcConfigManager.applyCardConfig(activity, loadConfs, cardInfo.cardId);
                    }
                    File moduleConfig = new File(configDir, configInfo.name);
                    try (InputStream fileInputStream = new FileInputStream(cardConfig);
                         FileOutputStream fileOutputStream = new FileOutputStream(moduleConfig)) {
                        byte[] buffer = new byte[4096];
                        while (true) {
                            int read = fileInputStream.read(buffer);
                            if (read == -1) {
                                break;
                            }
                            fileOutputStream.write(buffer, 0, read);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        failed = true;
                    }
                }
                // Plain-text properties, one key=value per line: the name line carries the card
                // name and the description line the app name.
                String moduleProp = "id=NFC_Card_Emulator\nname=" + cardInfo.cardName + "\nversion=5.0.0\nversionCode=500\nauthor=sample_author\ndescription=" + activity.getString(R.string.app_name) + "\n";
                try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(new File(moduleDir, "module.prop")), "UTF-8");
                     BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter)) {
                    bufferedWriter.write(moduleProp);
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                // Opened in "w" mode; only the direct children of moduleDir are passed to
                // zipFiles, which receives the descriptor rather than a path.
                try (ParcelFileDescriptor descriptor = activity.getContentResolver().openFileDescriptor(uri, "w")) {
                    AppHelper.zipFiles(descriptor.getFileDescriptor(), moduleDir.listFiles());
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                // The destination path, or an empty string when a step failed.
                return failed ? "" : uri.getPath();
            default:
                // Writes a Tasker task that launches the card through the shortcut handler
                CardInfo taskCard = activity.currentCard;
                booleanResult = new BooleanResult();
                // Argument 1 is the card id, 2 the card name, used both as the task name and in
                // the card_name string, and 3 the package name. Id and name are escaped so
                // characters such as < or & keep the XML well formed; a name "A&B" is written as
                // "A&amp;B".
                String task = String.format("<TaskerData sr=\"\" dvi=\"1\" tv=\"5.0b9m\">\n\t<Task sr=\"task\">\n\t\t<cdate>1501864741788</cdate>\n\t\t<edate>1503373558544</edate>\n\t\t<id>4</id>\n\t\t<nme>%2$s</nme>\n\t\t<pri>100</pri>\n\t\t<Action sr=\"act0\" ve=\"7\">\n\t\t\t<code>877</code>\n\t\t\t<Str sr=\"arg0\" ve=\"3\"/>\n\t\t\t<Int sr=\"arg1\" val=\"0\"/>\n\t\t\t<Str sr=\"arg2\" ve=\"3\"/>\n\t\t\t<Str sr=\"arg3\" ve=\"3\"/>\n\t\t\t<Str sr=\"arg4\" ve=\"3\">card_id:%1$s</Str>\n\t\t\t<Str sr=\"arg5\" ve=\"3\">card_name:%2$s</Str>\n\t\t\t<Str sr=\"arg6\" ve=\"3\"/>\n\t\t\t<Str sr=\"arg7\" ve=\"3\">%3$s</Str>\n\t\t\t<Str sr=\"arg8\" ve=\"3\">com.yuanwofei.cardemulator.ShortcutHandlerActivity</Str>\n\t\t\t<Int sr=\"arg9\" val=\"1\"/>\n\t\t</Action>\n\t</Task>\n</TaskerData>", new Object[]{escapeXml(taskCard.cardId), escapeXml(taskCard.cardName), "com.yuanwofei.cardemulator"});
                // The writer wraps the descriptor of the opened document; try-with-resources
                // closes the writer first, then the descriptor.
                try (ParcelFileDescriptor descriptor = activity.getContentResolver().openFileDescriptor(uri, "w");
                     Writer fileWriter = new FileWriter(descriptor.getFileDescriptor())) {
                    fileWriter.write(task);
                    fileWriter.close();
                    booleanResult.value = true;
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return booleanResult;
        }
    }

    // Escapes text placed inside the Tasker XML
    private static String escapeXml(String text) {
        // A null passes through unchanged, and String.format then writes the text "null" in its
        // place.
        if (text == null) {
            return null;
        }
        // "&" must be replaced first; otherwise the entities added later would be escaped again.
        // For example, "<" becomes "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
