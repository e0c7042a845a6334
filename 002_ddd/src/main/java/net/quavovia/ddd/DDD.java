/*
 * Main plugin class that starts the mob changes and lets staff reconfigure them with the /ddd
 * command. On enable it registers both listeners and writes the default config, and the command
 * writes the Dificultad value or extends the EnabledWorlds list. MobListener reads these keys from
 * the in-memory config inside its handlers, so a command change applies to the next spawns without
 * a reload.
 */
package net.quavovia.ddd;

import java.util.List;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class DDD extends JavaPlugin {

    public void onEnable() {
        getServer().getPluginManager().registerEvents(new MobListener(this), this);
        getServer().getPluginManager().registerEvents(new OtherMobListeners(this), this);
        // saveDefaultConfig copies the bundled config.yml into the plugin folder only when none
        // exists there, so an edited config survives restarts.
        saveDefaultConfig();
    }

    public void onDisable() {
    }

    /**
     * Returns true on every path, so Bukkit never prints the command's usage text, and a sender
     * without ddd.set gets no reply at all.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("ddd")) {
            if (sender.hasPermission("ddd.set")) {
                if (args.length > 0) {
                    // English and Spanish words map to the same stored value ("imposible" and
                    // "impossible" both give "Imposible", "hard" and "dificil" both give
                    // "Dificil"), and these exact strings are what MobListener compares against;
                    // only the reply's language follows the word typed.
                    if (args[0].equalsIgnoreCase("imposible")) {
                        getConfig().set("Dificultad", "Imposible");
                        // set already changes the in-memory value the listeners read, and
                        // saveConfig writes it to disk so it survives a restart.
                        saveConfig();
                        sender.sendMessage("Dificultad cambiado a imposible. Cuidado. El nivel imposible causa mucho estres al cpu y en ALGUNOS casos podria laguear el servidor. Por favor reporta si tienes algun lag proveniente de DDD :)");
                    } else if (args[0].equalsIgnoreCase("impossible")) {
                        getConfig().set("Dificultad", "Imposible");
                        saveConfig();
                        sender.sendMessage("Difficulty changed to impossible. Beware. Impossible difficulty posses great stress to the cpu and... in SOME cases it may lag the server. Please report if you have any lag coming from DDD ;)");
                    } else if (args[0].equalsIgnoreCase("hard")) {
                        getConfig().set("Dificultad", "Dificil");
                        saveConfig();
                        sender.sendMessage("Difficulty changed to hard");
                    } else if (args[0].equalsIgnoreCase("dificil")) {
                        getConfig().set("Dificultad", "Dificil");
                        saveConfig();
                        sender.sendMessage("Dificultad cambiado a dificil");
                    } else if (args[0].equalsIgnoreCase("Normal")) {
                        getConfig().set("Dificultad", "Normal");
                        saveConfig();
                        sender.sendMessage("Difficulty changed to normal | Dificultad cambiado a normal");
                    } else if (args[0].equalsIgnoreCase("addworld")) {
                        if (args.length > 1) {
                            // No duplicate check: adding the same world twice stores it twice,
                            // which MobListener's contains lookup does not notice.
                            List<String> enabledWorlds = getConfig().getStringList("EnabledWorlds");
                            enabledWorlds.add(args[1]);
                            // getStringList returns a copy, so the list has to be written back
                            getConfig().set("EnabledWorlds", enabledWorlds);
                            sender.sendMessage("Succesfully added world to config!");
                            saveConfig();
                        } else {
                            sender.sendMessage("Numero incorrecto de argumentos | Incorrect number of arguments");
                        }
                    } else {
                        sender.sendMessage("Invalid argument | Argumento invalido");
                    }
                } else {
                    sender.sendMessage("Numero incorrecto de argumentos | Incorrect number of arguments");
                }
            }
        }
        // Also reached for a wrong command name or a missing permission, which end silently.
        return true;
    }
}
