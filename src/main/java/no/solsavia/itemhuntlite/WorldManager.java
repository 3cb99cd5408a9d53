/*
 * Manages two worlds under fixed names: a persistent void lobby with a small quartz platform, and
 * a survival game world that is deleted and regenerated for each new game. The lobby accessors
 * recreate the lobby on demand, and sendToLobby serves both players and the evacuation step of
 * newGame. newGame must evacuate, release chunks and unload the old world before deleting its
 * folders and creating a new one. surface walks a column down to standable ground, and
 * randomSurface tries random columns around a centre before falling back.
 */
package no.solsavia.itemhuntlite;

import java.io.File;
import java.util.ArrayList;
import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Bukkit;
import org.bukkit.Chunk;
import org.bukkit.Difficulty;
import org.bukkit.GameMode;
import org.bukkit.GameRules;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.WorldType;
import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Self-contained worlds: one persistent lobby + one recyclable survival game world.
 * No external library — built straight on the Bukkit API.
 */
public final class WorldManager {

    public static final String LOBBY = "itemhuntlite_lobby";
    public static final String GAME = "itemhuntlite_game";

    private final ItemHuntLite plugin;

    public WorldManager(ItemHuntLite plugin) {
        this.plugin = plugin;
    }

    // -------- lobby (persistent, flat) --------

    /** Create/configure the lobby if it doesn't exist yet. */
    public void ensureLobby() {
        World lobby = Bukkit.getWorld(LOBBY);
        if (lobby == null) {
            WorldCreator wc = new WorldCreator(LOBBY);
            wc.type(WorldType.FLAT);
            // An empty layer list yields a flat world with no blocks at all, which is why a
            // platform is built below.
            wc.generatorSettings("{\"layers\":[],\"biome\":\"minecraft:plains\"}"); // pure void
            wc.generateStructures(false);
            lobby = wc.createWorld();
        }
        if (lobby == null) {
            plugin.getLogger().warning("Could not create the lobby world.");
            return;
        }
        lobby.setDifficulty(Difficulty.PEACEFUL);
        lobby.setPVP(false);
        lobby.setGameRule(GameRules.ADVANCE_TIME, false);
        lobby.setGameRule(GameRules.ADVANCE_WEATHER, false);
        lobby.setGameRule(GameRules.SPAWN_MOBS, false);
        lobby.setGameRule(GameRules.SHOW_ADVANCEMENT_MESSAGES, false);
        lobby.setTime(6000L);
        lobby.getWorldBorder().reset();

        // Minimal built spawn platform at y=100 so there's a surface to stand on.
        final int y = 100;
        // The platform is built only if the block under spawn is air, so re-running this on every
        // enable does not overwrite an existing floor; dx and dz from -5 to 5 give an 11 by 11
        // floor at y=99.
        if (lobby.getBlockAt(0, y - 1, 0).getType() == Material.AIR) {
            for (int dx = -5; dx <= 5; dx++) {
                for (int dz = -5; dz <= 5; dz++) {
                    lobby.getBlockAt(dx, y - 1, dz).setType(Material.SMOOTH_QUARTZ);
                }
            }
        }
        // Spawn sits at y=100 so players stand on the y=99 platform; lobbySpawn adds 0.5 to centre
        // them on the block.
        lobby.setSpawnLocation(0, y, 0);
    }

    public World lobby() {
        World w = Bukkit.getWorld(LOBBY);
        // If the lobby is not loaded, it is recreated here; the result is still null if creation
        // fails.
        if (w == null) { ensureLobby(); w = Bukkit.getWorld(LOBBY); }
        return w;
    }

    public Location lobbySpawn() {
        World w = lobby();
        return w != null ? new Location(w, 0.5, 100, 0.5) : null;
    }

    public void sendToLobby(Player p) {
        Location s = lobbySpawn();
        if (s != null) {
            p.teleport(s);
            // Players in the lobby are set to adventure mode, and their fall distance is cleared
            // so the teleport does not cause fall damage.
            p.setGameMode(GameMode.ADVENTURE);
            p.setFallDistance(0);
        }
    }

    // -------- game world (recreated per game) --------

    public World gameWorld() {
        return Bukkit.getWorld(GAME);
    }

