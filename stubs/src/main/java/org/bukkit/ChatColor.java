// Paper API stand-in
package org.bukkit;

public enum ChatColor {
    RED, BOLD;

    @Override
    public String toString() { return this == RED ? "§c" : "§l"; }
}
