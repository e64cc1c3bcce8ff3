// Paper API stand-in
package org.bukkit;

public enum Material {
    AIR, MACE, DIAMOND, ENDER_PEARL, DIAMOND_SWORD;

    public int getMaxStackSize() { return this == DIAMOND ? 64 : this == ENDER_PEARL ? 16 : 1; }
}
