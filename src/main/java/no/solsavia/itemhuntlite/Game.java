/*
 * Runs one item hunt at a time as a state machine that moves from IDLE to COUNTDOWN to RUNNING and
 * back to IDLE. start prepares the game world, builds the delivery platform and chest, centres the
 * border on it and gathers the participants. A repeating countdown task then calls go, which
 * scatters players in survival mode and starts the round timer. A win found by handleDelivery or
 * checkWinSoon sets IDLE at once and schedules stop 80 ticks later. stop cancels the scheduled
 * tasks, sends online participants to the lobby and clears the target, chest and participant set.
 */
package no.solsavia.itemhuntlite;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.kyori.adventure.title.Title;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitTask;

/**
 * The hunt itself. One game at a time.
 * <p>
 * Flow: countdown → hunt (survival) → first player to put the target item
 * into the delivery chest wins → everyone returns to the lobby.
 */
public final class Game {

    private final ItemHuntLite plugin;
    private final WorldManager worlds;

    public enum State { IDLE, COUNTDOWN, RUNNING }

    private State state = State.IDLE;
    private ItemStack target;
    private Location chest;
    private final Set<UUID> players = new HashSet<>();
    private long startMs;

    private BukkitTask countdownTask;
    private BukkitTask roundTask;
    private BukkitTask endTask;

    public Game(ItemHuntLite plugin, WorldManager worlds) {
        this.plugin = plugin;
        this.worlds = worlds;
    }

    public State state() { return state; }
    public boolean isRunning() { return state == State.RUNNING; }
    public boolean isActive() { return state != State.IDLE; }

    /** Begin a new game. Returns false if one is already running. */
    public boolean start(ItemStack target, Collection<Player> participants) {
        // Refuses during COUNTDOWN or RUNNING. After a win the state is already IDLE, so a start
        // can arrive during the end delay; a pending endTask is then cancelled and its stop runs
        // immediately.
        if (state != State.IDLE) return false;
        if (participants.isEmpty()) return false;

        // A previous round is still winding down: finish its teardown now.
        if (endTask != null) { endTask.cancel(); endTask = null; stop(); }

        World world = worlds.gameWorld();
        // Reuses the current game world, or creates one sized by border-size; if both give null,
        // start fails before touching any player.
        if (world == null) world = worlds.newGame(plugin.getConfig().getInt("border-size", 200));
        if (world == null) return false;

        // Place the delivery chest + a standing platform so it's always reachable.
        Location spawn = world.getSpawnLocation();
        Location chestStand = worlds.surface(world, spawn.getBlockX(), spawn.getBlockZ());
        int sx = spawn.getBlockX();
        int sz = spawn.getBlockZ();
        // surface may return null, in which case the fallback Y is one above sea level but at
        // least 64 (sea level 62 gives 64).
        int baseY = chestStand != null ? chestStand.getBlockY() : Math.max(world.getSeaLevel() + 1, 64);

        // The platform must be built before the chest is placed, because it fills baseY to baseY+2
        // with air and would erase the chest.
        buildDeliveryPlatform(world, sx, sz, baseY);
        Block chestBlock = world.getBlockAt(sx, baseY, sz);
        chestBlock.setType(Material.CHEST, false);
        chest = chestBlock.getLocation();

        this.target = target.clone();
        // Only the material is compared later, so the amount is irrelevant; the clone leaves the
        // caller's stack unchanged.
        this.target.setAmount(1);

        int border = plugin.getConfig().getInt("border-size", 200);
        // Block locations have integer coordinates, so the border is centred on the chest block's
        // corner, and setSize is the full width.
        world.getWorldBorder().setCenter(chest.getX(), chest.getZ());
        world.getWorldBorder().setSize(border);

        players.clear();
        for (Player p : participants) {
            players.add(p.getUniqueId());
            // The 0.5 offsets centre players on the block, and +1 puts them standing on top of the
            // chest.
            p.teleport(chest.clone().add(0.5, 1, 0.5));
            p.setGameMode(GameMode.ADVENTURE); // can't break blocks during the countdown
            p.getInventory().clear();
            p.setFoodLevel(20);
            p.setSaturation(20f);
            p.setHealth(p.getMaxHealth());
        }

        // State must be COUNTDOWN before the timer starts, or its first tick would cancel itself.
        state = State.COUNTDOWN;
        runCountdown(world);
        return true;
    }

