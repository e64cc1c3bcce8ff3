// Paper API stand-in
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends InventoryInteractEvent {
    private final ItemStack current;

    public InventoryClickEvent(Player who, ItemStack current) {
        super(who);
        this.current = current;
    }

    /**
     * Fixed at construction; Bukkit's has setCurrentItem.
     */
    public ItemStack getCurrentItem() { return current; }
}
