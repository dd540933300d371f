// Stand-in for the Bukkit API: org.bukkit.configuration.file.FileConfiguration, a configuration saved to and read from a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.MemorySection;

public abstract class FileConfiguration extends MemorySection {
    protected final Map<String, Object> defaults = new LinkedHashMap<String, Object>();

    public void addDefault(String path, Object value) {
        // Defaults are keyed by the whole path, so unlike Bukkit a parent path finds no default
        // section.
        defaults.put(path, value);
    }

    // As in Bukkit, only get(path) falls back to the defaults; a caller's own default wins otherwise.
    @Override
    public Object get(String path) {
        Object value = super.get(path);
        return value == null ? defaults.get(path) : value;
    }

    public void save(File file) throws IOException {
        File parent = file.getAbsoluteFile().getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        Files.write(file.toPath(), saveToString().getBytes(StandardCharsets.UTF_8));
    }

    public abstract String saveToString();

    public abstract FileConfigurationOptions options();
}
