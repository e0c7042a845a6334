// Stand-in for Bukkit's API (not Bukkit): a class whose @EventHandler methods handle events.
package org.bukkit.event;

public interface Listener {
}
