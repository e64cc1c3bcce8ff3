// Paper API stand-in
package org.bukkit.persistence;

import java.util.HashMap;
import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    protected final HashMap<NamespacedKey, Object> data = new HashMap<>();

    /**
     * This stub ignores the type, whereas Bukkit converts the value through it.
     */
    public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) { data.put(key, value); }

    @SuppressWarnings("unchecked")
    public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) { return (C) data.get(key); }
}
