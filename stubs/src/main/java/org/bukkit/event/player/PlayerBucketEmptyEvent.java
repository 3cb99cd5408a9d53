// Stand-in for Paper's PlayerBucketEmptyEvent.
package org.bukkit.event.player;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;

/**
 * No bucket, clicked face or item in hand, unlike Paper's.
 */
public class PlayerBucketEmptyEvent extends org.bukkit.event.block.BlockEvent {
    public PlayerBucketEmptyEvent(Block block, Player player) { super(block, player); }
}
