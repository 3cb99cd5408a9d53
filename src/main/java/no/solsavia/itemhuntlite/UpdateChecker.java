/*
 * Fetches the text at the configured update-url on a background thread and compares its trimmed
 * body with the plug-in's own version. It logs an info line when the two differ and a warning when
 * anything fails. start only spawns the thread, and check catches every exception itself so none
 * escapes the thread.
 */
package no.solsavia.itemhuntlite;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.time.Duration;

/** Off the main thread, asks {@code update-url} for the newest version and logs it when it isn't ours. */
final class UpdateChecker {

    private final ItemHuntLite plugin;

    UpdateChecker(ItemHuntLite plugin) {
        this.plugin = plugin;
    }

    void start() {
        Thread thread = new Thread(this::check, "ItemHuntLite update check");
        // A daemon thread, so a slow or hanging request never keeps the JVM alive at shutdown.
        thread.setDaemon(true);
        thread.start();
    }

    private void check() {
        String current = plugin.getDescription().getVersion();
        try {
            // If update-url reads as null, URI.create throws, and the catch below logs that as a
            // failed check.
            HttpRequest request = HttpRequest.newBuilder(URI.create(plugin.getConfig().getString("update-url")))
                    .timeout(Duration.ofSeconds(10)).build();
            HttpResponse<String> response = HttpClient.newHttpClient().send(request, HttpResponse.BodyHandlers.ofString());
            // A non-200 answer goes through the same warning path as a network error.
            if (response.statusCode() != 200) throw new IOException("HTTP " + response.statusCode());
            String latest = response.body().trim();
            // Any difference counts, even an older remote version, since the strings are compared
            // and not ordered.
            if (!latest.equals(current)) {
                plugin.getLogger().info("A new version is out: " + latest + " (this server runs " + current + ").");
            }
        } catch (Exception e) {
            plugin.getLogger().warning("Update check failed: " + e);
        }
    }
}
