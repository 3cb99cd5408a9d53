/*
 * Tests the plug-in's event listeners by playing games and firing Bukkit events at them. The cases
 * are delivering the target item, refusing other items in the delivery chest, guarding the
 * platform, shutting portals, and placing players who respawn or join. The shared fields hold the
 * current game's chest; newGameAndOpenChest sets them anew before each use. Server.click and drag
 * apply an inventory change only when no listener cancelled it.
 */
package no.solsavia.itemhuntlite;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.bukkit.*;
import org.bukkit.block.*;
import org.bukkit.entity.Player;
import org.bukkit.event.block.*;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.player.*;
import org.bukkit.event.world.PortalCreateEvent;
import org.bukkit.inventory.*;
import org.junit.jupiter.api.Test;

class GameListenersTest extends InHost {
    Location chestAt;
    Inventory chest;
    InventoryView view;

    /** Admin types autogame; Steve opens the delivery chest, during the countdown unless {@code toGo}. */
    private void newGameAndOpenChest(boolean toGo) {
        cmd(admin, "autogame");
        // The chest is expected at the block corner under Steve's feet, as in the command tests.
        chestAt = steve.getLocation().add(-0.5, -1, -0.5);
        if (toGo) server.tick(3 * 20 + 1);
        // The cast throws if the block state there is not a Container.
        chest = ((Container) chestAt.getBlock().getState()).getInventory();
        view = steve.openInventory(chest);
    }

    @Test
    void theTargetWinsWhicheverWayItEntersTheChest() {
        start();
        Inventory own = steve.getInventory();
        // Each pass starts a new game, gets past its countdown, and delivers the feather a
        // different way.
        for (int way = 0; way < 4; way++) {
            newGameAndOpenChest(true);
            ItemStack feather = new ItemStack(Material.FEATHER);
            switch (way) {
                // Raw slot chest size + 1 is Steve's own slot 1, so this shift-click moves his
                // feather into the chest.
                case 0 -> { own.setItem(1, feather); server.click(view, chest.getSize() + 1, InventoryAction.MOVE_TO_OTHER_INVENTORY, -1); }
                case 1 -> { view.setCursor(feather); server.click(view, 0, InventoryAction.PLACE_ALL, -1); }
                // Number key 2 swaps Steve's slot 2 into chest slot 0.
                case 2 -> { own.setItem(2, feather); server.click(view, 0, InventoryAction.HOTBAR_SWAP, 2); }
                // The feather is added straight to the chest with no click, so only closing the
                // inventory can reveal the delivery.
                default -> { chest.addItem(feather); steve.closeInventory(); }
            }
            server.tick(1);
            assertTrue(got(steve, "Steve won by delivering Feather"), "way " + way);
            // Cleared so that the next pass cannot succeed on this pass's message.
            steve.received().clear();
        }
        saw(admin, "[title] GG!");
        assertTrue(admin.received().stream().noneMatch(line -> line.contains("VICTORY")));
        // Four seconds after the last win, Steve should be back in the lobby with no game left.
        server.tick(80);
        assertEquals(LOBBY, steve.getWorld().getName());
        cmd(admin, "stop");
        saw(admin, "No game is running.");
    }

    @Test
    void anyOtherItemIsRefusedOnceTheHuntRuns() {
        start();
        newGameAndOpenChest(false);
        view.setCursor(new ItemStack(Material.DIRT));
        // During the countdown the chest still takes dirt.
        assertFalse(server.click(view, 0, InventoryAction.PLACE_ALL, -1).isCancelled());
        server.tick(3 * 20 + 1);
        view.setCursor(new ItemStack(Material.DIRT));
        assertTrue(server.click(view, 1, InventoryAction.PLACE_ALL, -1).isCancelled());
        saw(steve, "[action bar] Only Feather goes in the chest!");
        // Slot 40 is the slot that Server.click swaps with when the hotbar button is -1.
        steve.getInventory().setItem(40, new ItemStack(Material.DIRT));
        assertTrue(server.click(view, 2, InventoryAction.HOTBAR_SWAP, -1).isCancelled());
        // A drag that touches chest slot 2 is refused and leaves that slot empty, while a drag
        // over raw slot 40 alone is allowed.
        assertTrue(server.drag(view, Set.of(2, 40)).isCancelled());
        assertNull(chest.getItem(2));
        assertFalse(server.drag(view, Set.of(40)).isCancelled());
    }

    @Test
    void onlyAdminsMayChangeTheDeliveryPlatform() {
        start();
        newGameAndOpenChest(false);
        // Four blocks east, two down and four north of the chest, on the platform.
        Block onPad = chestAt.clone().add(4, -2, -4).getBlock();
        assertTrue(fire(new BlockBreakEvent(onPad, steve)).isCancelled());
        assertTrue(fire(new BlockPlaceEvent(onPad, steve)).isCancelled());
        // Emptying a bucket six blocks above the chest is refused too.
        assertTrue(fire(new PlayerBucketEmptyEvent(chestAt.clone().add(0, 6, 0).getBlock(), steve)).isCancelled());
        saw(steve, "[action bar] You can't grief the delivery platform!");
        saw(steve, "[action bar] You can't build on the delivery platform!");
        assertFalse(fire(new BlockBreakEvent(onPad, admin)).isCancelled());
        // Five blocks east at chest height lies outside the guarded platform.
        assertFalse(fire(new BlockBreakEvent(chestAt.clone().add(5, 0, 0).getBlock(), steve)).isCancelled());
    }

    @Test
    void portalsAreShutInTheHuntWorldsOnly() {
        start();
        cmd(admin, "newgame");
        for (String name : List.of(GAME, LOBBY)) {
            World world = server.getWorld(name);
            assertTrue(fire(new PlayerPortalEvent(world.getSpawnLocation())).isCancelled(), name);
            assertTrue(fire(new PortalCreateEvent(world)).isCancelled(), name);
        }
        // A world outside the hunt keeps its portals.
        World other = new WorldCreator("world").createWorld();
        assertFalse(fire(new PlayerPortalEvent(other.getSpawnLocation())).isCancelled());
        assertFalse(fire(new PortalCreateEvent(other)).isCancelled());
    }

    @Test
    void huntersRespawnNearTheChestWithACompassAndOthersJoinAndRespawnInTheLobby() {
        start();
        newGameAndOpenChest(true);
        steve.getInventory().clear();
        // A hunter respawns inside the game world's border, and the compass comes only one tick
        // later.
        Location spot = fire(new PlayerRespawnEvent(steve, null)).getRespawnLocation();
        assertEquals(GAME, spot.getWorld().getName());
        assertTrue(spot.getWorld().getWorldBorder().isInside(spot));
        assertNull(steve.getInventory().getItem(0));
        server.tick(1);
        assertEquals(Material.COMPASS, steve.getInventory().getItem(0).getType());
        // A player who joins mid-game goes to the lobby spawn in adventure mode and respawns
        // there.
        Player late = server.join("Late", false);
        assertEquals(LOBBY_SPAWN, late.getLocation().toString());
        assertEquals(GameMode.ADVENTURE, late.getGameMode());
        assertEquals(LOBBY_SPAWN, fire(new PlayerRespawnEvent(late, null)).getRespawnLocation().toString());
    }
}
