package OooOooO;

import java.io.File;
import java.util.HashMap;

/**
 * Stand-in for AndroidX FileProvider's path strategy: the authority (OooO00o) and the named roots
 * (OooO0O0) that content URIs are built against.
 */
public final class o000000_2 {
    public final String OooO00o;
    public final HashMap OooO0O0 = new HashMap();

    public o000000_2(String authority) {
        this.OooO00o = authority;
    }

    /**
     * Whether path lies under rootPath.
     */
    public static boolean OooO00o(String path, String rootPath) {
        String root = rootPath.endsWith("/") ? rootPath : rootPath + "/";
        return path.equals(rootPath) || path.startsWith(root);
    }

    /**
     * The file that a content URI's path ("root-name/relative/path") points at.
     */
    public File getFile(String encodedPath) {
        String path = encodedPath.startsWith("/") ? encodedPath.substring(1) : encodedPath;
        int split = path.indexOf('/');
        File root = (File) OooO0O0.get(android.net.Uri.decode(path.substring(0, split)));
        File file = new File(root, android.net.Uri.decode(path.substring(split + 1)));
        try {
            file = file.getCanonicalFile();
            if (root == null || !OooO00o(file.getPath(), root.getCanonicalPath())) {
                throw new SecurityException("Resolved path jumped beyond configured root");
            }
        } catch (java.io.IOException e) {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
        return file;
    }
}
