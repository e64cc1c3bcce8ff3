// Paper API stand-in
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerDropItemEvent extends PlayerEvent {
    /**
     * This event carries no dropped Item, unlike Bukkit's, which gives it through getItemDrop.
     */
    public PlayerDropItemEvent(Player player) { super(player); }
}
