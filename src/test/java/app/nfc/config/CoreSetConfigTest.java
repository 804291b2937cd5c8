package app.nfc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class CoreSetConfigTest {

    @Test
    public void uidIsInsertedOrReplacedWithLengthAndCountFixed() {
        // Inserted after the existing parameters: payload grows by 2 + 4 bytes, count by one.
        assertEquals("{20, 02, 10, 04, 32, 01, 60, 18, 01, 01, 85, 01, 01, 33, 04, 04, A1, B2, C3}",
                NfcConfigManager.setUid("{ 20, 02, 0B, 03, 32, 01, 60, 18, 01, 01, 85, 01, 01 }", "04:A1:B2:C3"));
        // Replaced in place, here by a 7-byte UID.
        assertEquals("{20, 02, 0D, 02, 33, 07, 11, 22, 33, 44, 55, 66, 77, 18, 01, 01}",
                NfcConfigManager.setUid("{20, 02, 0A, 02, 33, 04, 01, 02, 03, 04, 18, 01, 01}", "11:22:33:44:55:66:77"));
        // Not a CORE_SET_CONFIG command, or a parameter running past the end.
        assertNull(NfcConfigManager.setUid("{20, 03, 01, 00}", "04:A1:B2:C3"));
        assertNull(NfcConfigManager.setUid("{20, 02, 05, 01, 32, 09, 60}", "04:A1:B2:C3"));
        assertNull(NfcConfigManager.setUid("0x02", "04:A1:B2:C3"));
    }

    @Test
    public void storedKeysAndValuesReadBackUnchanged() throws Exception {
        NfcConfig config = new NfcConfig();
        config.setProperty("NXP_CORE_CONF", "{20, 02, 04, 01, 33, 01, 04}");
        config.setProperty("NFC_DEV:NODE", " /dev/nfc\tone two");
        File file = File.createTempFile("libnfc", ".conf");
        try (FileOutputStream out = new FileOutputStream(file)) {
            config.store(out, null);
        }
        NfcConfig loaded = new NfcConfig();
        loaded.load(new ConfReader(new StringReader(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1))));
        assertEquals(config, loaded);
    }
}
