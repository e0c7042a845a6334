// Stand-in for Bukkit's API (not Bukkit): the handlers of one event class, run in priority order. Every
// list is kept, so that a new stand-in server can start with no handler registered.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class HandlerList {
    private static final List<HandlerList> all = new ArrayList<>();
    private final Map<EventPriority, List<Consumer<Event>>> handlers = new EnumMap<>(EventPriority.class);

    public HandlerList() {
        all.add(this);
    }

    public static void unregisterAll() {
        for (HandlerList list : all) {
            list.handlers.clear();
        }
    }

    public void register(EventPriority priority, Consumer<Event> handler) {
        handlers.computeIfAbsent(priority, p -> new ArrayList<>()).add(handler);
    }

    public void call(Event event) {
        for (List<Consumer<Event>> list : handlers.values()) {
            for (Consumer<Event> handler : list) {
                handler.accept(event);
            }
        }
    }
}
