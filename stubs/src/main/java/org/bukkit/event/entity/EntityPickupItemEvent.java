// Paper API stand-in
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityPickupItemEvent extends EntityEvent {
    /**
     * Bukkit's event also carries the picked-up Item, but this one carries none.
     */
    public EntityPickupItemEvent(Entity picker) { super(picker); }
}
