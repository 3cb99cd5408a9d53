// Stand-in for Paper's Block: a position in a world whose type the world keeps.
package org.bukkit.block;

import org.bukkit.*;

public class Block {
    private final World world;
    private final int x, y, z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Material getType() { return world.getType(x, y, z); }
    public void setType(Material type) { world.setType(x, y, z, type); }
    /**
     * Physics is never applied here, so the flag changes nothing, unlike in Paper.
     */
    public void setType(Material type, boolean applyPhysics) { setType(type); }
    public int getY() { return y; }
    public Block getRelative(int dx, int dy, int dz) { return world.getBlockAt(x + dx, y + dy, z + dz); }
    public boolean isLiquid() { return getType() == Material.LAVA; }
    public Location getLocation() { return new Location(world, x, y, z); }

    public BlockState getState() {
        return getType() == Material.CHEST ? new Container(world.chestInventory(x, y, z)) : new BlockState();
    }
}
