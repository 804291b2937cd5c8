/*
 * Static helpers shared by the app's screens: mailing with an optional attachment, applying the
 * light or dark theme, showing purchase and QR dialogs, opening help pages, URLs and URIs in other
 * apps, and file work such as copying, deleting, zipping, unzipping and saving a bitmap to the
 * shared pictures collection. Most methods stand alone, with a few links: copyDirectory recurses
 * through copyFile, zipFiles walks each path with addToZip, applyTheme reads the theme preference
 * through isDarkTheme, openHelp picks its page through isChinese, and the shell helpers quote
 * paths with shellQuote before running them through RootUtils. The class keeps no state besides
 * one public static char array. Failures differ by method: some throw IOException, others print or
 * log and return false or null.
 */
package app.util;

import app.alert.BaseDialogBuilder;
import app.alert.DialogParams;

import app.window.WindowUtils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.yuanwofei.cardemulator.HelpActivity;
import com.yuanwofei.cardemulator.R;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import app.callbacks.DonateOptionClickListener;
import app.root.RootUtils;
import app.nfc.config.AppPrefs;
import app.dialog.ThemedAlertDialogBuilder;
import app.io.IoUtils;

public abstract class AppHelper {
    public static final char[] keyChars = new char[]{'Y', 'O', 'U', 'R', '_', 'K', 'E', 'Y'};

    /**
     * Offers the message through every app that handles mailto for this address, building one
     * explicit ACTION_SEND intent per such app so the chooser lists only mail clients; when none
     * resolve, a toast is shown instead. A non-empty mailAttachment is a file path attached as a
     * stream.
     */
    public static void sendEmail(Context context, String email, String subject, String content, String mailAttachment) {
        Intent intent = null;
        Uri uri = Uri.parse("mailto:" + email);
        Intent mailto = new Intent(Intent.ACTION_SENDTO, uri);


        List<ResolveInfo> infos = context.getPackageManager().queryIntentActivities(mailto, 0);
        List<Intent> intents = new ArrayList<>();

        for (ResolveInfo info : infos) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("vnd.android.cursor.dir/email");
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, content);

