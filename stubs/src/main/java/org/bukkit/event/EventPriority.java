// Stand-in for Bukkit's API (not Bukkit): the order in which handlers run, first to last.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, HIGHEST
}
