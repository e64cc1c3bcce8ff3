// Paper API stand-in
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.*;
import java.util.Map;
import java.util.logging.*;
import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    public final void init(File dataFolder) {
        this.dataFolder = dataFolder;
        logger = new Logger(getName(), null) {
            @Override
            public void log(LogRecord record) { Bukkit.print("[" + record.getLevel() + "] " + record.getMessage()); }
        };
    }

    public void onEnable() {}

    public void onDisable() {}

    public String getName() { return dataFolder.getName(); }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Only the file on disk is read. Bukkit also sets defaults from the jar's own config.yml.
     */
    public void reloadConfig() {
        config = new FileConfiguration();
        Path file = dataFolder.toPath().resolve("config.yml");
        try {
            if (Files.exists(file)) config.putAll(new Yaml().<Map<String, Object>>load(Files.readString(file)));
        } catch (IOException e) {
            logger.severe("Cannot load config.yml: " + e);
        }
    }

    public void saveConfig() {
        try {
            // Bukkit's save creates missing parent folders, but this stub does not, so writing to
            // a missing folder logs an error.
            Files.writeString(dataFolder.toPath().resolve("config.yml"), new Yaml().dumpAsMap(getConfig()));
        } catch (IOException e) {
            logger.severe("Cannot save config.yml: " + e);
        }
    }
}
