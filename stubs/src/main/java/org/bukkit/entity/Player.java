// Paper API stand-in
package org.bukkit.entity;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.*;

public class Player extends Entity implements CommandSender {
    private final String name;
    private final Location location;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Inventory enderChest = new Inventory(27);

    public Player(String name, World world) {
        this.name = name;
        location = new Location(world);
    }

    public String getName() { return name; }

    public PlayerInventory getInventory() { return inventory; }

    public Inventory getEnderChest() { return enderChest; }

    public Location getLocation() { return location; }

    public World getWorld() { return location.world(); }

    @Override
    public void sendMessage(String message) { Bukkit.print("[to " + name + "] " + message); }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        Bukkit.print("[title to " + name + "] " + title + " / " + subtitle);
    }

    /**
     * This stub prints only the sound name and ignores the location, volume and pitch.
     */
    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Bukkit.print("[sound to " + name + "] " + sound);
    }
}
