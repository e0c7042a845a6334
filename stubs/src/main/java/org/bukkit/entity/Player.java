// Stand-in for Bukkit's API (not Bukkit): a player online in a world. An op holds every permission,
// others none; messages to the player print on the console behind the player's name.
package org.bukkit.entity;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.CommandSender;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private boolean op;

    public Player(int id, String name, Location location) {
        super(id, EntityType.PLAYER, location);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().getConsoleSender().sendMessage("[" + name + "] " + message);
    }

    @Override
    public String toString() {
        return super.toString() + " player=" + name;
    }
}
