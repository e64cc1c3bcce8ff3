// Paper API stand-in
package org.bukkit.event.inventory;

import org.bukkit.entity.Player;

public class InventoryDragEvent extends InventoryInteractEvent {
    /**
     * This event carries no dragged items, unlike Bukkit's, which gives them through getNewItems.
     */
    public InventoryDragEvent(Player who) { super(who); }
}
