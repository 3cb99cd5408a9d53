// Stand-in for Paper's PortalCreateEvent.
package org.bukkit.event.world;

import org.bukkit.World;

/**
 * Only the world, unlike Paper's, which also has blocks and reason.
 */
public class PortalCreateEvent extends org.bukkit.event.Event {
    private final World world;

    public PortalCreateEvent(World world) { this.world = world; }

    public World getWorld() { return world; }
}
