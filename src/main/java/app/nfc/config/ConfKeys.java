/*
 * Holds constant lookup tables for NFC configuration: the directories to search for configuration
 * files, groups of configuration key names, and one shared CardStore built once when the class
 * loads.
 */
package app.nfc.config;

import app.cards.CardStore;

public abstract class ConfKeys {
    public static final CardStore emptyState = new CardStore(3);

    // Directories searched for NFC configuration files.
    public static final String[] CONFIG_PATHS = {
        "/system/etc", "/system/etc/nfc", "/system/vendor/etc", "/system_ext/etc",
        "/vendor", "/vendor/etc/nfc", "/product/etc", "/product/etc/nfc",
        "/data/vendor/nfc", "/odm/etc", "/odm/etc/nfc", "/etc"
    };

    /**
     * Configuration key names, listed in a fixed order.
     */
    public static final String[] CONF_KEYS = {
        "NXP_CORE_CONF",
        "CORE_CONF_PROP",
        "TMS_CORE_CONF",
        "NXP_NFC_PROFILE_EXTN",
        "NXP_CORE_RF_FIELD",
        "NXP_SE_CONF_ESE",
        "NXP_SE_CONF_SIM",
        "NXP_NFC_MERGE_RF_PARAMS"
    };

    /**
     * Key names of entries that set default routes.
     */
    public static final String[] DEFAULT_ROUTE_KEYS = {
        "NXP_DEFAULT_SE",
        "DEFAULT_AID_ROUTE",
        "DEFAULT_ROUTE",
        "NXP_PRFD_TECH_SE",
        "DEFAULT_NFCF_ROUTE",
        "DEFAULT_OFFHOST_ROUTE",
        "DEFAULT_SYS_CODE_ROUTE",
        "NXP_CHECK_DEFAULT_PROTO_SE_ID",
        "DEFAULT_MIFARE_CLT_ROUTE",
        "DEFAULT_FELICA_CLT_ROUTE",
        "DEFAULT_ISODEP_ROUTE",
        "DEFAULT_TECH_ABF_ROUTE",
        "DEFAULT_DESFIRE_ROUTE"
    };

    /**
     * One-element array holding the same name as the first entry of CONF_KEYS.
     */
    public static final String[] PRIMARY_CONF_KEY = {
        "NXP_CORE_CONF"
    };
}
