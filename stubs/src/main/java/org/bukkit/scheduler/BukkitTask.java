// Stand-in for Paper's BukkitTask: a task due on a tick, once or every period ticks, until cancelled.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public class BukkitTask {
    private final Plugin owner;
    private final Runnable task;
    private final long period;
    private long due;
    private boolean cancelled;

    public BukkitTask(Plugin owner, Runnable task, long due, long period) {
        this.owner = owner;
        this.task = task;
        this.due = due;
        this.period = period;
    }

    public Plugin getOwner() { return owner; }
    public void cancel() { cancelled = true; }

    /** Runs the task if it is due on this tick; true once it will not run again. */
    public boolean run(long tick) {
        if (!cancelled && tick >= due) {
            task.run();
            due = tick + period;
        }
        return cancelled || period <= 0 && tick >= due;
    }
}
