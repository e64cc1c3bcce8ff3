// Paper API stand-in. The main hand is the first slot.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(36); }

    public ItemStack getItemInMainHand() { return getItem(0); }
}
