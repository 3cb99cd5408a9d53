// Stand-in for Paper's BlockState: the state of a block that holds nothing more.
package org.bukkit.block;

public class BlockState {}
