// Stand-in for Paper's Material: the blocks and items the plug-in, its config and the stand-in's ground use.
package org.bukkit;

import java.util.Locale;

public enum Material {
    AIR(false, false), STONE(true, true), GRASS_BLOCK(true, true), SMOOTH_QUARTZ(true, true),
    STONE_BRICKS(true, true), GLOWSTONE(true, true), CHEST(true, true), OAK_LOG(true, true),
    MAGMA_BLOCK(true, true), CACTUS(true, true), LAVA(false, false), POWDER_SNOW(false, false),
    COMPASS(false, true), DIAMOND(false, true), IRON_INGOT(false, true), APPLE(false, true),
    FEATHER(false, true), DIRT(true, true);

    private final boolean solid, item;

    Material(boolean solid, boolean item) {
        this.solid = solid;
        this.item = item;
    }

    public boolean isAir() { return this == AIR; }
    public boolean isSolid() { return solid; }
    public boolean isItem() { return item; }

    /** "diamond", "minecraft:diamond" or "DIAMOND"; null when no material has that name. */
    public static Material matchMaterial(String name) {
        try {
            return valueOf(name.replaceFirst("(?i)^minecraft:", "").toUpperCase(Locale.ROOT).replace(' ', '_'));
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
