// Paper API stand-in
package org.bukkit.inventory;

public class CraftingInventory {
    private ItemStack result;

    public ItemStack getResult() { return result; }

    public void setResult(ItemStack result) { this.result = result; }
}
