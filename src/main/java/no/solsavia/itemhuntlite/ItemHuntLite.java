/*
 * Runs an item-hunt minigame: on enable it writes the default config, creates the lobby, and
 * builds the Game and its event listeners on one shared WorldManager. It also registers the
 * itemhunt command and sets up the bStats chart and an optional update checker. The worlds must
 * exist before the Game and listeners that use them are built. Commands are dispatched by their
 * first argument. Both the autogame and setup paths end in startWith, which collects players,
 * builds an arena when needed and starts the game. Each successful start bumps a counter that the
 * metrics chart reads and resets.
 */
package no.solsavia.itemhuntlite;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;
import java.util.concurrent.atomic.AtomicInteger;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SingleLineChart;

import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/** item-hunt-lite — a lite, self-hostable Item Hunt you run yourself. */
public final class ItemHuntLite extends JavaPlugin {

    /** bStats metrics id for this plugin. */
    private static final int BSTATS_ID = 0;

    private WorldManager worlds;
    private Game game;
    /** Games started since the last metrics ping; bStats charts it then resets. */
    private final AtomicInteger gamesStarted = new AtomicInteger();

    @Override
    public void onEnable() {
        // Writes the bundled config only when no config file exists yet, so later getConfig reads
        // see the defaults and any edits the admin has made.
        saveDefaultConfig();

        worlds = new WorldManager(this);
        worlds.ensureLobby();

        game = new Game(this, worlds);
        getServer().getPluginManager().registerEvents(new GameListeners(this, game, worlds), this);

        // Bukkit returns null for a command not declared in the plugin description, so the
        // executor is attached only when one is found.
        if (getCommand("itemhunt") != null) {
            ItemHuntCommand cmd = new ItemHuntCommand();
            getCommand("itemhunt").setExecutor(cmd);
            getCommand("itemhunt").setTabCompleter(cmd);
        }

        // Anonymous usage stats via bStats.
        Metrics metrics = new Metrics(this, BSTATS_ID);
        // The chart callback reads the count and zeroes it in one atomic step, so a start counted
        // between the read and the reset is not lost; three starts since the last ping report 3,
        // and the next ping starts from 0.
        metrics.addCustomChart(new SingleLineChart("games_started", () -> gamesStarted.getAndSet(0)));

        // Optional update check, gated by config.
        if (getConfig().getBoolean("update-check", true)) {
            new UpdateChecker(this).start();
        }

        getLogger().info("Item Hunt Lite enabled.");
    }

    @Override
    public void onDisable() {
        // Stops a running game on shutdown so participants are not left mid-game; the null check
        // covers an enable that failed before the game was built.
        if (game != null && game.isActive()) game.stop();
    }

    // -------- commands --------

    private final class ItemHuntCommand implements TabExecutor {
        @Override
        public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
            // No arguments falls through to help, and lowercasing lets "NewGame" match "newgame".
            String sub = args.length > 0 ? args[0].toLowerCase() : "help";
            switch (sub) {
                case "newgame"   -> newgame(sender);
                case "setup"     -> setup(sender);
                case "autogame"  -> autogame(sender);
                case "stop"      -> stop(sender);
                case "leave"     -> leave(sender);
                case "lobby", "spawn" -> lobby(sender);
                case "reload"    -> reload(sender);
                default          -> help(sender);
            }
            // Always returns true, so Bukkit never prints the usage text, even for unknown
            // subcommands, which are shown help instead.
            return true;
        }

        /** Build a fresh arena and stop there — the admin then picks the item with /itemhunt setup. */
        private void newgame(CommandSender sender) {
            if (!admin(sender)) return;
            if (game.isActive()) { msg(sender, "&cStop the current game first (/itemhunt stop)."); return; }
            msg(sender, "&7Building a fresh arena…");
            // The border size is read at call time and defaults to 200 when the key is missing.
            World world = worlds.newGame(getConfig().getInt("border-size", 200));
            if (world == null) { msg(sender, "&cWorld generation failed — see console."); return; }
            msg(sender, "&aArena ready!");
            msg(sender, "&eNext: &fhold the item &eplayers must hunt, then run &f/itemhunt setup&e to start.");
            msg(sender, "&7(Or skip all this and just run &f/itemhunt autogame&7 for an instant random game.)");
        }

        /** Start the game with whatever item the admin is HOLDING — builds the world first if there isn't one. */
        private void setup(CommandSender sender) {
            // admin() already tells a denied sender why; a console sender that passes the check
            // still falls through to the in-game-only message below.
            if (admin(sender) && sender instanceof Player p) {
                ItemStack held = p.getInventory().getItemInMainHand();
                if (held == null || held.getType().isAir()) {
                    msg(sender, "&cHold the item you want players to hunt for, then run /itemhunt setup.");
                    return;
                }
                // The held stack is cloned so later changes to the player's hand do not alter the
                // target; freshWorld false reuses an existing arena and builds one only if none
                // exists.
                startWith(sender, held.clone(), "manual", false);
                return;
            }
            if (!(sender instanceof Player)) msg(sender, "&cRun this in-game (it uses your held item as the target).");
        }

