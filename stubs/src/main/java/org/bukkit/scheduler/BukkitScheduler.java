// Stand-in for the Bukkit API: one main thread runs the tasks at 20 ticks a second; asynchronous
// tasks run off it. Delays and periods are in ticks.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.LockSupport;

import org.bukkit.plugin.IllegalPluginAccessException;
import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new CopyOnWriteArrayList<>();
    private final AtomicInteger ids = new AtomicInteger();
    private final ExecutorService async = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Async task");
        thread.setDaemon(true);
        return thread;
    });
    private final Thread main = new Thread(this::loop, "Server thread");
    private volatile long tick;
    private volatile boolean running = true;

    public BukkitScheduler() {
        main.setDaemon(true);
        main.start();
    }

    private void loop() {
        long next = System.nanoTime();
        while (running) {
            tick++;
            for (BukkitTask task : tasks) {
                if (task.next <= tick && tasks.contains(task)) {
                    fire(task);
                }
            }
            next += 50_000_000L;
            LockSupport.parkNanos(next - System.nanoTime());
        }
    }

    private void fire(BukkitTask task) {
        if (task.period <= 0) {
            tasks.remove(task);
        } else {
            task.next = tick + task.period;
        }
        Runnable run = () -> {
            try {
                task.runnable.run();
            } catch (Throwable e) {
                // Bukkit logs a failing task as a warning through the owning plugin's logger; this
                // stub prints to standard output.
                System.out.println("Task #" + task.id + " threw " + e);
                e.printStackTrace();
            }
        };
        if (task.async) {
            async.execute(run);
        } else {
            run.run();
        }
    }

    private BukkitTask schedule(Plugin plugin, Runnable runnable, long delay, long period, boolean async) {
        // Bukkit rejects a null plugin with IllegalArgumentException; this stub accepts null and
        // then skips the enabled check.
        if (plugin != null && !plugin.isEnabled()) {
            throw new IllegalPluginAccessException("Plugin attempted to register task while disabled");
        }
        BukkitTask task = new BukkitTask(ids.incrementAndGet(), plugin, runnable, async, tick + delay, period);
        tasks.add(task);
        return task;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0, false);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, false);
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, 0, 0, true);
    }

    public BukkitTask runTaskTimerAsynchronously(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, period, true);
    }

    /** Runs the call on the main thread between ticks; at once when already there. */
    public <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> call) {
        FutureTask<T> future = new FutureTask<>(call);
        // Bukkit always queues the call for a later tick, even from the main thread; this stub
        // runs it at once there, so get() on the main thread returns instead of waiting.
        if (Thread.currentThread() == main) {
            future.run();
        } else {
            schedule(plugin, future, 0, 0, false);
        }
        return future;
    }

    public void cancelTask(int id) {
        tasks.removeIf(task -> task.id == id);
    }

    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.plugin == plugin);
    }

    public void cancelAllTasks() {
        tasks.clear();
    }

    /** Stops the main thread and lets running asynchronous tasks end. */
    public void shutdown() throws InterruptedException {
        running = false;
        main.join();
        async.shutdown();
        async.awaitTermination(10, TimeUnit.SECONDS);
    }
}
