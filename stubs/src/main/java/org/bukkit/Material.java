// Paper API stand-in
package org.bukkit;

public enum Material {
    AIR, MACE, DIAMOND, DIAMOND_SWORD;

    public int getMaxStackSize() { return this == DIAMOND ? 64 : 1; }
}
