// Paper API stand-in
package org.bukkit;

import java.util.*;
import org.bukkit.block.*;
import org.bukkit.entity.*;
import org.bukkit.inventory.Inventory;

public class Chunk {
    final List<Item> items = new ArrayList<>();
    final Inventory chest = new Inventory(27);

    public Entity[] getEntities() { return items.toArray(new Entity[0]); }

    /**
     * This stub always reports one chest, the chunk's own.
     */
    public BlockState[] getTileEntities() { return new BlockState[] {(Container) () -> chest}; }
}
