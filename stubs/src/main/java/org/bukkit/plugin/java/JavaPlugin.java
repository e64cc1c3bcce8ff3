// Paper API stand-in. The stand-in server gives a plug-in its name and data folder before onEnable.
package org.bukkit.plugin.java;

import java.io.*;
import java.util.logging.*;
import org.bukkit.StandInServer;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private String name;
    private File dataFolder;
    private Logger logger;
    private FileConfiguration config;

    public final void init(String name, File dataFolder) {
        this.name = name;
        this.dataFolder = dataFolder;
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) { StandInServer.print("[" + record.getLevel() + "] " + record.getMessage()); }
        };
    }

    public void onEnable() {}

    public void onDisable() {}

    public String getName() { return name; }

    public File getDataFolder() { return dataFolder; }

    public Logger getLogger() { return logger; }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        config = new FileConfiguration();
        try {
            config.load(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Cannot load config.yml: " + e);
        }
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.severe("Cannot save config.yml: " + e);
        }
    }
}
