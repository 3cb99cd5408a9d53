// Stand-in for Paper's ItemStack: a material and an amount.
package org.bukkit.inventory;

import org.bukkit.Material;

/**
 * Equality is identity here, while Paper compares type, amount and meta.
 */
public class ItemStack implements Cloneable {
    private final Material type;
    private int amount;

    public ItemStack(Material type) { this(type, 1); }

    private ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() { return type; }
    public void setAmount(int amount) { this.amount = amount; }

    @Override
    public ItemStack clone() { return new ItemStack(type, amount); }
}
