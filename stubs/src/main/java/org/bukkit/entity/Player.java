// Stand-in for Paper's Player: keeps where it is and its state; what it is sent is printed and kept.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

import org.bukkit.*;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.*;

public class Player extends HumanEntity {
    private final UUID id;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location, compassTarget;
    private GameMode gameMode = GameMode.SURVIVAL;
    private InventoryView openView;

    public Player(String name, boolean op, Location location) {
        super(name, op);
        this.id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public PlayerInventory getInventory() { return inventory; }
    public UUID getUniqueId() { return id; }
    public boolean isOnline() { return Bukkit.getServer().getOnlinePlayers().contains(this); }
    public Location getLocation() { return location == null ? null : location.clone(); }
    public World getWorld() { return location == null ? null : location.getWorld(); }

    /**
     * This always succeeds and fires no PlayerTeleportEvent, unlike Paper.
     */
    public boolean teleport(Location to) {
        location = to.clone();
        return true;
    }

    public GameMode getGameMode() { return gameMode; }
    public void setGameMode(GameMode mode) { gameMode = mode; }
    /**
     * This is fixed at 20, while Paper reads the player's max-health attribute.
     */
    public double getMaxHealth() { return 20; }
    // Health, hunger, falling and fire are not simulated here.
    public void setHealth(double health) {}
    public void setFoodLevel(int level) {}
    public void setSaturation(float saturation) {}
    public void setFallDistance(float distance) {}
    public void setFireTicks(int ticks) {}
    public Location getCompassTarget() { return compassTarget; }
    public void setCompassTarget(Location target) { compassTarget = target.clone(); }

    public void showTitle(Title title) { receive("[title] " + plain(title.title()) + " / " + plain(title.subtitle())); }
    public void sendActionBar(Component message) { receive("[action bar] " + plain(message)); }
    /**
     * Only the sound's name is recorded, and the location, volume and pitch are ignored.
     */
    public void playSound(Location at, Sound sound, float volume, float pitch) { receive("[sound] " + sound); }

    /**
     * No InventoryOpenEvent is fired and null is never returned, unlike Paper.
     */
    public InventoryView openInventory(Inventory top) {
        openView = new InventoryView(this, top, getInventory());
        return openView;
    }

    /** Closes the open inventory; the server fires InventoryCloseEvent. */
    public void closeInventory() {
        if (openView != null) Bukkit.getServer().getPluginManager().callEvent(new InventoryCloseEvent(openView));
        openView = null;
    }
}
