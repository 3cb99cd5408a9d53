// Stand-in for Paper's WorldCreator: NORMAL makes ground, FLAT (used here with no layers) makes void.
package org.bukkit;

public class WorldCreator {
    private final String name;
    private WorldType type = WorldType.NORMAL;
    private long seed = new java.util.Random().nextLong();

    public WorldCreator(String name) { this.name = name; }

    public String name() { return name; }
    public WorldType type() { return type; }
    public long seed() { return seed; }

    public WorldCreator type(WorldType type) { this.type = type; return this; }
    public WorldCreator seed(long seed) { this.seed = seed; return this; }
    /**
     * Both are ignored here, whereas Paper hands them to world generation.
     */
    public WorldCreator generatorSettings(String settings) { return this; }
    public WorldCreator generateStructures(boolean generate) { return this; }

    public World createWorld() { return Bukkit.getServer().createWorld(this); }
}
