// Stand-in for Bukkit's server (not Bukkit): it loads one plug-in with its own class loader, enables it
// and plays the game side from console lines, one command a line. `java -jar stubs.jar <plug-in jar>`
// reads the lines from standard input until `stop`; `command` takes one line and returns what it printed.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.HandlerList;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    int lastId;
    private final File root;
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final StringBuilder out = new StringBuilder();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            out.append(message).append('\n');
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    private JavaPlugin plugin;
    private Set<String> commands;

    /** A server whose plug-ins keep their data under root/plugins. */
    public Server(File root) {
        this.root = root;
        // Each new Server takes over the static slot without a check, while Bukkit throws when the
        // server is set a second time.
        Bukkit.server = this;
        HandlerList.unregisterAll();
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        System.out.print(server.load(new File(args[0])));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            System.out.print(server.command(line));
        }
        server.plugin.onDisable();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    /** Loads the plug-in jar or classes folder by its plugin.yml, hands it plugins/<name>/ and enables it. */
    @SuppressWarnings("unchecked")
    public String load(File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        commands = ((Map<String, Object>) description.get("commands")).keySet();
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(root, "plugins/" + description.get("name")));
        plugin.onEnable();
        console.sendMessage("enabled " + description.get("name") + " " + description.get("version"));
        return flush();
    }

    /** Runs one console line and returns what it printed. */
    public String command(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
            case "op":
                player(words[1]).setOp(true);
                break;
            case "as":
                run(player(words[1]), words, 2);
                break;
            case "join":
                getWorld(words[2]).add(new Player(++lastId, words[1], location(words)));
                break;
            case "spawn":
                Entity spawned = getWorld(words[2]).spawnEntity(location(words), EntityType.valueOf(words[1].toUpperCase()));
                if (words.length > 6) {
                    ((LivingEntity) spawned).setCustomName(words[6]);
                }
                break;
            case "tick":
                scheduler.tick(words.length > 1 ? Integer.parseInt(words[1]) : 1);
                break;
            case "target":
                // The target is set first, so that a handler may change it, and put back if cancelled.
                Monster monster = (Monster) entity(words[1]);
                LivingEntity old = monster.getTarget();
                // In Bukkit the event fires before the mob's target changes, and the event's own
                // target is applied. Here a handler already sees the new target on the mob, and a
                // target set on the event is never applied.
                monster.setTarget(words[2].equals("none") ? null : (LivingEntity) entity(words[2]));
                if (report(new EntityTargetEvent(monster, monster.getTarget()))) {
                    monster.setTarget(old);
                }
                break;
            case "attack":
                damage(new EntityDamageByEntityEvent(entity(words[1]), entity(words[2]), DamageCause.ENTITY_ATTACK), words);
                break;
            case "burn":
                damage(new EntityDamageEvent(entity(words[1]), DamageCause.valueOf(words[2].toUpperCase())), words);
                break;
            case "ignite":
                report(new EntityCombustEvent(entity(words[1])));
                break;
            case "kill":
                kill((LivingEntity) entity(words[1]));
                break;
            case "list":
                for (World world : worlds.values()) {
                    for (Entity entity : world.getEntities()) {
                        console.sendMessage(entity.toString());
                    }
                }
                break;
            default:
                run(console, words, 0);
            }
        } catch (RuntimeException e) {
            console.sendMessage("error: " + e.getMessage());
        }
        return flush();
    }

    private String flush() {
        String text = out.toString();
        out.setLength(0);
        return text;
    }

    private World getWorld(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    /** The location named by words 2 to 5: world x y z. */
    private Location location(String[] words) {
        return new Location(getWorld(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
    }

    private void run(CommandSender sender, String[] words, int at) {
        if (!commands.contains(words[at])) {
            throw new IllegalArgumentException("unknown command " + words[at]);
        }
        plugin.onCommand(sender, new Command(words[at]), words[at], Arrays.copyOfRange(words, at + 1, words.length));
    }

    /** Calls the event, prints whether it was cancelled and returns that. */
    private boolean report(EntityEvent event) {
        pluginManager.callEvent(event);
        console.sendMessage(event.getClass().getSimpleName() + (event.isCancelled() ? " cancelled" : " not cancelled"));
        return event.isCancelled();
    }

    /** Damage that is not cancelled lowers health by the amount in word 3 (1 when left out). */
    private void damage(EntityDamageEvent event, String[] words) {
        if (!report(event)) {
            LivingEntity victim = (LivingEntity) event.getEntity();
            // Health drops by the typed amount, not by the event's damage, so a handler that
            // changes the damage has no effect, unlike Bukkit.
            victim.damage(words.length > 3 ? Double.parseDouble(words[3]) : 1);
            if (victim.getHealth() <= 0) {
                kill(victim);
            }
        }
    }

    private void kill(LivingEntity entity) {
        pluginManager.callEvent(new EntityDeathEvent(entity));
        entity.remove();
    }

    private Player player(String name) {
        return (Player) find(e -> e instanceof Player && ((Player) e).getName().equals(name), "player " + name);
    }

    private Entity entity(String id) {
        int number = Integer.parseInt(id.replace("#", ""));
        return find(e -> e.getEntityId() == number, "entity #" + number);
    }

    private Entity find(Predicate<Entity> test, String what) {
        for (World world : worlds.values()) {
            for (Entity entity : world.getEntities()) {
                if (test.test(entity)) {
                    return entity;
                }
            }
        }
        throw new IllegalArgumentException("no " + what);
    }
}
