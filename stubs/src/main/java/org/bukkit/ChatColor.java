// Stand-in for Bukkit's API (not Bukkit): a chat colour, printed as its section-sign code.
package org.bukkit;

public enum ChatColor {
    YELLOW('e');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
