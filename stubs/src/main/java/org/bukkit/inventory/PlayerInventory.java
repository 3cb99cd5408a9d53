// Stand-in for Paper's PlayerInventory: 36 slots and the off hand (40), the first nine the hotbar, slot 0 held in the main hand.
package org.bukkit.inventory;

public class PlayerInventory extends Inventory {
    public PlayerInventory() { super(41, null); }

    /**
     * Always slot 0; Paper uses the held slot.
     */
    public ItemStack getItemInMainHand() { return getItem(0); }
    public ItemStack getItemInOffHand() { return getItem(40); }
}
