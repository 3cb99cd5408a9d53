// Stand-in for Paper's GameRules: the constants the plug-in uses.
package org.bukkit;

public enum GameRules { ADVANCE_TIME, ADVANCE_WEATHER, SPAWN_MOBS, SHOW_ADVANCEMENT_MESSAGES }
