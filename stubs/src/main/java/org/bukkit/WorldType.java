// Stand-in for Paper's WorldType: the constants the plug-in uses.
package org.bukkit;

public enum WorldType { FLAT, NORMAL }
