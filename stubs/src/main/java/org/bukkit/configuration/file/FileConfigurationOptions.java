// Stand-in for the Bukkit API: org.bukkit.configuration.file.FileConfigurationOptions (header and copyDefaults).
package org.bukkit.configuration.file;

/**
 * Offers only header and copyDefaults, none of Bukkit's other options.
 */
public class FileConfigurationOptions {
    private String header;
    private boolean copyDefaults;

    public String header() {
        return header;
    }

    public FileConfigurationOptions header(String value) {
        this.header = value;
        return this;
    }

    public boolean copyDefaults() {
        return copyDefaults;
    }

    public FileConfigurationOptions copyDefaults(boolean value) {
        this.copyDefaults = value;
        return this;
    }
}
