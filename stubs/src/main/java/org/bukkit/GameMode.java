// Stand-in for Paper's GameMode: the constants the plug-in uses.
package org.bukkit;

public enum GameMode { ADVENTURE, SURVIVAL }
