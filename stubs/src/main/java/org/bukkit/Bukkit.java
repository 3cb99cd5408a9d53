// Stand-in for Paper's Bukkit: static access to the one running stand-in Server.
package org.bukkit;

import java.io.File;
import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    private Bukkit() {}

    public static Server getServer() { return server; }
    /**
     * These are fixed text here, where Paper returns the running server's name and version.
     */
    public static String getName() { return "Stand-in"; }
    public static String getVersion() { return "stand-in (Paper 1.21 API)"; }
    public static boolean getOnlineMode() { return false; }
    public static Collection<Player> getOnlinePlayers() { return server.getOnlinePlayers(); }
    public static Player getPlayer(UUID id) { return server.getPlayer(id); }
    public static World getWorld(String name) { return server.getWorld(name); }
    public static boolean unloadWorld(World world, boolean save) { return server.unloadWorld(world, save); }
    public static File getWorldContainer() { return server.getWorldContainer(); }
    public static BukkitScheduler getScheduler() { return server.getScheduler(); }
}
