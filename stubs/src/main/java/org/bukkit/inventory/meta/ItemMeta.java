// Paper API stand-in. An item's meta holds only its persistent data here.
package org.bukkit.inventory.meta;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta extends PersistentDataContainer {
    public PersistentDataContainer getPersistentDataContainer() { return this; }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.data.putAll(data);
        return copy;
    }

    @Override
    public boolean equals(Object other) { return other instanceof ItemMeta meta && data.equals(meta.data); }

    @Override
    public String toString() { return data.toString(); }
}
