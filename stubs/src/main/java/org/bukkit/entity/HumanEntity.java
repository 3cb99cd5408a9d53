// Stand-in for Paper's HumanEntity: who clicks in and closes inventories; always a Player here.
package org.bukkit.entity;

import org.bukkit.command.CommandSender;

public abstract class HumanEntity extends CommandSender {
    HumanEntity(String name, boolean op) { super(name, op); }
}
