// Stand-in for Bukkit's API (not Bukkit): the handlers of one event class, run in priority order.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

public class HandlerList {
    private final Map<EventPriority, List<Consumer<Event>>> handlers = new EnumMap<>(EventPriority.class);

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