    private void runCountdown(World world) {
        // At least 3 seconds. The task fires at once, then every 20 ticks; with 10 it shows 10
        // down to 1, and the eleventh tick calls go.
        int seconds = Math.max(3, plugin.getConfig().getInt("countdown-seconds", 10));
        broadcast("&eGame starting! Find &6" + Text.pretty(target.getType())
                + " &eand deliver it to the locked chest.");
        countdownTask = Bukkit.getScheduler().runTaskTimer(plugin, new Runnable() {
            int remaining = seconds;
            @Override public void run() {
                // Ends the countdown when stop has reset the state in the meantime.
                if (state != State.COUNTDOWN) { cancelCountdown(); return; }
                if (remaining <= 0) {
                    cancelCountdown();
                    go(world);
                    return;
                }
                for (Player p : online()) {
                    p.showTitle(Title.title(Text.of("&6" + remaining),
                            Text.of("&7Find: &f" + Text.pretty(target.getType())),
                            Title.Times.times(Duration.ZERO, Duration.ofMillis(1100), Duration.ZERO)));
                    p.playSound(p.getLocation(), Sound.BLOCK_NOTE_BLOCK_HAT, 1f, 1f);
                }
                remaining--;
            }
        }, 0L, 20L);
    }

    private void go(World world) {
        state = State.RUNNING;
        startMs = System.currentTimeMillis();
        // Computed once and shared by every player's scatter point.
        int scatter = scatterRadius();
        for (Player p : online()) {
            p.setGameMode(GameMode.SURVIVAL);
            p.getInventory().clear();
            p.setFireTicks(0);
            // Each player gets an independent random surface spot within scatter blocks of the
            // chest, so players land apart.
            Location to = worlds.randomSurface(world, chest.getBlockX(), chest.getBlockZ(), scatter);
            p.teleport(to);
            giveCompass(p);
            p.showTitle(Title.title(Text.of("&a&lGO!"),
                    Text.of("&7Deliver &f" + Text.pretty(target.getType()) + " &7to the chest"),
                    Title.Times.times(Duration.ofMillis(100), Duration.ofMillis(1400), Duration.ofMillis(300))));
            p.playSound(p.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 0.6f, 1.4f);
        }
        broadcast("&aGO! &7First to deliver &6" + Text.pretty(target.getType()) + " &7wins!");
        startRoundTimer();
    }

    private void startRoundTimer() {
        // Limit is at least 30 seconds; the first tick comes 20 ticks after GO.
        int limit = Math.max(30, plugin.getConfig().getInt("round-time-seconds", 600));
        roundTask = Bukkit.getScheduler().runTaskTimer(plugin, () -> {
            if (state != State.RUNNING) return;
            // If every participant is offline, the round ends without a winner.
            if (online().isEmpty()) { stop(); return; }
            // Wall clock rather than tick count; with limit 600 and 125 s elapsed, left is 475 and
            // shows as 7m 55s.
            long elapsed = (System.currentTimeMillis() - startMs) / 1000L;
            long left = limit - elapsed;
            if (left <= 0) {
                broadcast("&cTime's up — nobody delivered the item!");
                stop();
                return;
            }
            for (Player p : online()) {
                // Only players in the chest's world get the bar, since Location.distance throws
                // when the worlds differ.
                if (p.getWorld() == chest.getWorld()) {
                    long dist = Math.round(p.getLocation().distance(chest));
                    p.sendActionBar(Text.of("&7Time: &f" + format(left)
                            + "   &7Chest: &b" + dist + "m   &7Find: &6" + Text.pretty(target.getType())));
                }
            }
        }, 20L, 20L);
    }

