// Stand-in for Paper's BlockPlaceEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Paper's also gives the item in hand and the block placed against.
 */
public class BlockPlaceEvent extends org.bukkit.event.block.BlockEvent {
    public BlockPlaceEvent(Block block, Player player) { super(block, player); }
}
