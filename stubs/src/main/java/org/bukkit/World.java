// Paper API stand-in
package org.bukkit;

import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class World {
    final Chunk chunk = new Chunk();

    public Chunk[] getLoadedChunks() { return new Chunk[] {chunk}; }

    /**
     * Bukkit returns the dropped Item. This stub returns nothing and ignores the location.
     */
    public void dropItemNaturally(Location location, ItemStack stack) { chunk.items.add(new Item(stack)); }
}
