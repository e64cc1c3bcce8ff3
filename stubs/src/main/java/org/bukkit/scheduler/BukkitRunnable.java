// Paper API stand-in
package org.bukkit.scheduler;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
    /**
     * Allows rescheduling; Bukkit's throws once scheduled.
     */
    public void runTask(JavaPlugin plugin) { Bukkit.getScheduler().runTask(plugin, this); }

    public void runTaskTimer(JavaPlugin plugin, long delay, long period) { Bukkit.getScheduler().runTaskTimer(plugin, this, delay, period); }
}
