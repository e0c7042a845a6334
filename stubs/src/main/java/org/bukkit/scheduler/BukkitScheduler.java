// Stand-in for Bukkit's API (not Bukkit): runs each task once its tick comes. Ticks pass only when the
// stand-in server's console says `tick`.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final Map<Long, List<Runnable>> tasks = new HashMap<>();
    private long now;

    public void runTaskLater(JavaPlugin plugin, Runnable task, long delay) {
        tasks.computeIfAbsent(now + delay, tick -> new ArrayList<>()).add(task);
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            List<Runnable> due = tasks.remove(++now);
            if (due != null) {
                due.forEach(Runnable::run);
            }
        }
    }
}
