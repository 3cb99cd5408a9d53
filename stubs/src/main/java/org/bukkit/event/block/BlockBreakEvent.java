// Stand-in for Paper's BlockBreakEvent.
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * Unlike Paper's, this has no experience or drop-items settings.
 */
public class BlockBreakEvent extends org.bukkit.event.block.BlockEvent {
    public BlockBreakEvent(Block block, Player player) { super(block, player); }
}
