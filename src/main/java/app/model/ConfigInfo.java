/*
 * Holds a configuration's name, path and system path, and prints them in toString.
 */
package app.model;

public final class ConfigInfo {
    public String name;
    public String path;
    public String sysPath;

    @Override
    public final String toString() {
        return "Conf{name='" + this.name + "', path='" + this.path + "', sysPath='" + this.sysPath + "'}";
    }
}
