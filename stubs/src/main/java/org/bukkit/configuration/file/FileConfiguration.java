// Paper API stand-in
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;

public class FileConfiguration extends LinkedHashMap<String, Object> {
    /**
     * Paths here are flat keys, whereas Bukkit treats dotted paths as nested sections.
     */
    public void set(String path, Object value) { put(path, value); }

    public boolean getBoolean(String path, boolean fallback) { return get(path) instanceof Boolean b ? b : fallback; }
}
