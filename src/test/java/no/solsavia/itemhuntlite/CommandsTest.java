/*
 * Runs each /itemhunt subcommand and checks the chat lines, worlds, game modes and positions that
 * follow. Each test first calls start, which enables the plug-in with the QUICK settings plus its
 * own and joins Admin, an op, and Steve. A test that needs nobody online calls enable instead.
 * Time moves only through server.tick, at twenty ticks a real second, so 3 * 20 + 1 ticks carries
 * a game past the three-second countdown that QUICK sets.
 */
package no.solsavia.itemhuntlite;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandsTest extends InHost {

    @Test
    void helpForAnUnknownWordAndTabCompletion() {
        start();
        cmd(steve, "bogus");
        saw(steve, "two ways to start a game");
        // The completer gets the args ["a"], and only autogame starts with that letter.
        assertEquals(List.of("autogame"), server.tabComplete(steve, "/itemhunt a"));
        assertEquals(List.of("setup", "stop"), server.tabComplete(steve, "/itemhunt s"));
    }

    @Test
    void newgameBuildsAFreshBorderedWorldAndClearsTheOldOne() throws Exception {
        // Settings given to start come after QUICK, so this line replaces the shipped border size.
        start("border-size: 120");
        cmd(steve, "newgame");
        // Steve is no op, and here only ops hold permissions, so no game world may appear.
        saw(steve, "You don't have permission.");
        assertNull(server.getWorld(GAME));
        cmd(admin, "newgame");
        World first = server.getWorld(GAME);
        assertEquals(120, first.getWorldBorder().getSize());
        // A file dropped into the first world's folder shows whether the next newgame deletes that
        // folder rather than only unloading the world.
        File leftover = new File(folder, GAME + "/level.dat");
        leftover.createNewFile();
        // Steve stands in the world about to be replaced, and he is expected to be moved to the
        // lobby.
        steve.teleport(first.getSpawnLocation());
        cmd(admin, "newgame");
        assertNotSame(first, server.getWorld(GAME));
        assertFalse(leftover.exists());
        assertEquals(LOBBY, steve.getWorld().getName());
        cmd(admin, "autogame");
        cmd(admin, "newgame");
        saw(admin, "Stop the current game first");
    }

    @Test
    void setupHuntsTheHeldItem() {
        start();
        cmd(admin, "setup");
        saw(admin, "Hold the item you want players to hunt for");
        // The console holds no item, so it is told to run the command in game and no world is
        // made.
        cmd(server.getConsoleSender(), "setup");
        saw(server.getConsoleSender(), "Run this in-game");
        assertNull(server.getWorld(GAME));
        admin.getInventory().addItem(new ItemStack(Material.APPLE));
        cmd(admin, "setup");
        saw(steve, "Find Apple and deliver it");
    }

    @Test
    void autogameNeedsPlayersFallsBackToDiamondAndRunsOneAtATime() {
        // Neither pool entry yields an item: the Material here marks lava as no item, and nonsense
        // matches no name. The game is therefore expected to hunt Diamond.
        enable("update-check: false", "auto-item-pool: [lava, nonsense]");
        CommandSender console = server.getConsoleSender();
        cmd(console, "autogame");
        saw(console, "No players online to start a game.");
        // A local Steve is needed because enable joins no players.
        Player steve = server.join("Steve", false);
        cmd(console, "autogame");
        saw(steve, "Find Diamond");
        cmd(console, "autogame");
        saw(console, "A game is already running");
    }

    @Test
    void aGameRunsFromCountdownToTimesUp() {
        // Five seconds are asked for, yet one second after GO the timer is expected to read 29 or
        // 30, so a round lasts at least thirty seconds.
        start("border-size: 100", "round-time-seconds: 5");
        steve.getInventory().addItem(new ItemStack(Material.DIRT));
        cmd(admin, "autogame");
        // The half-block offsets move from Steve's position to the corner of the block under him,
        // where the chest is expected.
        Location chest = steve.getLocation().add(-0.5, -1, -0.5);
        assertEquals(Material.CHEST, chest.getBlock().getType());
        // Glowstone is expected three blocks east and south of the chest and five blocks above it.
        assertEquals(Material.GLOWSTONE, chest.clone().add(3, 5, 3).getBlock().getType());
        assertEquals(GameMode.ADVENTURE, steve.getGameMode());
        // The dirt given before autogame must be gone during the countdown.
        assertNull(steve.getInventory().getItem(0));

        server.tick(3 * 20 + 1);
        for (String seen : List.of("[title] 3 / Find: Feather", "[title] 1 /", "[sound] BLOCK_NOTE_BLOCK_HAT", "[title] GO!")) saw(steve, seen);
        assertEquals(GameMode.SURVIVAL, steve.getGameMode());
        assertEquals(Material.COMPASS, steve.getInventory().getItem(0).getType());
        assertEquals(0, steve.getCompassTarget().distance(chest));
        Location at = steve.getLocation();
        // Hunters are expected within 42.5 blocks of the chest on each axis, and inside the
        // 100-block border.
        assertTrue(Math.abs(at.getX() - chest.getX()) <= 42.5 && Math.abs(at.getZ() - chest.getZ()) <= 42.5, at.toString());
        assertTrue(chest.getWorld().getWorldBorder().isInside(at));

        server.tick(20);
        // One second after GO the timer may show 29 or 30, depending on rounding.
        assertTrue(got(steve, "Time: 29s") || got(steve, "Time: 30s"), "at least 30 s a round");
        saw(steve, "m   Find: Feather");
        // Thirty more seconds takes the round past its end.
        server.tick(30 * 20);
        saw(steve, "Time's up");
        assertEquals(LOBBY, steve.getWorld().getName());
    }

    @Test
    void stopSendsEveryoneToTheLobby() {
        start();
        cmd(admin, "stop");
        saw(admin, "No game is running.");
        cmd(admin, "autogame");
        cmd(admin, "stop");
        saw(admin, "Game stopped.");
        assertEquals(LOBBY, steve.getWorld().getName());
    }

    @Test
    void leaveForfeitsAndTheLastToLeaveEndsTheGame() {
        start();
        cmd(steve, "leave");
        saw(steve, "You're not in a game.");
        cmd(admin, "autogame");
        cmd(steve, "leave");
        assertEquals(LOBBY, steve.getWorld().getName());
        saw(admin, "Steve left the hunt.");
        // Admin is the last hunter left, so leaving should end the game, and stop then finds none.
        cmd(admin, "leave");
        cmd(admin, "stop");
        saw(admin, "No game is running.");
    }

    @Test
    void lobbyAndSpawnAreRefusedOnlyInARunningGame() {
        start();
        cmd(admin, "autogame");
        server.tick(3 * 20 + 1);
        cmd(steve, "spawn");
        saw(steve, "You're in a running game");
        assertEquals(GAME, steve.getWorld().getName());
        cmd(admin, "stop");
        // After stop, Steve is put back into the game world in survival by hand, so lobby must
        // both move him and reset his mode.
        steve.teleport(server.getWorld(GAME).getSpawnLocation());
        steve.setGameMode(GameMode.SURVIVAL);
        cmd(steve, "lobby");
        assertEquals(LOBBY_SPAWN, steve.getLocation().toString());
        assertEquals(GameMode.ADVENTURE, steve.getGameMode());
    }

    @Test
    void reloadAppliesTheChangedConfigToTheNextGame() throws Exception {
        start();
        // The config is edited on disk, so only reload can bring the five-second countdown into
        // the next game.
        Files.writeString(configFile(), Files.readString(configFile()).replace("countdown-seconds: 3", "countdown-seconds: 5"));
        cmd(admin, "reload");
        cmd(admin, "autogame");
        server.tick(1);
        saw(steve, "[title] 5 /");
    }

    @Test
    void disablingStopsTheGame() {
        start();
        cmd(admin, "autogame");
        // Disabling mid-game must still return Steve to the lobby.
        plugin.setEnabled(false);
        assertEquals(LOBBY, steve.getWorld().getName());
    }
}
