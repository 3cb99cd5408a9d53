// Stand-in for Paper's InventoryAction: what a click does with the items.
package org.bukkit.event.inventory;

/**
 * Paper has more actions, such as PICKUP_ALL and NOTHING.
 */
public enum InventoryAction {
    PLACE_ALL, PLACE_ONE, PLACE_SOME, SWAP_WITH_CURSOR, HOTBAR_SWAP, HOTBAR_MOVE_AND_READD, MOVE_TO_OTHER_INVENTORY
}
