// Paper API stand-in
package org.bukkit.event.inventory;

import org.bukkit.entity.*;
import org.bukkit.event.Event;

public abstract class InventoryInteractEvent extends Event {
    private final Player who;

    protected InventoryInteractEvent(Player who) { this.who = who; }

    /**
     * Bukkit's returns HumanEntity, not Entity.
     */
    public Entity getWhoClicked() { return who; }
}
