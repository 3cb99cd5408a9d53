/*
 * Common base for the plug-in tests. enable builds a new Server in the JUnit temp folder and, if
 * given settings, writes a config with them. It then loads the plug-in from target/classes and
 * enables it. start first adds the QUICK settings and afterwards joins Admin, an op, and Steve.
 * The other helpers send /itemhunt commands, fire events through the plugin manager and search
 * each sender's received lines, and disable runs after every test.
 */
package no.solsavia.itemhuntlite;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.io.TempDir;

/** The plug-in loaded from target/classes by its plugin.yml into the stand-in server, as Paper would. */
abstract class InHost {
    static final String LOBBY = WorldManager.LOBBY, GAME = WorldManager.GAME, LOBBY_SPAWN = LOBBY + " 0.5 100.0 0.5";
    /**
     * Fast games: no update check, a three-second countdown, and feathers as the only hunted item.
     */
    static final String[] QUICK = {"update-check: false", "countdown-seconds: 3", "auto-item-pool: [feather]"};

    @TempDir File folder;
    Server server;
    JavaPlugin plugin;
    Player admin, steve;

    /** Enables the plug-in; "key: value" settings replace those lines of the shipped config.yml first. */
    void enable(String... settings) {
        server = new Server(folder);
        try {
            // With no settings no config is written, which leaves the plug-in to write its own.
            if (settings.length > 0) {
                String config = Files.readString(Path.of("target/classes/config.yml"));
                // Replaces the first line that begins with the key, so countdown-seconds: 5
                // overwrites countdown-seconds: 3. Later settings therefore win over QUICK, and a
                // key missing from the config changes nothing.
                for (String setting : settings) config = config.replaceFirst("(?m)^" + setting.split(":")[0] + ":.*$", setting);
                Files.createDirectories(configFile().getParent());
                Files.writeString(configFile(), config);
            }
            plugin = server.load(new File("target/classes"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        plugin.setEnabled(true);
    }

    /** QUICK games, then these settings, with Admin (an op) and Steve online. */
    void start(String... settings) {
        String[] all = java.util.Arrays.copyOf(QUICK, QUICK.length + settings.length);
        System.arraycopy(settings, 0, all, QUICK.length, settings.length);
        enable(all);
        admin = server.join("Admin", true);
        steve = server.join("Steve", false);
    }

    Path configFile() { return folder.toPath().resolve("plugins/ItemHuntLite/config.yml"); }

    void cmd(CommandSender sender, String words) { server.dispatch(sender, "/itemhunt " + words); }

    <E extends Event> E fire(E event) { return server.getPluginManager().callEvent(event); }

    /**
     * Matches any part of any line received so far, so old lines still count until they are
     * cleared.
     */
    static boolean got(CommandSender who, String text) { return who.received().stream().anyMatch(line -> line.contains(text)); }

    static void saw(CommandSender who, String text) { assertTrue(got(who, text), who.getName() + " was not shown: " + text); }

    @AfterEach
    void disable() {
        if (plugin != null) plugin.setEnabled(false);
    }
}
