// Stand-in for a Paper world: blocks kept in a map over generated ground (NORMAL) or void.
package org.bukkit;

import java.util.*;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;

public class World {
    private final String name;
    private final boolean ground;
    private final long seed;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final Map<List<Integer>, Inventory> chests = new HashMap<>();
    private final WorldBorder border = new WorldBorder();
    private Location spawn;

    World(String name, boolean ground, long seed) {
        this.name = name;
        this.ground = ground;
        this.seed = seed;
        spawn = new Location(this, 0, getHighestBlockYAt(0, 0) + 1, 0);
    }

    public String getName() { return name; }

    public Block getBlockAt(int x, int y, int z) { return new Block(this, x, y, z); }

    public Material getType(int x, int y, int z) {
        Material set = blocks.get(List.of(x, y, z));
        if (set != null) return set;
        int height = ground ? height(x, z) : getMinHeight() - 1;
        return y > height ? Material.AIR : y == height ? Material.GRASS_BLOCK : Material.STONE;
    }

    public void setType(int x, int y, int z, Material type) { blocks.put(List.of(x, y, z), type); }

    public Inventory chestInventory(int x, int y, int z) {
        return chests.computeIfAbsent(List.of(x, y, z), k -> new Inventory(27, new Location(this, x, y, z)));
    }

    /** Rolling ground between y 58 and 70 whose shape follows the seed. */
    private int height(int x, int z) {
        double phase = (seed % 1000) / 10.0;
        // Paper generates real terrain from the seed, but here height is a formula: with seed 0
        // the phase is 0, so x=0, z=0 gives 64 + round(6·sin0·cos0) = 64, grass at 64 and stone
        // below.
        return 64 + (int) Math.round(6 * Math.sin(x / 23.0 + phase) * Math.cos(z / 31.0 - phase));
    }

    public int getHighestBlockYAt(int x, int z) {
        for (int y = 319; y > getMinHeight(); y--) if (!getType(x, y, z).isAir()) return y;
        return getMinHeight();
    }

    /**
     * This is fixed for every world, where Paper reports each world's own floor.
     */
    public int getMinHeight() { return -64; }

    public int getSeaLevel() { return 62; }

    public Location getSpawnLocation() { return spawn.clone(); }

    public boolean setSpawnLocation(int x, int y, int z) {
        spawn = new Location(this, x, y, z);
        return true;
    }

    public List<Player> getPlayers() {
        List<Player> here = new ArrayList<>();
        for (Player p : Bukkit.getOnlinePlayers()) if (p.getWorld() == this) here.add(p);
        return here;
    }

    // Chunks are not loaded or unloaded here, so none is ever force-loaded.
    public Collection<Chunk> getForceLoadedChunks() { return List.of(); }
    public void setChunkForceLoaded(int x, int z, boolean forced) {}

    public WorldBorder getWorldBorder() { return border; }

    // No mobs, weather, daylight or combat here: these settings have nothing to act on.
    public void setDifficulty(Difficulty difficulty) {}
    public void setPVP(boolean pvp) {}
    public void setTime(long time) {}
    public void setGameRule(GameRules rule, Object value) {}
}