    /**
     * Delete any old game world and generate a fresh survival one. Returns the new
     * world (loaded), or null on failure.
     */
    public World newGame(int borderSize) {
        // Evacuate players first — deleting a loaded world breaks them.
        World old = Bukkit.getWorld(GAME);
        if (old != null) {
            // The list is copied because each teleport removes a player from the world's own
            // player list while it is being iterated.
            for (Player p : new ArrayList<>(old.getPlayers())) sendToLobby(p);
            // Force-loaded chunks are released before the unload so they do not keep the old world
            // in memory.
            for (Chunk c : old.getForceLoadedChunks()) {
                old.setChunkForceLoaded(c.getX(), c.getZ(), false);
            }
            // Not saved, since its folder is deleted straight after.
            Bukkit.unloadWorld(old, false);
        }
        // Wipe leftover folders (the world plus its nether/end dims).
        deleteRecursively(new File(Bukkit.getWorldContainer(), GAME));
        // Folders for the nether and end dimensions are removed too, so none of the old game's
        // data carries into the new world.
        deleteRecursively(new File(Bukkit.getWorldContainer(), GAME + "_nether"));
        deleteRecursively(new File(Bukkit.getWorldContainer(), GAME + "_the_end"));

        WorldCreator wc = new WorldCreator(GAME);
        wc.type(WorldType.NORMAL);
        // A new random seed each time gives a different map every game.
        wc.seed(new Random().nextLong());
        World w = wc.createWorld();
        if (w == null) {
            plugin.getLogger().warning("Could not create the game world.");
            return null;
        }
        w.setDifficulty(Difficulty.NORMAL);
        w.setPVP(true);
        w.setGameRule(GameRules.ADVANCE_TIME, false);
        w.setGameRule(GameRules.ADVANCE_WEATHER, false);
        w.setGameRule(GameRules.SHOW_ADVANCEMENT_MESSAGES, false);
        w.setTime(6000L);
        Location spawn = w.getSpawnLocation();
        // The border is centred on the spawn point, and the size is its full width, so 200 leaves
        // 100 blocks on each side of spawn.
        w.getWorldBorder().setCenter(spawn.getX(), spawn.getZ());
        w.getWorldBorder().setSize(borderSize);
        return w;
    }

    /** A safe surface Location at (x,z) in the given world, or null if none found. */
    public Location surface(World w, int x, int z) {
        Block b = w.getBlockAt(x, w.getHighestBlockYAt(x, z), z);
        int guard = 0;
        // Walks down from the highest block until it finds ground, stopping just above the world's
        // minimum height or after 384 steps.
        while (b.getY() > w.getMinHeight() + 1 && !isGround(b) && guard++ < 384) {
            b = b.getRelative(0, -1, 0);
        }
        // The loop can stop on a block that is not ground, for example over water down to the
        // limit, and that column is then rejected.
        if (!isGround(b)) return null;
        // Returns the block above the ground, centred in the column.
        return new Location(w, x + 0.5, b.getY() + 1, z + 0.5);
    }

    private boolean isGround(Block b) {
        Material m = b.getType();
        if (m.isAir() || b.isLiquid() || !m.isSolid()) return false;
        String n = m.name();
        // Tree blocks are excluded by name suffix, and hazards such as magma, cactus and powder
        // snow are excluded by type, even when they count as solid.
        return !n.endsWith("_LEAVES") && !n.endsWith("_LOG") && !n.endsWith("_WOOD")
                && m != Material.LAVA && m != Material.MAGMA_BLOCK
                && m != Material.CACTUS && m != Material.POWDER_SNOW;
    }

    /** Random safe surface Location near (cx,cz) within {@code radius}. */
    public Location randomSurface(World w, int cx, int cz, int radius) {
        for (int tries = 0; tries < 40; tries++) {
            // nextInt(-r, r+1) covers -r to r inclusive, so a radius of 10 gives 21 possible
            // offsets on each axis.
            int x = cx + ThreadLocalRandom.current().nextInt(-radius, radius + 1);
            int z = cz + ThreadLocalRandom.current().nextInt(-radius, radius + 1);
            Location s = surface(w, x, z);
            if (s != null) return s;
        }
        Location s = surface(w, cx, cz);
        // If every random try and the centre column fail, it uses the centre at the spawn's height
        // plus one, without a ground check.
        return s != null ? s : new Location(w, cx + 0.5, w.getSpawnLocation().getY() + 1, cz + 0.5);
    }

    private void deleteRecursively(File f) {
        if (f == null || !f.exists()) return;
        File[] kids = f.listFiles();
        // Children are removed first, because a directory can only be deleted once it is empty.
        if (kids != null) for (File k : kids) deleteRecursively(k);
        f.delete();
    }
}
