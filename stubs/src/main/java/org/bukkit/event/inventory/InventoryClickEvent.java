// Stand-in for Paper's InventoryClickEvent.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.*;

public class InventoryClickEvent extends org.bukkit.event.Event {
    private final InventoryView view;
    private final Inventory clicked;
    private final int slot, hotbarButton;
    private final InventoryAction action;

    public InventoryClickEvent(InventoryView view, Inventory clicked, int slot, InventoryAction action, int hotbarButton) {
        this.view = view;
        this.clicked = clicked;
        this.slot = slot;
        this.action = action;
        this.hotbarButton = hotbarButton;
    }

    public HumanEntity getWhoClicked() { return view.getPlayer(); }
    public InventoryView getView() { return view; }
    public Inventory getClickedInventory() { return clicked; }
    public InventoryAction getAction() { return action; }
    public ItemStack getCursor() { return view.getCursor(); }
    public int getHotbarButton() { return hotbarButton; }
    /**
     * Reads the slot straight from the clicked inventory, so a click outside the window throws
     * here, where Paper's gives null.
     */
    public ItemStack getCurrentItem() { return clicked.getItem(slot); }
}
