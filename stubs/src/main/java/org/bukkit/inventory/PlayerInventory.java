// Stand-in for Paper's PlayerInventory: 36 slots, the first nine the hotbar, slot 0 held in the main hand.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(36, null); }

    public ItemStack getItemInMainHand() { return getItem(0); }
}
