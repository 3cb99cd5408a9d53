// Stand-in example: plays the Paper server for one whole Item Hunt game with the built plug-in jar.
package standin;

import java.io.File;

import org.bukkit.*;
import org.bukkit.block.Container;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

public final class Example {
    public static void main(String[] args) throws Exception {
        File target = new File(args[0]);
        File[] jars = target.listFiles((dir, name) -> name.matches("item-hunt-lite-.*\\.jar"));
        if (jars == null || jars.length == 0) throw new IllegalStateException("No item-hunt-lite jar in " + target + ": build it first");
        Server server = new Server(new File(target, "standin-server"));
        JavaPlugin plugin = server.load(jars[0]);
        plugin.setEnabled(true);
        Player admin = server.join("Admin", true), alex = server.join("Alex", false);

        System.out.println("\n== Admin holds a diamond, builds an arena and starts the hunt for it");
        admin.getInventory().addItem(new ItemStack(Material.DIAMOND));
        server.dispatch(admin, "/itemhunt newgame");
        server.dispatch(admin, "/itemhunt setup");
        server.tick(11 * 20 + 1);

        System.out.println("\n== Alex gets dirt and a diamond, and runs to where the compass points from " + alex.getLocation());
        alex.getInventory().addItem(new ItemStack(Material.DIRT), new ItemStack(Material.DIAMOND));
        Location chest = alex.getCompassTarget(), from = alex.getLocation();
        for (double step = 1, steps = Math.ceil(from.distance(chest)); step <= steps; step++) {
            Location at = from.clone().add((chest.getX() - from.getX()) * step / steps, 0, (chest.getZ() - from.getZ()) * step / steps);
            alex.teleport(at.add(0, chest.getWorld().getHighestBlockYAt(at.getBlockX(), at.getBlockZ()) + 1 - at.getY(), 0));
            server.tick(1);
        }

        System.out.println("\n== Alex opens the chest at " + chest + " and shift-clicks the dirt, then the diamond");
        InventoryView view = alex.openInventory(((Container) chest.getBlock().getState()).getInventory());
        server.click(view, 27 + 1, InventoryAction.MOVE_TO_OTHER_INVENTORY, -1);
        server.click(view, 27 + 2, InventoryAction.MOVE_TO_OTHER_INVENTORY, -1);
        server.tick(1 + 80 + 1);

        System.out.println("\n== Admin is at " + admin.getLocation() + ", Alex at " + alex.getLocation());
        plugin.setEnabled(false);
    }
}
