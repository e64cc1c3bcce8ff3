// Paper API stand-in.
package org.bukkit;

import java.util.*;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    public static PluginManager getPluginManager() { return StandInServer.plugins; }

    public static BukkitScheduler getScheduler() { return StandInServer.scheduler; }

    public static Collection<Player> getOnlinePlayers() { return StandInServer.online.values(); }

    public static List<World> getWorlds() { return List.of(StandInServer.world); }

    public static CommandSender getConsoleSender() { return message -> StandInServer.print("[console] " + message); }

    public static void broadcastMessage(String message) { StandInServer.print("[broadcast] " + message); }
}
