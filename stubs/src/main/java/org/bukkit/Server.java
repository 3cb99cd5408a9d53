// Stand-in for the Paper server: a small host that loads plug-ins, keeps worlds and players, and runs ticks.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.*;
import java.util.concurrent.locks.LockSupport;

import net.kyori.adventure.text.Component;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.*;
import org.bukkit.inventory.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class Server implements BukkitScheduler {
    private final File folder;
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final List<Player> players = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final List<BukkitTask> tasks = Collections.synchronizedList(new ArrayList<>());
    private final CommandSender console = new CommandSender("Console", true);
    private long tick;
    private long lastTickNanos = System.nanoTime();

    public Server(File folder) {
        this.folder = folder;
        folder.mkdirs();
        Bukkit.server = this;
    }

    /** Loads a plug-in from a jar or a classes folder by its plugin.yml; enable it with setEnabled(true). */
    public JavaPlugin load(File jarOrClasses) throws Exception {
        ClassLoader loader = new URLClassLoader(new URL[] {jarOrClasses.toURI().toURL()}, getClass().getClassLoader());
        PluginDescriptionFile description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new PluginDescriptionFile(in);
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.init(this, description, new File(folder, "plugins/" + description.getName()));
        plugins.add(plugin);
        return plugin;
    }

    public PluginManager getPluginManager() { return pluginManager; }

    public CommandSender getConsoleSender() { return console; }

    /** Runs a typed command line ("/itemhunt setup") as the sender. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.substring(1).trim().split(" +");
        PluginCommand command = command(words[0]);
        if (command == null) sender.sendMessage(Component.text("Unknown command: " + words[0]));
        else command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** What the command's tab completer offers for a partly typed line ("/itemhunt s"). */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.substring(1).split(" ", -1);
        PluginCommand command = command(words[0]);
        return command == null ? List.of() : command.tabComplete(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private PluginCommand command(String name) {
        for (JavaPlugin plugin : plugins) if (plugin.isEnabled() && plugin.getCommand(name) != null) return plugin.getCommand(name);
        return null;
    }

    public Player join(String name, boolean op) {
        World first = worlds.values().stream().findFirst().orElse(null);
        Player player = new Player(name, op, first == null ? null : first.getSpawnLocation());
        players.add(player);
        pluginManager.callEvent(new org.bukkit.event.player.PlayerJoinEvent(player));
        return player;
    }

    public Collection<Player> getOnlinePlayers() { return List.copyOf(players); }

    public Player getPlayer(UUID id) {
        for (Player p : players) if (p.getUniqueId().equals(id)) return p;
        return null;
    }

    /** A click in an open inventory view; applied as the server does unless a handler cancels it. */
    public InventoryClickEvent click(InventoryView view, int rawSlot, InventoryAction action, int hotbarButton) {
        Inventory top = view.getTopInventory(), bottom = view.getBottomInventory();
        Inventory clicked = rawSlot < top.getSize() ? top : bottom;
        int slot = clicked == top ? rawSlot : rawSlot - top.getSize();
        InventoryClickEvent event = pluginManager.callEvent(new InventoryClickEvent(view, clicked, slot, action, hotbarButton));
        if (event.isCancelled()) return event;
        ItemStack current = clicked.getItem(slot);
        switch (action) {
            case MOVE_TO_OTHER_INVENTORY -> {
                clicked.setItem(slot, null);
                (clicked == top ? bottom : top).addItem(current);
            }
            case HOTBAR_SWAP, HOTBAR_MOVE_AND_READD -> {
                int key = hotbarButton < 0 ? 40 : hotbarButton; // -1: the off-hand swap key
                clicked.setItem(slot, bottom.getItem(key));
                bottom.setItem(key, current);
            }
            default -> {
                clicked.setItem(slot, view.getCursor());
                view.setCursor(current);
            }
        }
        return event;
    }

    /** The cursor's item dragged over raw slots; it lands in the first of them unless a handler cancels. */
    public InventoryDragEvent drag(InventoryView view, Set<Integer> rawSlots) {
        InventoryDragEvent event = pluginManager.callEvent(new InventoryDragEvent(view, rawSlots, view.getCursor()));
        if (event.isCancelled()) return event;
        int raw = rawSlots.iterator().next(), size = view.getTopInventory().getSize();
        if (raw < size) view.getTopInventory().setItem(raw, view.getCursor());
        else view.getBottomInventory().setItem(raw - size, view.getCursor());
        view.setCursor(null);
        return event;
    }

    public World createWorld(WorldCreator creator) {
        World world = worlds.get(creator.name());
        if (world != null) return world;
        new File(folder, creator.name()).mkdirs();
        world = new World(creator.name(), creator.type() == WorldType.NORMAL, creator.seed());
        worlds.put(creator.name(), world);
        return world;
    }

    public World getWorld(String name) { return worlds.get(name); }

    /**
     * Ignores save and unloads even with players inside, unlike Paper, which returns false while
     * the world still has players or is the main world.
     */
    public boolean unloadWorld(World world, boolean save) { return worlds.remove(world.getName()) != null; }

    public File getWorldContainer() { return folder; }

    public BukkitScheduler getScheduler() { return this; }

    /** Advances the server by this many ticks, in real time, running the tasks that fall due. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            LockSupport.parkNanos(lastTickNanos + 50_000_000L - System.nanoTime());
            lastTickNanos = System.nanoTime();
            tick++;
            for (BukkitTask task : tasks.toArray(new BukkitTask[0])) {
                if (task.run(tick)) tasks.remove(task);
            }
        }
    }

    @Override public BukkitTask runTask(Plugin plugin, Runnable task) { return runTaskTimer(plugin, task, 1, 0); }

    @Override public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return runTaskTimer(plugin, task, delay, 0); }

    @Override public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        BukkitTask scheduled = new BukkitTask(plugin, task, tick + Math.max(1, delay), period);
        tasks.add(scheduled);
        return scheduled;
    }

    /** Drops a plug-in's tasks, as the server does when it disables the plug-in. */
    public void cancelTasks(Plugin plugin) {
        tasks.removeIf(task -> task.getOwner() == plugin);
    }
}
