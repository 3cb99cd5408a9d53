// Stand-in for Paper's InventoryCloseEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

/**
 * Paper's also gives a close reason; this stub has none.
 */
public class InventoryCloseEvent extends org.bukkit.event.Event {
    private final InventoryView view;

    public InventoryCloseEvent(InventoryView view) { this.view = view; }

    public HumanEntity getPlayer() { return view.getPlayer(); }
    public Inventory getInventory() { return view.getTopInventory(); }
}
