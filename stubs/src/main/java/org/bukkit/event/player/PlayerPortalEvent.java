// Stand-in for Paper's PlayerPortalEvent.
package org.bukkit.event.player;

import org.bukkit.Location;

/**
 * Only the origin here, unlike Paper's.
 */
public class PlayerPortalEvent extends org.bukkit.event.Event {
    private final Location from;

    public PlayerPortalEvent(Location from) { this.from = from; }

    public Location getFrom() { return from; }
}