    /** Flat stone-brick pad with the chest in the middle and light so it's findable. */
    private void buildDeliveryPlatform(World world, int cx, int cz, int baseY) {
        // A 7×7 footprint centred on the chest, with a stone-brick floor one below baseY and three
        // cleared layers above it.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                world.getBlockAt(cx + dx, baseY - 1, cz + dz).setType(Material.STONE_BRICKS, false);
                for (int dy = 0; dy <= 2; dy++) {
                    world.getBlockAt(cx + dx, baseY + dy, cz + dz).setType(Material.AIR, false);
                }
            }
        }
        // light pillar so the chest is visible from a distance
        for (int dy = 0; dy < 6; dy++) {
            // The glowstone pillar stands on the platform corner (+3, +3), inside the cleared
            // area, reaching baseY+5.
            world.getBlockAt(cx + 3, baseY + dy, cz + 3).setType(Material.GLOWSTONE, false);
        }
    }

    /** Random respawn point around the delivery chest, kept inside the border. */
    public Location respawnPoint() {
        // Null whenever no game has placed a chest, including after stop.
        if (chest == null || chest.getWorld() == null) return null;
        return worlds.randomSurface(chest.getWorld(), chest.getBlockX(), chest.getBlockZ(), scatterRadius());
    }

    private int scatterRadius() {
        int scatter = Math.max(16, plugin.getConfig().getInt("scatter-radius", 80));
        int border = plugin.getConfig().getInt("border-size", 200);
        // For example, scatter 80 with border 200 gives min(80, 92) = 80, and with border 100
        // gives min(80, 42) = 42; it is never below 16.
        return Math.min(scatter, Math.max(16, border / 2 - 8)); // stay inside the border
    }

    /** Give a compass that always points at the delivery chest. */
    public void giveCompass(Player p) {
        // No compass before start has set the chest.
        if (chest == null) return;
        p.getInventory().addItem(new ItemStack(Material.COMPASS));
        p.setCompassTarget(chest);
    }

    // ── delivery / win ────────────────────────────────────────────────

    /** Call when a delivery chest closes; win if it holds the target. */
    public void handleDelivery(Player player, Inventory inv) {
        if (!isDeliveryChest(inv)) return;
        if (containsTarget(inv)) win(player);
    }

    /** Re-check after an inventory click lands (item may not be in storage yet). */
    public void checkWinSoon(Player player) {
        // Deferred one tick so the click has already moved the item into the chest when the
        // contents are read.
        if (state != State.RUNNING) return;
        Bukkit.getScheduler().runTask(plugin, () -> {
            if (state != State.RUNNING || chest == null) return;
            // Gives up if the chest block is no longer a container.
            if (!(chest.getBlock().getState() instanceof Container c)) return;
            if (containsTarget(c.getInventory())) win(player);
        });
    }

    private boolean containsTarget(Inventory inv) {
        for (ItemStack it : inv.getContents()) {
            // Matches on material alone, so any amount or metadata of the target type wins.
            if (it != null && it.getType() == target.getType()) return true;
        }
        return false;
    }

    public boolean isDeliveryChest(Inventory inv) {
        if (state != State.RUNNING || chest == null) return false;
        Location l = inv.getLocation();
        return l != null
                && chest.getWorld().equals(l.getWorld())
                && l.getBlockX() == chest.getBlockX()
                && l.getBlockY() == chest.getBlockY()
                && l.getBlockZ() == chest.getBlockZ();
    }

    /** True for any block on the delivery platform footprint / near the chest. */
    public boolean onDeliveryPlatform(Location loc) {
        // Unlike isDeliveryChest, this also holds during COUNTDOWN.
        if (state == State.IDLE || chest == null) return false;
        if (!chest.getWorld().equals(loc.getWorld())) return false;
        int x = loc.getBlockX(), z = loc.getBlockZ();
        // ±4 covers the 7×7 pad plus a one-block ring; Y runs from chest-2, below the floor at
        // chest-1, to chest+6, above the pillar top at chest+5.
        return Math.abs(x - chest.getBlockX()) <= 4
                && Math.abs(z - chest.getBlockZ()) <= 4
                && loc.getBlockY() >= chest.getBlockY() - 2
                && loc.getBlockY() <= chest.getBlockY() + 6;
    }

    public ItemStack target() { return target; }
    public Location chest() { return chest; }

    private void win(Player winner) {
        long took = System.currentTimeMillis() - startMs;
        // Because both win checks require RUNNING, a later close or click cannot call win again.
        // The countdown and round tasks stay scheduled but return early until stop cancels them.
        state = State.IDLE; // lock out second winner before the delay
        broadcast("&6&l" + winner.getName() + " &awon by delivering &6"
                + Text.pretty(target.getType()) + " &7in &f" + format(took / 1000L) + "&7!");
        for (Player p : online()) {
            boolean w = p.getUniqueId().equals(winner.getUniqueId());
            p.showTitle(Title.title(
                    Text.of(w ? "&6&lVICTORY!" : "&e&lGG!"),
                    Text.of(w ? "&7You delivered the item!" : "&7" + winner.getName() + " won this round"),
                    Title.Times.times(Duration.ofMillis(200), Duration.ofMillis(2000), Duration.ofMillis(500))));
            p.playSound(p.getLocation(),
                    w ? Sound.UI_TOAST_CHALLENGE_COMPLETE : Sound.BLOCK_NOTE_BLOCK_BASS,
                    1f, w ? 1.2f : 1f);
        }
        // 80 ticks of celebration. endTask is nulled before stop so stop does not cancel the task
        // that is running it.
        endTask = Bukkit.getScheduler().runTaskLater(plugin, () -> { endTask = null; stop(); }, 80L);
    }

    /** Remove a participant and send them back to the lobby. */
    public void leave(Player p) {
        // Ignores non-participants. Removing first keeps the leaver out of the broadcast and out
        // of stop's lobby loop.
        if (!players.remove(p.getUniqueId())) return;
        p.getInventory().clear();
        worlds.sendToLobby(p);
        // While IDLE, including the post-win delay, leaving is silent and never triggers stop.
        if (state != State.IDLE) {
            broadcast("&7" + p.getName() + " left the hunt.");
            // The last online participant leaving ends the game.
            if (online().isEmpty()) stop();
        }
    }

    /** Tear down: return everyone to the lobby and reset state. */
    public void stop() {
        if (endTask != null) { endTask.cancel(); endTask = null; }
        cancelCountdown();
        if (roundTask != null) { roundTask.cancel(); roundTask = null; }
        // Only online players are moved; offline participants are dropped from the set, so onJoin
        // later sends them to the lobby.
        for (Player p : online()) {
            worlds.sendToLobby(p);
            p.getInventory().clear();
            p.setFireTicks(0);
            p.setFoodLevel(20);
            p.setSaturation(20f);
            p.setHealth(p.getMaxHealth());
        }
        players.clear();
        target = null;
        chest = null;
        state = State.IDLE;
    }

    private void cancelCountdown() {
        if (countdownTask != null) { countdownTask.cancel(); countdownTask = null; }
    }

    public boolean isParticipant(UUID id) { return players.contains(id); }

    /**
     * Skips ids with no online player; a fresh list is built on each call.
     */
    private List<Player> online() {
        List<Player> out = new ArrayList<>();
        for (UUID id : players) {
            Player p = Bukkit.getPlayer(id);
            if (p != null && p.isOnline()) out.add(p);
        }
        return out;
    }

    private void broadcast(String legacy) {
        for (Player p : online()) p.sendMessage(Text.of("&8[&bItemHunt&8] &r" + legacy));
    }

    private String format(long seconds) {
        // 475 gives "7m 55s"; 42 gives "42s".
        long m = seconds / 60, s = seconds % 60;
        return m > 0 ? (m + "m " + s + "s") : (s + "s");
    }
}
