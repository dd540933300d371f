// Part of the stand-in server: stands in for CraftScheduler (sync tasks on the ticking thread, async tasks on their own threads).
package standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/**
 * Time advances only through tick(n). Due sync tasks run on the caller's thread, and each due
 * async task gets a new daemon thread. tick then waits up to five seconds in all for those
 * threads.
 */
public class StandInScheduler implements BukkitScheduler {
    private static final long ASYNC_WAIT_MILLIS = 5000;

    private final StandInServer server;
    private final List<Task> tasks = new ArrayList<Task>();
    private int nextId = 1;
    private volatile int currentTick;

    StandInScheduler(StandInServer server) {
        this.server = server;
    }

    // Advances n ticks; waits (bounded) for the async tasks that these ticks started.
    void tick(int n) {
        List<Thread> started = new ArrayList<Thread>();
        for (int i = 0; i < n; i++) {
            currentTick++;
            for (Task task : due()) {
                if (task.sync) {
                    task.run();
                } else {
                    Thread thread = new Thread(task, "StandIn async task #" + task.id);
                    thread.setDaemon(true);
                    started.add(thread);
                    thread.start();
                }
            }
        }
        long deadline = System.currentTimeMillis() + ASYNC_WAIT_MILLIS;
        for (Thread thread : started) {
            long left = deadline - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                thread.join(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private synchronized List<Task> due() {
        List<Task> due = new ArrayList<Task>();
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            Task task = it.next();
            if (task.cancelled) {
                it.remove();
            } else if (task.nextRun <= currentTick) {
                due.add(task);
                if (task.period > 0) {
                    task.nextRun = currentTick + task.period;
                } else {
                    it.remove();
                }
            }
        }
        return due;
    }

    private synchronized BukkitTask schedule(Plugin plugin, Runnable runnable, boolean sync, long delay, long period) {
        // Unlike CraftScheduler, this does not check that the plug-in is enabled, so a disabled
        // plug-in can still schedule here. CraftBukkit throws IllegalPluginAccessException in that
        // case.
        if (plugin == null || runnable == null) {
            throw new IllegalArgumentException("Plugin and task cannot be null");
        }
        Task task = new Task(nextId++, plugin, runnable, sync);
        task.nextRun = currentTick + Math.max(1, delay);
        task.period = period;
        tasks.add(task);
        return task;
    }

    synchronized void cancelAll() {
        for (Task task : tasks) {
            task.cancelled = true;
        }
        tasks.clear();
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return schedule(plugin, task, true, 0, -1);
    }

    @Override
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, true, delay, -1);
    }

    @Override
    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        return schedule(plugin, task, false, 0, -1);
    }

    @Override
    public BukkitTask runTaskLaterAsynchronously(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, false, delay, -1);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        // Every period below one becomes one here, so a negative period repeats each tick.
        // CraftScheduler turns only zero into one and runs a task with a negative period just
        // once.
        return schedule(plugin, task, true, delay, Math.max(1, period));
    }

    @Override
    public synchronized void cancelTasks(Plugin plugin) {
        for (Iterator<Task> it = tasks.iterator(); it.hasNext();) {
            Task task = it.next();
            if (task.plugin.equals(plugin)) {
                task.cancelled = true;
                it.remove();
            }
        }
    }

    private final class Task implements BukkitTask, Runnable {
        private final int id;
        private final Plugin plugin;
        private final Runnable runnable;
        private final boolean sync;
        private long nextRun;
        private long period;
        private volatile boolean cancelled;

        Task(int id, Plugin plugin, Runnable runnable, boolean sync) {
            this.id = id;
            this.plugin = plugin;
            this.runnable = runnable;
            this.sync = sync;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            try {
                runnable.run();
            } catch (Throwable t) {
                server.getLogger().log(Level.WARNING, "Task #" + id + " for "
                        + plugin.getDescription().getFullName() + " generated an exception", t);
            }
        }

        @Override
        public int getTaskId() {
            return id;
        }

        @Override
        public Plugin getOwner() {
            return plugin;
        }

        @Override
        public boolean isSync() {
            return sync;
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void cancel() {
            cancelled = true;
            synchronized (StandInScheduler.this) {
                tasks.remove(this);
            }
        }
    }
}
