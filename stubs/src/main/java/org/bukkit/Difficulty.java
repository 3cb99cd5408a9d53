// Stand-in for Paper's Difficulty: the constants the plug-in uses.
package org.bukkit;

public enum Difficulty { PEACEFUL, NORMAL }