        /** One-command EVERYTHING: fresh world + random item + start (the easy / no-thought path). */
        private void autogame(CommandSender sender) {
            if (!admin(sender)) return;
            if (game.isActive()) { msg(sender, "&cA game is already running (/itemhunt stop to end it)."); return; }

            // Pick a random hunt item from the configured pool, falling back to diamond.
            List<Material> pool = new ArrayList<>();
            // Entries are trimmed and matched by material name; unknown names and materials that
            // are not items are skipped.
            for (String s : getConfig().getStringList("auto-item-pool")) {
                Material m = Material.matchMaterial(s.trim());
                if (m != null && m.isItem()) pool.add(m);
            }
            // An empty or fully invalid pool falls back to diamond, so the random pick below
            // always has at least one element.
            if (pool.isEmpty()) pool.add(Material.DIAMOND);
            // nextInt(size) gives an index from 0 to size-1, so with three valid entries each has
            // a one-in-three chance.
            Material pick = pool.get(ThreadLocalRandom.current().nextInt(pool.size()));

            msg(sender, "&aAuto game — doing everything for you: fresh world + random item!");
            startWith(sender, new ItemStack(pick), "auto", true);
        }

        /** Start a game hunting {@code target}, with all online players as participants.
         *  If {@code freshWorld} (or no world exists yet) a new arena is built first. */
        private void startWith(CommandSender sender, ItemStack target, String mode, boolean freshWorld) {
            // Rechecked here because setup reaches this method without checking for an active game
            // itself.
            if (game.isActive()) { msg(sender, "&cA game is already running (/itemhunt stop to end it)."); return; }

            // A snapshot of who is online now; players who join later are not participants.
            List<Player> participants = new ArrayList<>(getServer().getOnlinePlayers());
            if (participants.isEmpty()) { msg(sender, "&cNo players online to start a game."); return; }

            // Build a fresh arena when asked, or when none exists yet (e.g. first time via /itemhunt setup).
            if (freshWorld || worlds.gameWorld() == null) {
                if (freshWorld) msg(sender, "&7Building a fresh arena…");
                // newGame deletes and regenerates the arena; a null result aborts before the game
                // starts, so no game ever runs without a world.
                if (worlds.newGame(getConfig().getInt("border-size", 200)) == null) {
                    msg(sender, "&cWorld generation failed — see console."); return;
                }
            }

            // The counter and log line only follow a successful start; a failed start only tells
            // the sender.
            if (game.start(target, participants)) {
                gamesStarted.incrementAndGet(); // counted for the bStats chart
                getLogger().info("[" + mode + "] game started, target=" + target.getType()
                        + ", players=" + participants.size());
            } else {
                msg(sender, "&cCould not start the game — see console.");
            }
        }

        private void stop(CommandSender sender) {
            if (!admin(sender)) return;
            if (!game.isActive()) { msg(sender, "&7No game is running."); return; }
            game.stop();
            msg(sender, "&aGame stopped.");
        }

        private void leave(CommandSender sender) {
            if (!(sender instanceof Player p)) return;
            // Both checks are needed: a player can only leave an active game they are part of.
            if (!game.isActive() || !game.isParticipant(p.getUniqueId())) {
                msg(sender, "&7You're not in a game.");
                return;
            }
            game.leave(p);
            msg(sender, "&aYou left the game.");
        }

        private void lobby(CommandSender sender) {
            if (!(sender instanceof Player p)) return;
            // Teleporting is refused only when the player is a participant and the game is
            // running; in every other case they are sent to the lobby.
            if (game.isParticipant(p.getUniqueId()) && game.isRunning()) {
                msg(sender, "&cYou're in a running game — &f/itemhunt leave&c to forfeit.");
                return;
            }
            worlds.sendToLobby(p);
            msg(sender, "&aTeleported to the lobby.");
        }

        private void reload(CommandSender sender) {
            if (!admin(sender)) return;
            // Values such as border-size and auto-item-pool are read when each command runs, so
            // they take effect on the next command.
            reloadConfig();
            msg(sender, "&aConfig reloaded.");
        }

        private void help(CommandSender sender) {
            msg(sender, "&b&lItem Hunt Lite &7— two ways to start a game:");
            msg(sender, "&a1) Instant: &f/itemhunt autogame &7— does EVERYTHING (fresh world, random item, all players).");
            msg(sender, "&a2) Custom: &f/itemhunt newgame &7→ hold an item → &f/itemhunt setup &7(you pick the item).");
            msg(sender, " ");
            msg(sender, "&e/itemhunt autogame &7— instant full game, random item (admin)");
            msg(sender, "&e/itemhunt newgame &7— build a fresh arena, then use /itemhunt setup (admin)");
            msg(sender, "&e/itemhunt setup &7— start a game with the item you're holding (admin)");
            msg(sender, "&e/itemhunt stop &7— end the current game (admin)");
            msg(sender, "&e/itemhunt leave &7— forfeit the game you're in");
            msg(sender, "&e/itemhunt lobby &7— go to the lobby");
            msg(sender, "&e/itemhunt reload &7— reload the config (admin)");
            msg(sender, " ");
            msg(sender, "&7Want the full experience (auto-queue, votes, ranks)? Play &bgame-server.example");
        }

        private boolean admin(CommandSender sender) {
            if (!sender.hasPermission("itemhunt.admin")) {
                msg(sender, "&cYou don't have permission.");
                return false;
            }
            return true;
        }

        @Override
        public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
            if (args.length == 1) {
                // Copied into a mutable list because List.of is immutable and removeIf changes the
                // list; the prefix "s" leaves setup and stop.
                List<String> subs = new ArrayList<>(List.of("newgame", "setup", "autogame", "stop", "leave", "lobby", "reload", "help"));
                String prefix = args[0].toLowerCase();
                subs.removeIf(s -> !s.startsWith(prefix));
                return subs;
            }
            return List.of();
        }
    }

    /** Legacy &amp;-colour messages to the player / console. */
    private void msg(CommandSender sender, String legacy) {
        // Every message gets the same coloured prefix before being passed to Text.of, so the
        // &-codes in the text are handled together.
        sender.sendMessage(Text.of("&8[&bItemHunt&8] &r" + legacy));
    }
}
