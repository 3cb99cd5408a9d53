// Stand-in for Paper's Sound: the constants the plug-in uses.
package org.bukkit;

public enum Sound { BLOCK_NOTE_BLOCK_HAT, ENTITY_ENDER_DRAGON_GROWL, UI_TOAST_CHALLENGE_COMPLETE, BLOCK_NOTE_BLOCK_BASS }
