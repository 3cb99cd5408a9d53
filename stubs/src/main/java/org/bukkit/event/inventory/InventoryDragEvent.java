// Stand-in for Paper's InventoryDragEvent.
package org.bukkit.event.inventory;

import java.util.Set;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

/**
 * Paper's also carries the new items and the drag type.
 */
public class InventoryDragEvent extends org.bukkit.event.Event {
    private final InventoryView view;
    private final Set<Integer> rawSlots;
    private final ItemStack oldCursor;

    public InventoryDragEvent(InventoryView view, Set<Integer> rawSlots, ItemStack oldCursor) {
        this.view = view;
        this.rawSlots = rawSlots;
        this.oldCursor = oldCursor;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    public Set<Integer> getRawSlots() { return rawSlots; }
    public ItemStack getOldCursor() { return oldCursor; }
}
