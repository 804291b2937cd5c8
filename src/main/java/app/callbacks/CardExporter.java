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
    public final int mode;
    public final BaseActivity activity;
    public final Uri uri;
    public CardExporter(BaseActivity baseActivity, Uri uri, int i) {
        this.mode = i;
        this.activity = baseActivity;
        this.uri = uri;
    }

    @Override
    public final void accept(Object obj) {
        CardExporter cardExporter = this;
        Object obj2 = obj;
        int i = cardExporter.mode;
        Uri uri = cardExporter.uri;
        BaseActivity baseActivity = cardExporter.activity;
        switch (i) {
            case 1:
                String str = (String) obj2;
                // The file name shown comes from the destination Uri, not from the path string
                // passed in, which is empty when an archive step failed.
                baseActivity.showMessage(baseActivity.getString(str.isEmpty() ? R.string.msg_create_magisk_module_fail : R.string.msg_create_magisk_module_successfully, AppHelper.getFileNameFromUri(baseActivity, uri)));
                // apply() reads currentCard, so it must stay set until the result arrives here.
                baseActivity.currentCard = null;
                return;
            default:
                BooleanResult booleanResult = (BooleanResult) obj2;
                // value is true only when the whole task XML was written without an IOException.
                if (booleanResult.value) {
                    baseActivity.cardSession.showNotice(baseActivity, baseActivity.getString(R.string.msg_create_tsk_success, AppHelper.getFileNameFromUri(baseActivity, uri)));
                } else {
                    baseActivity.cardSession.showNotice(baseActivity, baseActivity.getString(R.string.msg_create_tsk_fail, AppHelper.getFileNameFromUri(baseActivity, uri)));
                }
                baseActivity.currentCard = null;
                return;
        }
    }

    @Override
    public final Object apply(Object obj) {
        CardExporter cardExporter = this;
        Object obj2 = obj;
        int i = cardExporter.mode;
        Uri uri = cardExporter.uri;
        BaseActivity baseActivity = cardExporter.activity;
        BooleanResult booleanResult;
        switch (i) {
            case 0:
                // Builds a Magisk module zip holding the card's config files
                Uri uri2 = (Uri) obj2;
                CardInfo cardInfo = baseActivity.currentCard;
                boolean failed = false;
                // Working area under the app's private files. The template copy below overwrites
                // any earlier copy on each export.
                File file = new File(baseActivity.getFilesDir(), "modules");
                if (!file.exists()) {
                    file.mkdirs();
                }
                File file2 = new File(file, "magisk-module-template.zip");
                // The template ships as an asset and is copied to a real file, because unzip
                // takes file paths rather than streams.
                try (InputStream open = baseActivity.getAssets().open("magisk-module-template.zip");
                     FileOutputStream fileOutputStream = new FileOutputStream(file2)) {
                    byte[] bArr = new byte[4096];
                    while (true) {
                        int read = open.read(bArr);
                        if (read == -1) {
                            break;
                        }
                        fileOutputStream.write(bArr, 0, read);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                // The folder is named after the card, so two cards with the same name reuse one
                // folder.
                File moduleDir = new File(file, cardInfo.cardName);
                if (!moduleDir.exists()) {
                    moduleDir.mkdirs();
                }
                try {
                    AppHelper.unzip(file2.getCanonicalPath(), moduleDir.getCanonicalPath());
                } catch (Exception e2) {
                    e2.printStackTrace();
                    failed = true;
                }
                ResponseCallback loadConfs = NfcConfigManager.loadConfs(baseActivity);
                ArrayList arrayList = (ArrayList) loadConfs.list;
                int size = arrayList.size();
                int index = 0;
                while (index < size) {
                    ConfigInfo configInfo = (ConfigInfo) arrayList.get(index);
                    index++;
                    String substring = configInfo.sysPath;
                    // Keeps only the parent directory of the system path. For example,
                    // "/vendor/etc/a.conf" becomes "/vendor/etc".
                    substring = substring.substring(0, substring.lastIndexOf("/"));
                    // Partitions outside /system are mounted through /system in the module
                    if (substring.startsWith("/vendor") || substring.startsWith("/product") || substring.startsWith("/system_ext")) {
                        // For example, "/vendor/etc" becomes "/system/vendor/etc", and
                        // "/system/etc" is left as is.
                        substring = "/system".concat(substring);
                    }
                    // A child path starting with "/" is still joined under moduleDir, so the tree
                    // mirrors the device layout inside the module.
                    File file3 = new File(moduleDir, substring);
                    if (!file3.exists()) {
                        file3.mkdirs();
                    }
                    // This card's own copy of the config, stored per card id under the cards
                    // directory.
                    substring = NfcConfigManager.getCardsDir(baseActivity) + "/" + cardInfo.cardId + "/" + configInfo.name;
                    File file4 = new File(substring);
                    if (!file4.exists()) {
                        // If the file is still missing after this call, the open below throws and
                        // the export fails.
                        NfcConfigManager.applyCardConfig(baseActivity, loadConfs, cardInfo.cardId);
                    }
                    File file5 = new File(file3, configInfo.name);
                    try (InputStream fileInputStream = new FileInputStream(file4);
                         FileOutputStream fileOutputStream2 = new FileOutputStream(file5)) {
                        byte[] bArr2 = new byte[4096];
                        while (true) {
                            int read2 = fileInputStream.read(bArr2);
                            if (read2 == -1) {
                                break;
                            }
                            fileOutputStream2.write(bArr2, 0, read2);
                        }
                    } catch (Exception e22) {
                        e22.printStackTrace();
                        failed = true;
                    }
                }
                // Every property ends in "\n". The name is the card name, and the description is
                // the app's display name.
                String str = "id=NFC_Card_Emulator\nname=" + cardInfo.cardName + "\nversion=5.0.0\nversionCode=500\nauthor=sample_author\ndescription=" + baseActivity.getString(R.string.app_name) + "\n";
                // Written as UTF-8 so that card names outside ASCII are kept intact.
                try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(new File(moduleDir, "module.prop")), "UTF-8");
                     BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter)) {
                    bufferedWriter.write(str);
                } catch (Exception e222) {
                    e222.printStackTrace();
                    failed = true;
                }
                // Passes only the module folder's top-level entries, and writes the archive into
                // the destination opened in "w" mode.
                try (ParcelFileDescriptor descriptor = baseActivity.getContentResolver().openFileDescriptor(uri, "w")) {
                    AppHelper.zipFiles(descriptor.getFileDescriptor(), moduleDir.listFiles());
                } catch (Exception e2222) {
                    e2222.printStackTrace();
                    failed = true;
                }
                // The destination path, or an empty string when a step failed.
                return failed ? "" : uri.getPath();
            default:
                // Writes a Tasker task that launches the card through the shortcut handler
                Uri uri3 = (Uri) obj2;
                CardInfo cardInfo2 = baseActivity.currentCard;
                // Starts false and becomes true only after the full XML is written.
                booleanResult = new BooleanResult();
                // %1$s is the card id, %2$s is the card name (used twice), and %3$s is the package
                // name. Only the id and the name go through escapeXml.
                String format = String.format("<TaskerData sr=\"\" dvi=\"1\" tv=\"5.0b9m\">\n\t<Task sr=\"task\">\n\t\t<cdate>1501864741788</cdate>\n\t\t<edate>1503373558544</edate>\n\t\t<id>4</id>\n\t\t<nme>%2$s</nme>\n\t\t<pri>100</pri>\n\t\t<Action sr=\"act0\" ve=\"7\">\n\t\t\t<code>877</code>\n\t\t\t<Str sr=\"arg0\" ve=\"3\"/>\n\t\t\t<Int sr=\"arg1\" val=\"0\"/>\n\t\t\t<Str sr=\"arg2\" ve=\"3\"/>\n\t\t\t<Str sr=\"arg3\" ve=\"3\"/>\n\t\t\t<Str sr=\"arg4\" ve=\"3\">card_id:%1$s</Str>\n\t\t\t<Str sr=\"arg5\" ve=\"3\">card_name:%2$s</Str>\n\t\t\t<Str sr=\"arg6\" ve=\"3\"/>\n\t\t\t<Str sr=\"arg7\" ve=\"3\">%3$s</Str>\n\t\t\t<Str sr=\"arg8\" ve=\"3\">com.yuanwofei.cardemulator.ShortcutHandlerActivity</Str>\n\t\t\t<Int sr=\"arg9\" val=\"1\"/>\n\t\t</Action>\n\t</Task>\n</TaskerData>", new Object[]{escapeXml(cardInfo2.cardId), escapeXml(cardInfo2.cardName), "com.yuanwofei.cardemulator"});
                // FileWriter encodes with the platform default charset.
                try (ParcelFileDescriptor descriptor = baseActivity.getContentResolver().openFileDescriptor(uri, "w");
                     Writer fileWriter = new FileWriter(descriptor.getFileDescriptor())) {
                    fileWriter.write(format);
                    fileWriter.close();
                    booleanResult.value = true;
                } catch (IOException e32) {
                    e32.printStackTrace();
                }
                return booleanResult;
        }
    }

    // Escapes text placed inside the Tasker XML
    private static String escapeXml(String text) {
        if (text == null) {
            return null;
        }
        // "&" must be replaced first; otherwise the entities added later would be escaped again.
        // For example, "<" becomes "&lt;", not "&amp;lt;".
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;").replace("'", "&apos;");
    }
}
