/*
 * Maps content URIs to files under roots read from the provider's meta-data and serves them
 * read-only.
 */
package androidx.core.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.res.XmlResourceParser;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;

/**
 * Stand-in for AndroidX FileProvider: serves files under the roots named in the provider's
 * android.support.FILE_PROVIDER_PATHS xml (files-path and cache-path) as content URIs, so that a
 * mail app can read an attachment.
 */
public class FileProvider extends ContentProvider {

    /**
     * The path strategy: the authority and the named roots that content URIs are built against.
     */
    public static final class SimplePathStrategy {
        public final String authority;
        public final HashMap roots = new HashMap();

        public SimplePathStrategy(String authority) {
            this.authority = authority;
        }

        /**
         * Whether path lies under rootPath.
         */
        public static boolean belongsToRoot(String path, String rootPath) {
            String root = rootPath.endsWith("/") ? rootPath : rootPath + "/";
            return path.equals(rootPath) || path.startsWith(root);
        }

        /**
         * The file that a content URI's path ("root-name/relative/path") points at.
         */
        public File getFile(String encodedPath) {
            String path = encodedPath.startsWith("/") ? encodedPath.substring(1) : encodedPath;
            int split = path.indexOf('/');
            File root = (File) roots.get(Uri.decode(path.substring(0, split)));
            File file = new File(root, Uri.decode(path.substring(split + 1)));
            try {
                file = file.getCanonicalFile();
                if (root == null || !belongsToRoot(file.getPath(), root.getCanonicalPath())) {
                    throw new SecurityException("Resolved path jumped beyond configured root");
                }
            } catch (IOException e) {
                throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
            }
            return file;
        }
    }

    /**
     * Reads the roots of the provider with this authority from its meta-data.
     */
    public static SimplePathStrategy getPathStrategy(Context context, String authority) {
        // Rebuilt from the xml on every call, where AndroidX caches one per authority; only
        // files-path and cache-path tags add roots, so tags such as external-path are ignored.
        SimplePathStrategy strategy = new SimplePathStrategy(authority);
        ProviderInfo info = context.getPackageManager().resolveContentProvider(authority, PackageManager.GET_META_DATA);
        if (info == null) {
            throw new IllegalArgumentException("Couldn't find meta-data for provider with authority " + authority);
        }
        try (XmlResourceParser parser = info.loadXmlMetaData(context.getPackageManager(), "android.support.FILE_PROVIDER_PATHS")) {
            int type;
            while ((type = parser.next()) != XmlResourceParser.END_DOCUMENT) {
                if (type != XmlResourceParser.START_TAG) {
                    continue;
                }
                File base = null;
                if ("files-path".equals(parser.getName())) {
                    base = context.getFilesDir();
                } else if ("cache-path".equals(parser.getName())) {
                    base = context.getCacheDir();
                }
                String name = parser.getAttributeValue(null, "name");
                String path = parser.getAttributeValue(null, "path");
                if (base != null && name != null) {
                    strategy.roots.put(name, new File(base, path == null ? "." : path).getCanonicalFile());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to parse android.support.FILE_PROVIDER_PATHS meta-data", e);
        }
        return strategy;
    }

    private File fileFor(Uri uri) {
        return getPathStrategy(getContext(), uri.getAuthority()).getFile(uri.getEncodedPath());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // The mode argument is ignored and the file always opens read-only, whereas AndroidX
        // honours the requested mode.
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File file = fileFor(uri);
        // The projection is ignored and both columns always come back, whereas AndroidX returns
        // only the requested ones.
        MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE});
        cursor.addRow(new Object[]{file.getName(), file.length()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // Fixed here; AndroidX derives the type from the file's extension.
        return "text/plain";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external deletes");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("No external updates");
    }
}
