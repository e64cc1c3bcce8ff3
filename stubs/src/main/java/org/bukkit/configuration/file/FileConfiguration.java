// Paper API stand-in. A plug-in's config.yml, read and written as YAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.Yaml;

public class FileConfiguration {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public void set(String path, Object value) { values.put(path, value); }

    public boolean getBoolean(String path, boolean fallback) { return values.get(path) instanceof Boolean b ? b : fallback; }

    public void load(File file) throws IOException {
        Map<String, Object> read = file.exists() ? new Yaml().load(Files.readString(file.toPath())) : null;
        if (read != null) values.putAll(read);
    }

    public void save(File file) throws IOException { Files.writeString(file.toPath(), new Yaml().dumpAsMap(values)); }
}
