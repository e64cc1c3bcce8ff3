// Paper API stand-in
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Cancellable here, unlike Bukkit's.
 */
public class PlayerItemBreakEvent extends PlayerEvent {
    private final ItemStack broken;

    public PlayerItemBreakEvent(Player player, ItemStack broken) {
        super(player);
        this.broken = broken;
    }

    public ItemStack getBrokenItem() { return broken; }
}
