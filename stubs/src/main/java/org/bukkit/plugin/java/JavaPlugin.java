// Stand-in for Paper's JavaPlugin: a loaded plug-in's folder, config, commands and logger.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.*;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Logger logger = Logger.getAnonymousLogger();
    private Server server;
    private PluginDescriptionFile description;
    private File dataFolder;
    private FileConfiguration config;
    private boolean enabled;

    public final void init(Server server, PluginDescriptionFile description, File dataFolder) {
        this.server = server;
        this.description = description;
        this.dataFolder = dataFolder;
        for (String name : description.getCommands()) commands.put(name, new PluginCommand(name));
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override public void publish(LogRecord r) {
                server.getConsoleSender().receive("[" + r.getLevel() + "] [" + description.getName() + "] " + r.getMessage());
            }
            @Override public void flush() {}
            @Override public void close() {}
        });
    }

    public void onEnable() {}

    public void onDisable() {}

    /** Enables (onEnable) or disables (onDisable, then its tasks are dropped) the plug-in. */
    public final void setEnabled(boolean enable) {
        if (enabled == enable) return;
        enabled = enable;
        if (enable) {
            // An exception from onEnable propagates here, while Paper logs it and disables the
            // plug-in.
            onEnable();
        } else {
            onDisable();
            // Only tasks are dropped here, and listeners stay registered, whereas Paper's disable
            // also unregisters them.
            server.cancelTasks(this);
        }
    }

    @Override public final boolean isEnabled() { return enabled; }
    @Override public final File getDataFolder() { return dataFolder; }
    @Override public final PluginDescriptionFile getDescription() { return description; }
    @Override public final Logger getLogger() { return logger; }
    public final Server getServer() { return server; }
    public PluginCommand getCommand(String name) { return commands.get(name); }

    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        file.getParentFile().mkdirs();
        try (InputStream in = getClass().getResourceAsStream("/config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Unlike Paper, the jar's config.yml is not added as defaults, so keys missing from the file
     * read as absent.
     */
    public void reloadConfig() { config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml")); }
}
