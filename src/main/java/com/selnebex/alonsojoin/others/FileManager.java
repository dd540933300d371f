/*
 * Loads the plugin's YAML files from its data folder, first copying the bundled default out of the
 * plugin jar when a file is missing. The constructor builds config and formats straight away, each
 * wrapped in a Configuration that keeps the file handle and the parsed tree; settings are read
 * through get(). The static helpers rename an older file into place or extract a jar resource
 * under a different name.
 */
package com.selnebex.alonsojoin.others;

import com.selnebex.alonsojoin.AlonsoJoin;
import com.selnebex.alonsojoin.utils.LocalUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

public class FileManager {

    private JavaPlugin plugin;

    private Configuration configuration, formats;

    public FileManager(JavaPlugin main) {
        plugin = main;
        configuration = setupConfigFile("config");
        formats = setupConfigFile("formats");
    }

    /**
     * Makes sure the data folder exists, then adds .yml if it is absent, so "config" and
     * "config.yml" both open config.yml.
     */
    private Configuration setupConfigFile(String configName) {
        //SETUP DATAFOLDER IF NOT EXISTS
        File folder = new File(plugin.getDataFolder(), "/");
        if(!folder.exists()) {
            boolean created = folder.mkdir();
            if(created) {
                LocalUtils.logp("Creating datafolder '/AlonsoJoin/ ..'");
            }
        }
        //SETUP CONFIG IF NOT EXISTS
        String fileName = configName.endsWith(".yml") ? configName : configName+".yml";
        return new Configuration(plugin, fileName);
    }

    public Configuration getConfig() {
        return configuration;
    }
    public Configuration getFormats() {
        return formats;
    }

    /**
     * When targetName is absent, the first name in toRename that exists is renamed to it, and the
     * remaining names are not tried. If the target still does not exist after that, it is
     * extracted from the jar as nameInJar. An existing target is loaded unchanged.
     */
    private Configuration setupConfigFile(String targetName, String nameInJar, List<String> toRename) {
        //Setup datafolder
        File folder = new File(plugin.getDataFolder(), "/");
        if(!folder.exists()) {
            boolean created = folder.mkdir();
            if(created) LocalUtils.logp("Creating data folder '/AlonsoJoin/ ..'");
        }
        //Setup file
        File existingFile = new File(plugin.getDataFolder(), targetName);
        if(!existingFile.exists()) {
            //Rename file
            for(String name : toRename) {
                existingFile = new File(plugin.getDataFolder(), name);
                if(existingFile.exists()) {
                    renameFile(targetName, name);
                    break;
                }
            }
            existingFile = new File(plugin.getDataFolder(), targetName);
            if(!existingFile.exists()) copyResource(targetName, nameInJar);
        }
        return new Configuration(plugin, targetName);
    }

    /**
     * Does nothing when the target already exists, so an existing file is never overwritten. The
     * result of renameTo only controls the log line.
     */
    public static void renameFile(String targetName, String nameOfFile) {
        File targetFile = new File(AlonsoJoin.getInstance().getDataFolder(), targetName);
        if(!targetFile.exists()) {
            File sourceFile = new File(AlonsoJoin.getInstance().getDataFolder(), nameOfFile);
            if(sourceFile.renameTo(targetFile))
                LocalUtils.logp("File '"+nameOfFile+"' renamed to '"+targetName+"'!");
        }
    }

    public static void copyResource(String targetName, String nameInJar) {
        File targetFile = new File(AlonsoJoin.getInstance().getDataFolder(), targetName);
        if(!targetFile.exists()) {
            // saveResource writes the jar entry into the data folder under its jar name without
            // replacing an existing copy, and the rename then moves it to targetName. If the
            // rename fails, the delete removes the extracted copy; if the rename succeeds, the
            // source path no longer exists.
            AlonsoJoin.getInstance().saveResource(nameInJar, false);
            File sourceFile = new File(AlonsoJoin.getInstance().getDataFolder(), nameInJar);
            if(sourceFile.renameTo(targetFile))
                LocalUtils.logp("Created '"+targetName+"' file!");
            sourceFile.delete();
        }
    }

    public class Configuration {

        private JavaPlugin plugin;
        private String fileName;

        private FileConfiguration fileConfiguration = null;
        private File file = null;

        public Configuration(JavaPlugin plugin, String name) {
            this.plugin = plugin;
            this.fileName = name.endsWith(".yml") ? name : name+".yml";
            init();
        }

        private void init() {
            file = new File(plugin.getDataFolder(), fileName);

            if (!file.exists()) {
                // Passing false keeps any existing file, though this branch runs only when the
                // file is absent. The YAML is parsed right after, so get() is usable as soon as
                // the constructor returns.
                plugin.saveResource(fileName, false);
            }

            fileConfiguration = YamlConfiguration.loadConfiguration(file);
        }

        public Configuration saveDefaults() {
            file = new File(plugin.getDataFolder(), fileName);
            // Overwrites the file on disk with the bundled copy but leaves fileConfiguration
            // untouched, so get() still returns the old values until reload() is called.
            plugin.saveResource(fileName, true);
            return this;
        }

        public Configuration save() {
            if(fileConfiguration == null || file == null) {
                return this;
            }
            try {
                // Writes only when the loaded tree has at least one key at any depth, so an empty
                // in-memory configuration never replaces the file. An IOException is printed, and
                // this is still returned for chaining.
                if(fileConfiguration.getConfigurationSection("").getKeys(true).size() != 0) {
                    fileConfiguration.save(file);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return this;
        }

        public Configuration reload() {
            if (file == null) {
                file = new File(plugin.getDataFolder(), fileName);
            }
            // Re-reads the file from disk, discarding any unsaved in-memory changes.
            fileConfiguration = YamlConfiguration.loadConfiguration(file);
            return this;
        }

        public String getFileName() {
            return fileName;
        }

        public FileConfiguration get() {
            return fileConfiguration;
        }
    }
}
