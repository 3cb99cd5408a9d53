// Stand-in for Paper's Inventory: numbered slots, and where it stands (null for a player's own).
package org.bukkit.inventory;

import org.bukkit.Location;

public class Inventory {
    private final ItemStack[] slots;
    private final Location location;

    public Inventory(int size, Location location) {
        this.slots = new ItemStack[size];
        this.location = location;
    }

    public ItemStack[] getContents() { return slots.clone(); }
    public Location getLocation() { return location == null ? null : location.clone(); }
    public int getSize() { return slots.length; }
    public ItemStack getItem(int slot) { return slots[slot]; }
    public void setItem(int slot, ItemStack item) { slots[slot] = item; }
    public void clear() { java.util.Arrays.fill(slots, null); }

    /** Puts each item into the first empty slot; what finds none is dropped. */
    public void addItem(ItemStack... items) {
        for (ItemStack item : items) {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] == null) { slots[i] = item; break; }
            }
        }
    }
}
