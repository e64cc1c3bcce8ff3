// Paper API stand-in
package org.bukkit.scheduler;

import java.util.*;
import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private record Task(Runnable run, long due, long period) {}

    private final List<Task> tasks = new ArrayList<>();
    private long now;

    public void runTask(JavaPlugin plugin, Runnable task) { runTaskTimer(plugin, task, 1, 0); }

    // A period of 0 runs the task once.
    public void runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.add(new Task(task, now + delay, period));
    }

    /**
     * Time advances only through this call; Bukkit's scheduler runs with server ticks.
     */
    public void tick() {
        now++;
        for (Task task : new ArrayList<>(tasks)) {
            if (task.due() > now) continue;
            tasks.remove(task);
            if (task.period() > 0) tasks.add(new Task(task.run(), now + task.period(), task.period()));
            task.run().run();
        }
    }
}
