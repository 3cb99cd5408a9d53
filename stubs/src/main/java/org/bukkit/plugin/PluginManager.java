// Stand-in for Paper's PluginManager: delivers each event to the @EventHandler methods that take its class.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.event.*;

public class PluginManager {
    private final List<Object[]> handlers = new ArrayList<>(); // {listener, method}

    /**
     * The plugin is ignored, so its handlers keep running after it is disabled, unlike in Paper.
     */
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(new Object[] {listener, method});
            }
        }
    }

    public <E extends Event> E callEvent(E event) {
        for (Object[] handler : handlers) {
            Method method = (Method) handler[1];
            // Handlers run in registration order here, while Paper orders them by EventPriority.
            if (method.getParameterTypes()[0] != event.getClass()) continue;
            if (event.isCancelled() && method.getAnnotation(EventHandler.class).ignoreCancelled()) continue;
            try {
                method.invoke(handler[0], event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName() + " to " + method, e);
            }
        }
        return event;
    }
}
