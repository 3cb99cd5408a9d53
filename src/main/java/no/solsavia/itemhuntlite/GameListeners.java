/*
 * Bukkit listener that connects player actions to Game. Closing the delivery chest, or clicking or
 * dragging the target into it, leads to a win check. Click and drag handlers cancel any other item
 * that would enter the chest. Breaking, placing or emptying buckets on the platform area is
 * cancelled for players without itemhunt.admin, and portal use and creation are cancelled in the
 * game and lobby worlds. Respawn and join events send running participants near the chest with a
 * new compass, and send non-participants to the lobby.
 */
package no.solsavia.itemhuntlite;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryDragEvent;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPortalEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.world.PortalCreateEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Delivery chest, platform protection, portal and respawn rules for the hunt.
 */
public final class GameListeners implements Listener {
    private final ItemHuntLite plugin;
    private final Game game;
    private final WorldManager worlds;

    public GameListeners(ItemHuntLite plugin, Game game, WorldManager worlds) {
        this.plugin = plugin;
        this.game = game;
        this.worlds = worlds;
    }

    @EventHandler
    public void onClose(InventoryCloseEvent e) {
        // handleDelivery ignores every inventory except the delivery chest while RUNNING.
        if (e.getPlayer() instanceof Player p) game.handleDelivery(p, e.getInventory());
    }

    /** Only the target item may enter the delivery chest. */
    @EventHandler(ignoreCancelled = true)
    public void onClick(InventoryClickEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        Inventory top = e.getView().getTopInventory();
        // isDeliveryChest is false outside RUNNING, so clicks during the countdown or after a win
        // pass through.
        if (!game.isDeliveryChest(top)) return;

        ItemStack moving = null;
        // Works out which stack would enter the chest: a click in the chest uses the cursor or
        // hotbar item, and a shift-click from the player's inventory uses the clicked stack. Other
        // actions leave moving null, so they are neither blocked nor checked.
        if (e.getClickedInventory() == top) {
            switch (e.getAction()) {
                case PLACE_ALL, PLACE_ONE, PLACE_SOME, SWAP_WITH_CURSOR -> moving = e.getCursor();
                case HOTBAR_SWAP, HOTBAR_MOVE_AND_READD -> {
                    int btn = e.getHotbarButton();
                    // A negative hotbar button is read as the off-hand slot.
                    moving = btn >= 0 ? p.getInventory().getItem(btn) : p.getInventory().getItemInOffHand();
                }
                default -> {}
            }
        } else if (e.getClickedInventory() == e.getView().getBottomInventory()
                && e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY) {
            moving = e.getCurrentItem();
        }

        // Null and air pass unchecked; a target-type stack schedules a next-tick win check.
        if (isBlocked(moving)) {
            e.setCancelled(true);
            p.sendActionBar(Text.of("&cOnly &e" + Text.pretty(game.target().getType()) + " &cgoes in the chest!"));
        } else if (isTarget(moving)) {
            game.checkWinSoon(p);
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onDrag(InventoryDragEvent e) {
        if (!(e.getWhoClicked() instanceof Player p)) return;
        Inventory top = e.getView().getTopInventory();
        if (!game.isDeliveryChest(top)) return;
        boolean intoChest = false;
        // Raw slots below the top inventory's size belong to the chest; in a 27-slot chest, 0–26
        // are chest slots and 27 onward are the player's.
        for (int raw : e.getRawSlots()) {
            if (raw < top.getSize()) { intoChest = true; break; }
        }
        if (!intoChest) return;
        // The old cursor is the stack being spread across the slots.
        if (isBlocked(e.getOldCursor())) {
            e.setCancelled(true);
            p.sendActionBar(Text.of("&cOnly &e" + Text.pretty(game.target().getType()) + " &cgoes in the chest!"));
        } else if (isTarget(e.getOldCursor())) {
            game.checkWinSoon(p);
        }
    }

    private boolean isTarget(ItemStack moving) {
        return moving != null && game.target() != null && moving.getType() == game.target().getType();
    }

    /** Block anything that isn't the target item (target itself always allowed). */
    private boolean isBlocked(ItemStack moving) {
        // Air is allowed so that clicks with an empty cursor, such as taking items out, are never
        // cancelled.
        return moving != null
                && !moving.getType().isAir()
                && game.target() != null
                && moving.getType() != game.target().getType();
    }

    @EventHandler(ignoreCancelled = true)
    public void onBreak(BlockBreakEvent e) {
        // The platform check is true during the countdown as well; admins bypass it.
        if (game.onDeliveryPlatform(e.getBlock().getLocation())
                && !e.getPlayer().hasPermission("itemhunt.admin")) {
            e.setCancelled(true);
            e.getPlayer().sendActionBar(Text.of("&cYou can't grief the delivery platform!"));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPlace(BlockPlaceEvent e) {
        if (game.onDeliveryPlatform(e.getBlock().getLocation())
                && !e.getPlayer().hasPermission("itemhunt.admin")) {
            e.setCancelled(true);
            e.getPlayer().sendActionBar(Text.of("&cYou can't build on the delivery platform!"));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onBucket(PlayerBucketEmptyEvent e) {
        if (game.onDeliveryPlatform(e.getBlock().getLocation())
                && !e.getPlayer().hasPermission("itemhunt.admin")) {
            e.setCancelled(true);
            e.getPlayer().sendActionBar(Text.of("&cYou can't grief the delivery platform!"));
        }
    }

    @EventHandler(ignoreCancelled = true)
    public void onPortal(PlayerPortalEvent e) {
        if (e.getFrom() != null && isManaged(e.getFrom().getWorld())) e.setCancelled(true);
    }

    @EventHandler(ignoreCancelled = true)
    public void onPortalCreate(PortalCreateEvent e) {
        if (isManaged(e.getWorld())) e.setCancelled(true);
    }

    /**
     * Matches by world name against the WorldManager constants.
     */
    private boolean isManaged(World w) {
        return w != null && (w.getName().equals(WorldManager.GAME)
                || w.getName().equals(WorldManager.LOBBY));
    }

    /** Game: respawn near the delivery chest and get a new compass. Non-participants: lobby. */
    @EventHandler
    public void onRespawn(PlayerRespawnEvent e) {
        Player p = e.getPlayer();
        // Running participants respawn at a random spot near the chest. The compass is added one
        // tick later, after the respawn completes, and only if the player is still a participant
        // in a running game.
        if (game.isRunning() && game.isParticipant(p.getUniqueId())) {
            Location spot = game.respawnPoint();
            if (spot != null) e.setRespawnLocation(spot);
            plugin.getServer().getScheduler().runTask(plugin, () -> {
                if (game.isRunning() && game.isParticipant(p.getUniqueId())) game.giveCompass(p);
            });
        } else if (!game.isParticipant(p.getUniqueId())) {
            Location lobby = worlds.lobbySpawn();
            if (lobby != null) e.setRespawnLocation(lobby);
        }
    }

    /** Joiners who aren't in the current game → lobby. */
    @EventHandler
    public void onJoin(PlayerJoinEvent e) {
        Player p = e.getPlayer();
        // Returning participants stay where they are; everyone else goes to the lobby.
        if (!game.isParticipant(p.getUniqueId())) worlds.sendToLobby(p);
    }
}
