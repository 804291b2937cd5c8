package app.nfc.config;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import app.common.ResponseCallback;
import app.model.ConfigInfo;
import app.model.WriteCardResult;
import app.util.AppHelper;

/**
 * Finds the phone's NFC config files, keeps a backup of each, and makes each card's own copy with
 * its UID in the NCI CORE_SET_CONFIG command.
 */
public abstract class NfcConfigManager {
    // LA_NFCID1: the UID that the controller answers with in listen mode A.
    public static final int LA_NFCID1 = 0x33;
    public static boolean dryRun;

    public static String getCardsDir(Context context) {
        return new File(context.getFilesDir(), "cards").getAbsolutePath();
    }

    public static String getBackupDir(Context context) {
        return new File(context.getFilesDir(), "backup").getAbsolutePath();
    }

    /**
     * Lists the libnfc*.conf files in ConfKeys.CONFIG_PATHS through the root shell, backing each
     * original up once. A name found twice is taken from its first path. Runs off the UI thread.
     */
    public static ResponseCallback loadConfs(Context context) {
        ResponseCallback confs = new ResponseCallback();
        File backupDir = new File(getBackupDir(context));
        backupDir.mkdirs();
        HashSet<String> names = new HashSet<>();
        for (String dir : ConfKeys.CONFIG_PATHS) {
            for (Object item : AppHelper.listFilePaths(dir)) {
                String sysPath = (String) item;
                String name = sysPath.substring(sysPath.lastIndexOf('/') + 1);
                if (!name.startsWith("libnfc") || !name.endsWith(".conf") || !names.add(name)) {
                    continue;
                }
                File backup = new File(backupDir, name);
                if (!backup.exists()) {
                    AppHelper.copyWithShell(sysPath, backup.getAbsolutePath());
                    if (!backup.exists()) {
                        continue;
                    }
                }
                ConfigInfo info = new ConfigInfo();
                info.name = name;
                info.path = backup.getAbsolutePath();
                info.sysPath = sysPath;
                confs.list.add(info);
            }
        }
        return confs;
    }

    /**
     * Writes each config under getCardsDir/cardId with the card's UID set in the first key of
     * ConfKeys.CONF_KEYS that holds a CORE_SET_CONFIG command; other files are copied unchanged.
     */
    public static WriteCardResult applyCardConfig(Context context, ResponseCallback confs, String cardId) {
        WriteCardResult result = new WriteCardResult();
        if (confs.list.isEmpty()) {
            result.code = 1;
            result.msg = "No NFC config file was found";
            return result;
        }
        File cardDir = new File(getCardsDir(context), cardId);
        cardDir.mkdirs();
        boolean uidSet = false;
        try {
            for (Object item : confs.list) {
                ConfigInfo info = (ConfigInfo) item;
                String text = new String(Files.readAllBytes(new File(info.path).toPath()), StandardCharsets.ISO_8859_1);
                NfcConfig config = new NfcConfig();
                config.load(new ConfReader(new StringReader(text)));
                String key = null;
                for (String confKey : ConfKeys.CONF_KEYS) {
                    String value = config.getProperty(confKey);
                    if (value != null && setUid(value, cardId) != null) {
                        key = confKey;
                        break;
                    }
                }
                File out = new File(cardDir, info.name);
                if (key == null) {
                    AppHelper.copyFile(info.path, out.getAbsolutePath());
                    continue;
                }
                config.setProperty(key, setUid(config.getProperty(key), cardId));
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    config.store(stream, null);
                }
                uidSet = true;
            }
        } catch (Exception e) {
            result.code = 2;
            result.msg = String.valueOf(e.getMessage());
            return result;
        }
        result.success = uidSet;
        if (!uidSet) {
            result.code = 3;
            result.msg = "No CORE_SET_CONFIG command in the NFC configs";
        }
        return result;
    }

    /**
     * Sets or replaces the LA_NFCID1 parameter of a "{20, 02, len, n, TLV...}" value and fixes
     * the payload length and parameter count. Null when the value is not such a command.
     */
    public static String setUid(String value, String cardId) {
        String body = value.trim();
        if (!body.startsWith("{") || !body.endsWith("}")) {
            return null;
        }
        List<Integer> bytes = new ArrayList<>();
        try {
            for (String part : body.substring(1, body.length() - 1).trim().split("[,\\s]+")) {
                bytes.add(Integer.parseInt(part, 16));
            }
        } catch (NumberFormatException e) {
            return null;
        }
        if (bytes.size() < 4 || bytes.get(0) != 0x20 || bytes.get(1) != 0x02) {
            return null;
        }
        String[] uidParts = cardId.split(":");
        List<Integer> uid = new ArrayList<>();
        for (String part : uidParts) {
            uid.add(Integer.parseInt(part, 16));
        }
        List<Integer> uidParam = new ArrayList<>();
        uidParam.add(LA_NFCID1);
        uidParam.add(uid.size());
        uidParam.addAll(uid);
        List<Integer> params = new ArrayList<>();
        boolean replaced = false;
        int count = 0;
        int i = 4;
        while (i + 1 < bytes.size()) {
            int len = bytes.get(i + 1);
            if (i + 2 + len > bytes.size()) {
                return null;
            }
            // An existing LA_NFCID1 is replaced where it stands.
            if (bytes.get(i) == LA_NFCID1) {
                params.addAll(uidParam);
                replaced = true;
            } else {
                params.addAll(bytes.subList(i, i + 2 + len));
            }
            count++;
            i += 2 + len;
        }
        if (!replaced) {
            params.addAll(uidParam);
            count++;
        }
        StringBuilder out = new StringBuilder("{20, 02, ");
        out.append(AppHelper.toHex(params.size() + 1)).append(", ").append(AppHelper.toHex(count));
        for (int b : params) {
            out.append(", ").append(AppHelper.toHex(b));
        }
        return out.append("}").toString();
    }
}
