// Stand-in for Bukkit's API (not Bukkit): registers a listener's @EventHandler methods in the handler
// list of the event class each takes, and calls events. A handler that throws is reported on the
// console and the others still run.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.bukkit.Bukkit;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            EventHandler annotation = method.getAnnotation(EventHandler.class);
            if (annotation == null) {
                continue;
            }
            Class<?> type = method.getParameterTypes()[0];
            try {
                HandlerList handlers = (HandlerList) type.getMethod("getHandlerList").invoke(null);
                handlers.register(annotation.priority(), event -> {
                    if (!type.isInstance(event)) {
                        return;
                    }
                    try {
                        method.invoke(listener, event);
                    } catch (InvocationTargetException | IllegalAccessException e) {
                        Bukkit.getServer().getConsoleSender().sendMessage("could not pass "
                                + event.getClass().getSimpleName() + " to " + method.getName() + ": " + e.getCause());
                    }
                });
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(type + " has no static getHandlerList()", e);
            }
        }
    }

    public void callEvent(Event event) {
        event.getHandlers().call(event);
    }
}
