// Paper API stand-in
package org.bukkit.inventory;

import java.util.*;

public class Inventory {
    private final ItemStack[] slots;

    public Inventory(int size) { slots = new ItemStack[size]; }

    public ItemStack[] getContents() { return slots.clone(); }

    public ItemStack getItem(int slot) { return slots[slot]; }

    public void setItem(int slot, ItemStack stack) { slots[slot] = stack; }

    public void clear() { Arrays.fill(slots, null); }

    // Fills matching stacks, then empty slots; returns what did not fit.
    public HashMap<Integer, ItemStack> addItem(ItemStack... stacks) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int n = 0; n < stacks.length; n++) {
            ItemStack add = stacks[n].clone();
            for (int pass = 0; pass < 2; pass++) {
                for (int i = 0; i < slots.length && add.getAmount() > 0; i++) {
                    if (pass == 0 ? slots[i] == null || !slots[i].isSimilar(add) : slots[i] != null) continue;
                    if (slots[i] == null) {
                        slots[i] = add.clone();
                        slots[i].setAmount(0);
                    }
                    int put = Math.min(add.getAmount(), add.getMaxStackSize() - slots[i].getAmount());
                    slots[i].setAmount(slots[i].getAmount() + put);
                    add.setAmount(add.getAmount() - put);
                }
            }
            if (add.getAmount() > 0) left.put(n, add);
        }
        return left;
    }
}
