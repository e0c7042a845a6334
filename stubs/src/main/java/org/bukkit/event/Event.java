// Stand-in for Bukkit's API (not Bukkit): an event. Each event class keeps its handlers in a static
// HandlerList, given by getHandlers() and by the class's static getHandlerList().
package org.bukkit.event;

public abstract class Event {
    public abstract HandlerList getHandlers();
}
