// Stand-in for Bukkit's API (not Bukkit): the static way to the running stand-in server.
package org.bukkit;

public final class Bukkit {
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }
}
