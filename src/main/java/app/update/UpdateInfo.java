package app.update;

/**
 * What the update server offers.
 */
public final class UpdateInfo {
    public int versionCode;
    public String versionName;
    public String[] notesZh;
    public String[] notesEn;
}
