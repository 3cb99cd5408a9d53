// Stand-in for Paper's CommandSender: prints what it is sent and keeps each line for a test to read.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

public class CommandSender {
    private final String name;
    private final boolean op;
    private final List<String> received = new CopyOnWriteArrayList<>();

    public CommandSender(String name, boolean op) {
        this.name = name;
        this.op = op;
    }

    public String getName() { return name; }

    /** An op has every permission; anyone else none. */
    public boolean hasPermission(String permission) { return op; }

    public void sendMessage(Component message) { receive(plain(message)); }

    public void receive(String line) {
        received.add(line);
        System.out.println(name + " <- " + line);
    }

    public List<String> received() { return received; }

    protected static String plain(Component component) { return PlainTextComponentSerializer.plainText().serialize(component); }
}
