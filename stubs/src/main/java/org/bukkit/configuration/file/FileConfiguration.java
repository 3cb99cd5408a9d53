// Stand-in for Paper's FileConfiguration: the top-level values of a YAML file.
package org.bukkit.configuration.file;

import java.util.*;

public class FileConfiguration {
    /**
     * A dotted path is one literal key here, while Paper walks nested sections.
     */
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public int getInt(String path, int def) { return values.get(path) instanceof Number n ? n.intValue() : def; }
    public boolean getBoolean(String path, boolean def) { return values.get(path) instanceof Boolean b ? b : def; }
    public boolean isSet(String path) { return values.containsKey(path); }

    public String getString(String path) {
        Object value = values.get(path);
        return value == null ? null : value.toString();
    }

    public List<String> getStringList(String path) {
        List<String> out = new ArrayList<>();
        if (values.get(path) instanceof List<?> list) for (Object o : list) out.add(String.valueOf(o));
        return out;
    }
}
