// Stand-in for the Bukkit API: a task the scheduler holds, with its id.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    final int id;
    final Plugin plugin;
    final Runnable runnable;
    final boolean async;
    final long period;
    long next;

    BukkitTask(int id, Plugin plugin, Runnable runnable, boolean async, long next, long period) {
        this.id = id;
        this.plugin = plugin;
        this.runnable = runnable;
        this.async = async;
        this.next = next;
        this.period = period;
    }

    public int getTaskId() {
        return id;
    }
}
