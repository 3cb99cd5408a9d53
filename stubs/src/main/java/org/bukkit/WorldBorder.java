// Stand-in for Paper's WorldBorder: a centre and a size.
package org.bukkit;

public class WorldBorder {
    private double centerX, centerZ, size = 5.9999968E7;

    public void reset() { setCenter(0, 0); setSize(5.9999968E7); }

    public void setCenter(double x, double z) {
        centerX = x;
        centerZ = z;
    }

    /**
     * No check here, whereas Bukkit rejects sizes below 1.
     */
    public void setSize(double size) { this.size = size; }
    public double getSize() { return size; }

    public boolean isInside(Location l) {
        return Math.abs(l.getX() - centerX) <= size / 2 && Math.abs(l.getZ() - centerZ) <= size / 2;
    }
}