            if (!TextUtils.isEmpty(mailAttachment)) {
                Uri attachmentUri = null;
                // Before API 24 a plain file URI can be handed to another app; from then on
                // exposing file URIs raises an error, so a content URI is built under this
                // package's ".provider" authority.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    attachmentUri = Uri.fromFile(new File(mailAttachment));
                } else {
                    // This authority must match a FileProvider declared for the package, or no
                    // path strategy can be found for it.
                    String authority = context.getPackageName() + ".provider";
                    File file = new File(mailAttachment);
                    FileProvider.SimplePathStrategy pathStrategy = FileProvider.getPathStrategy(context, authority);
                    String path;
                    try {
                        path = file.getCanonicalPath();
                    } catch (IOException e) {
                        throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
                    }

                    // Find the most-specific root path
                    Map.Entry mostSpecific = null;
                    // The longest matching root wins: with roots "files" at /data/x/files and
                    // "logs" at /data/x/files/logs, the path /data/x/files/logs/r.txt matches both
                    // and is mapped under "logs".
                    for (Map.Entry root : (Set<Map.Entry>) pathStrategy.roots.entrySet()) {
                        final String rootPath = ((File) root.getValue()).getPath();
                        if (FileProvider.SimplePathStrategy.belongsToRoot(path, rootPath)
                                && (mostSpecific == null || rootPath.length() > ((File) mostSpecific.getValue()).getPath().length())) {
                            mostSpecific = root;
                        }
                    }

                    // The file must lie under a root declared in the provider configuration;
                    // otherwise no content URI can name it.
                    if (mostSpecific == null) {
                        throw new IllegalArgumentException("Failed to find configured root that contains " + path);
                    }

                    // Start at first char of path under root
                    final String rootPath = ((File) mostSpecific.getValue()).getPath();
                    String relativePath;
                    if (rootPath.endsWith("/")) {
                        relativePath = path.substring(rootPath.length());
                    } else {
                        relativePath = path.substring(rootPath.length() + 1);
                    }

                    // Encode the tag and path separately
                    relativePath = Uri.encode((String) mostSpecific.getKey()) + '/'
                            + Uri.encode(relativePath, "/");

                    attachmentUri = new Uri.Builder().scheme("content")
                            .authority(pathStrategy.authority).encodedPath(relativePath).build();
                }
                intent.putExtra(Intent.EXTRA_STREAM, attachmentUri);
            }
            // Lets the receiving mail app read the attachment's content URI; the flag is added
            // even when there is no attachment.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intents.add(intent);
        }
        if (!intents.isEmpty()) {
            // The chooser is built from the last collected intent and offers the others beside it.
            intent = Intent.createChooser(intents.remove(intents.size() - 1), subject);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[0]));
            context.startActivity(intent);
        } else {
            Toast.makeText(context, R.string.msg_install_email_tip, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * setTheme affects only views inflated afterwards, so this should run before the activity sets
     * its content. It then makes status-bar icons, and from API 26 navigation-bar icons, dark on
     * the light theme and light on the dark theme.
     */
    public static void applyTheme(Activity activity) {
        boolean isDarkTheme = isDarkTheme(activity);
        activity.setTheme(isDarkTheme ? R.style.DarkTheme : R.style.LightTheme);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int option = decorView.getSystemUiVisibility();
            if (isDarkTheme) {
                option &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    option &= ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            } else {
                option |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    option |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
                }
            }
            decorView.setSystemUiVisibility(option);
            // Below API 35 the navigation-bar color is set here and the window is told not to fit
            // system windows; from API 35 both steps are skipped.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
                // Dark navigation-bar icons need API 26, so on API 25 and below the light theme
                // gets a translucent black bar to keep the white icons readable.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 && !isDarkTheme) {
                    activity.getWindow().setNavigationBarColor(Color.parseColor("#B3000000"));
                } else {
                    WindowUtils.applyNavigationBarColor(activity.getWindow());
                }

                AppPrefs.setDecorFitsSystemWindows(activity.getWindow(), false);
            }
        }
    }

    /**
     * methodIndex goes only to the payment button's listener; the neutral button always uses
     * FeedbackClickListener with index 3, unlike showBuyProDialog, which uses 0 to 2.
     */
    public static void showPaymentDialog(Context context, int methodIndex) {
        BaseDialogBuilder builder = new ThemedAlertDialogBuilder(context);
        DialogParams params = builder.params;
        params.title = "购买Google Play兑换代码";
        String message = "说明："
                + "付款后，"
                + "请点击下面\"发送截图\"按钮，"
                + "把支付宝或微信付款后的截图发我邮箱feedback@mail.example，"
                + "我确认后会把Google Play兑换代码发给你，"
                + "然后你在Google Play上面输入兑换代码即可下载专业版。"
                + "\n";
        params.message = message;
        DonateOptionClickListener buyProClickListener = new DonateOptionClickListener(context, methodIndex);
        params.positiveText = "付款(35元)";
        params.positiveListener = buyProClickListener;
        params.negativeText = "取消";
        params.negativeListener = null;
        FeedbackClickListener clickListener = new FeedbackClickListener(context, 3);
        params.neutralText = "发送截图";
        params.neutralListener = clickListener;
        builder.show();
    }

    /**
     * Streams in 8 KB chunks and overwrites newPath if it exists; both streams are closed even
     * when a read or write throws. The loop stops when read returns 0 or less, which for a file
     * stream marks the end.
     */
    public static void copyFile(String oldPath, String newPath) throws IOException {
        File oldFile = new File(oldPath);
        File newFile = new File(newPath);
        try (FileInputStream fis = new FileInputStream(oldFile);
             FileOutputStream fos = new FileOutputStream(newFile)) {
            byte[] buffer = new byte[1024 * 8];
            int len = 0;
            while ((len = fis.read(buffer)) > 0) {
                fos.write(buffer, 0, len);
            }
        }
    }

    /**
     * A single source file lands as destPath/name, while a directory's children are copied into
     * destPath itself, recursing into subfolders. Any exception is printed and swallowed, so a
     * failure partway leaves a partial copy and the caller is not told. A missing or empty source
     * leaves only the created destPath.
     */
    public static void copyDirectory(String srcPath, String destPath) {
        try {
            File destFileDir = new File(destPath);
            if (!destFileDir.exists()) {
                destFileDir.mkdirs();
            }
            File srcFile = new File(srcPath);
            if (srcFile.exists()) {
                if (srcFile.isFile()) {
                    copyFile(srcPath, destPath + "/" + srcFile.getName());
                    return;
                } else {
                    File[] srcFiles = srcFile.listFiles();
                    if (srcFiles != null && srcFiles.length != 0) {
                        for (File file : srcFiles) {
                            if (file.isFile()) {
                                copyFile(file.getAbsolutePath(), destPath + "/" + file.getName());
                            }
                            if (file.isDirectory()) {
                                copyDirectory(file.getAbsolutePath(), destPath + "/" + file.getName());
                            }
                        }
                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties each folder depth-first before deleting it, since File.delete removes only empty
     * directories; failed deletes are ignored, and a null array, as listFiles gives for an
     * unreadable folder, is skipped.
     */
    public static void deleteFiles(File[] files) {
        if (files != null) {
            for (File file : files) {
                if (!file.isFile()) {
                    deleteFiles(file.listFiles());
                }
                file.delete();
            }
        }
    }

    /**
     * Copies recursively and forcibly through the root shell, which can reach paths this process
     * cannot; both paths are quoted so spaces and shell characters stay literal. The command's
     * output is discarded.
     */
    public static void copyWithShell(String srcPath, String destPath) {
        String command = "cp -rf " + shellQuote(srcPath) + " " + shellQuote(destPath);
        RootUtils.runCommandForOutput(command);
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' (close, escaped
     * quote, reopen): it's becomes 'it'\''s'.
     */
    private static String shellQuote(String arg) {
        return "'" + arg.replace("'", "'\\''") + "'";
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    public static int dpToPx(Context context, int dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Writes file under entry name dir, recursing into folders with dir/child as each child's
     * name; an empty or unlistable folder becomes a single entry ending in "/", so it is kept as a
     * directory. Unreadable files and folders are skipped silently. The caller owns out and closes
     * it.
     */
    public static void addToZip(ZipOutputStream out, File file, String dir) throws IOException {
        if (!file.canRead()) {
            return;
        }
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null || files.length == 0) {
                ZipEntry zipEntry = new ZipEntry(IoUtils.concat(dir, "/"));
                out.putNextEntry(zipEntry);
            } else {
                for (File f : files) {
                    addToZip(out, f, dir + "/" + f.getName());
                }
            }
            return;
        }

        ZipEntry entry = new ZipEntry(dir);
        out.putNextEntry(entry);

        int count;
        byte data[] = new byte[2048];
        try (FileInputStream fi = new FileInputStream(file)) {
            while ((count = fi.read(data)) != -1) {
                out.write(data, 0, count);
            }
            out.closeEntry();
        }
    }

    /**
     * Lists dir through the root shell and keeps only names containing a dot, returned as
     * dir/name, so dotless files and folders are left out. Empty output splits into one empty
     * string and yields an empty list.
     */
    public static ArrayList listFilePaths(String dir) {
        ArrayList<String> filePaths = new ArrayList<>();
        String listing = RootUtils.runCommandForOutput("ls " + shellQuote(dir));
        String[] names = listing.split("\n");
        for (String name : names) {
            if (name.contains(".")) {
                filePaths.add(dir + "/" + name);
            }
        }

        return filePaths;
    }

    /**
     * Asks the provider for the display name; returns null when there is no row, the name is null
     * or the query fails, including a null cursor, whose exception is caught and logged.
     */
    public static String getFileNameFromUri(Context context, Uri uri) {
        final ContentResolver resolver = context.getContentResolver();

        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{
                    OpenableColumns.DISPLAY_NAME}, null, null, null);
            if (cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            Log.w("DocumentFile", "Failed query: " + e);
        } finally {
            if (cursor != null) {
                IoUtils.closeQuietly(cursor);
            }
        }

        return null;
    }

    /**
     * Each of the three buttons gets its own FeedbackClickListener, with indexes 0, 1 and 2. The
     * title is resId's string, or a default when resId is -1, followed by a bracketed note whose
     * inner text becomes a link handled by HelpLinkSpan.
     */
    public static void showBuyProDialog(Context context, int resId) {
        ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(context);
        FeedbackClickListener donateClickListener = new FeedbackClickListener(context, 0);
        DialogParams params = builder.params;
        params.positiveText = "支付宝";
        params.positiveListener = donateClickListener;
        donateClickListener = new FeedbackClickListener(context, 1);
        params.negativeText = "微信";
        params.negativeListener = donateClickListener;
        donateClickListener = new FeedbackClickListener(context, 2);
        params.neutralText = "Google Play";
        params.neutralListener = donateClickListener;

        String source = (resId != -1) ? context.getString(resId) : "购买专业版";
        source = IoUtils.concat(source, "（点击查看专业版功能）");
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_pay, null);
        TextView title = view.findViewById(R.id.pay_title);
        TextView payDesc = view.findViewById(R.id.pay_desc);

        SpannableString spannableString = new SpannableString(source);
        // The span runs from just after the first full-width opening bracket to just before the
        // last character, the closing bracket; if resId's string itself holds that bracket, the
        // span starts there instead.
        int startIndex = source.indexOf("（") + 1;
        int endIndex = source.length() - 1;
        HelpLinkSpan clickSpan = new HelpLinkSpan(context);
        spannableString.setSpan(clickSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        title.setText(spannableString);
        // LinkMovementMethod lets the span receive taps; the transparent highlight hides the
        // pressed color.
        title.setMovementMethod(LinkMovementMethod.getInstance());
        title.setHighlightColor(Color.TRANSPARENT);

        String desc = "推荐：使用支付宝或者微信购买Google Play兑换代码方式来下载专业版，更便宜、更方便、更简单，与使用信用卡在Google Play上购买是一样的，兑换后永久有效。\n";
        payDesc.setText(desc);
        builder.setView(view);
        builder.show();
    }

    /**
     * Compares only the language code, so every region variant whose code contains "zh" counts.
     */
    public static boolean isChinese(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        if (language.contains("zh")) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDarkTheme(Context context) {
        // With no stored theme the default 1 selects the dark theme.
        int themeIndex = AppPrefs.getPrefs(context).getInt("theme", 1);

        int uiMode = context.getResources().getConfiguration().uiMode;
        // 0 follows the system night mode, 2 is the light theme, anything else is dark
        return themeIndex == 0 ? (uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES : themeIndex != 2;
    }

    public static void openHelp(Context context, String anchor) {
        String page = isChinese(context) ? "index.html" : "index_en.html";
        String url = "file:///android_asset/help/" + page;
        Intent intent = new Intent(context, HelpActivity.class);
        // anchor is appended as-is, so it must carry its own separator.
        intent.putExtra("url", url + anchor);
        context.startActivity(intent);
    }

    /**
     * Returns false, starting nothing, when no activity in packageName can view the URI.
     * FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it.
     */
    public static boolean openUriInPackage(Context context, String packageName, Uri uri) {
        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setPackage(packageName);
        intent.setData(uri);

        if (null != intent.resolveActivity(context.getPackageManager())) {
            context.startActivity(intent);
            return true;
        }

        return false;
    }

    /**
     * file is the folder, created with its parents if missing; fileName inside it is overwritten.
     * Returns false on any failure, such as the folder not being creatable.
     */
    public static boolean writeTextFile(File file, String content, String fileName) {
        if (!file.exists()) {
            file.mkdirs();
        }
        try (FileWriter writer = new FileWriter(new File(file, fileName))) {
            writer.write(content);
            writer.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * With no handler a toast says no browser is installed; if starting still throws, a different
     * toast is shown.
     */
    public static void openUrlInBrowser(Context context, String path) {
        Intent openBrowserIntent = new Intent();
        openBrowserIntent.setAction(Intent.ACTION_VIEW);
        openBrowserIntent.setData(Uri.parse(path));
        if (null != openBrowserIntent.resolveActivity(context.getPackageManager())) {
            try {
                context.startActivity(openBrowserIntent);
            } catch (Exception e) {
                String tip = context.getString(R.string.msg_open_with_browser);
                Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
            }
        } else {
            String tip = context.getString(R.string.msg_has_not_browse);
            Toast.makeText(context, tip, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Inserts a JPEG row into the shared Pictures collection and compresses the bitmap into it at
     * quality 100; the RELATIVE_PATH column exists only from API 29. Returns the new URI even if
     * writing fails after the insert, and null when the insert fails.
     */
    public static Uri saveBitmapToGallery(Context context, Bitmap qrCodeBitmap) {
        String fileName = "qr_wechat.jpg";
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);

        Uri uri = null;
        OutputStream outputStream = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                outputStream = resolver.openOutputStream(uri);
                qrCodeBitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return uri;
    }

    /**
     * Pads to at least two uppercase digits: 10 gives "0A", 255 gives "FF", 256 gives "100", and a
     * negative value prints all eight digits, so -1 gives "FFFFFFFF".
     */
    public static String toHex(int val) {
        return String.format("%02X", val);
    }

    /**
     * The dialog shows the bitmap under msgStrId's title, with one cancel button and no listener.
     */
    public static void showQrDialog(Context context, int msgStrId, Bitmap bitmap) {
        View view = View.inflate(context, R.layout.dialog_pay_qr, null);
        ImageView qrCodeView = view.findViewById(R.id.pay_qr);
        qrCodeView.setImageBitmap(bitmap);

        ThemedAlertDialogBuilder builder = new ThemedAlertDialogBuilder(context);
        builder.setTitle(msgStrId);
        builder.setView(view);
        builder.setSecondButton(R.string.btn_action_cancel, null);
        builder.show();
    }

    /**
     * Extracts every entry under targetDir, overwriting existing files; an entry leading outside
     * targetDir stops the run with a SecurityException, leaving earlier entries extracted.
     */
    public static void unzip(String zipPath, String targetDir) throws IOException {
        File zipFile = new File(zipPath);

        try (ZipFile file = new ZipFile(zipFile)) {
            for (final Enumeration<? extends ZipEntry> entries = file.entries(); entries.hasMoreElements(); ) {
                final ZipEntry ze = entries.nextElement();

                final File out = new File(targetDir, ze.getName());

                final String canonicalizedPath = out.getCanonicalPath();
                // Rejects entries whose name leads outside the target, such as ../x or a sibling
                // folder whose name starts with the target's. targetDir must be given in canonical
                // form, or even ordinary entries fail this check.
                if (!canonicalizedPath.startsWith(targetDir + File.separator)) {
                    throw new SecurityException("Found Zip Path Traversal Vulnerability with" + canonicalizedPath);
                }

                if (ze.isDirectory()) {
                    // A folder entry only creates directories.
                    out.mkdirs();
                } else {
                    // An archive need not list a file's folders as entries of their own.
                    out.getParentFile().mkdirs();
                    try (InputStream in = file.getInputStream(ze); FileOutputStream fout = new FileOutputStream(out)) {
                        byte[] buffer = new byte[8 * 1024];
                        int len = 0;
                        while ((len = in.read(buffer)) != -1) {
                            fout.write(buffer, 0, len);
                        }
                    }
                }
            }
        }
    }

    /**
     * Each non-null readable path is stored under its own name, so /sdcard/x/logs yields entries
     * logs/...; null and unreadable paths are skipped. The stream opened on descriptor is closed
     * on exit.
     */
    public static void zipFiles(FileDescriptor descriptor, File... paths) throws IOException {
        // Open a stream into which we write the contents of the zip file.
        try (ZipOutputStream zipStream = new ZipOutputStream(new FileOutputStream(descriptor))) {
            for (File path : paths) {
                if (null == path) {
                    continue;
                }
                if (!path.canRead()) {
                    continue;
                }
                String dir = path.getName();
                addToZip(zipStream, path, dir);
            }
            // The archive's closing directory is written when the zip stream closes at the end of
            // the try.
            zipStream.flush();
        } catch (Exception ex) {
            // A half-written archive is no use: the caller reports the failure.
            throw new IOException(ex.getMessage(), ex);
        }
    }

}
