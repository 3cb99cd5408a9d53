// Stand-in for Paper's Event; every event carries the cancelled flag here, though the server only asks it of cancellable ones.
package org.bukkit.event;

public class Event {
    private boolean cancelled;

    public boolean isCancelled() { return cancelled; }
    public void setCancelled(boolean cancel) { cancelled = cancel; }
}
