/*
 * Checks what enabling does on its own: the lobby, the written config, the log line and the help
 * reply. Also checks that the update check asks a local HTTP server and logs only a version other
 * than the plug-in's own.
 */
package no.solsavia.itemhuntlite;

import static org.junit.jupiter.api.Assertions.*;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import com.sun.net.httpserver.HttpServer;

import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.Test;

class ItemHuntLiteTest extends InHost {

    @Test
    void enablingBuildsTheVoidLobbyWritesTheConfigAndAnswers() {
        enable();
        World lobby = server.getWorld(LOBBY);
        // Quartz at (5, 99, -5) with air at (6, 99, 0) marks the lobby floor's extent, and air at
        // y 64 shows there is no ground below.
        assertEquals(Material.SMOOTH_QUARTZ, lobby.getBlockAt(5, 99, -5).getType());
        assertEquals(Material.AIR, lobby.getBlockAt(6, 99, 0).getType());
        assertEquals(Material.AIR, lobby.getBlockAt(0, 64, 0).getType());
        assertTrue(configFile().toFile().isFile());
        saw(server.getConsoleSender(), "[INFO] [ItemHuntLite] Item Hunt Lite enabled.");
        // An empty subcommand should answer with the help text.
        cmd(server.getConsoleSender(), "");
        saw(server.getConsoleSender(), "two ways to start a game");
    }

    @Test
    void updateCheckLogsOnlyAnotherVersion() throws Exception {
        AtomicReference<String> latest = new AtomicReference<>("9.9.9");
        AtomicInteger requests = new AtomicInteger();
        // Port 0 lets the system pick a free port.
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", exchange -> {
            requests.incrementAndGet();
            exchange.sendResponseHeaders(200, latest.get().length());
            exchange.getResponseBody().write(latest.get().getBytes());
            exchange.close();
        });
        http.start();
        String url = "update-url: http://127.0.0.1:" + http.getAddress().getPort() + "/latest";
        try {
            assertTrue(checkLogs(url, "update-check: true").contains("[INFO] [ItemHuntLite] A new version is out: 9.9.9"));
            // Serving the plug-in's own version should log nothing.
            latest.set(plugin.getDescription().getVersion());
            assertFalse(checkLogs(url, "update-check: true").contains("ItemHuntLite] A new version"));
            checkLogs(url, "update-check: false");
            // Two requests in total, because the run with the check off asked for nothing.
            assertEquals(2, requests.get());
        } finally {
            http.stop(0);
        }
    }

    private String checkLogs(String... settings) throws Exception {
        enable(settings);
        // Gives the update check 1.5 s of real time before the plug-in is disabled.
        Thread.sleep(1500);
        plugin.setEnabled(false);
        // Each enable makes a new Server and console, so these are this run's lines only.
        return String.join("\n", server.getConsoleSender().received());
    }
}
