/*
 * Makes hostile mobs harder to fight in the worlds listed under EnabledWorlds. onCreatureSpawn
 * waits one second after each spawn, removes an untagged monster with no player inside the
 * SearchPlayer box, and fires CreatureAfterSpawnEvent when a player is there.
 * onCreatureAfterSpawnEvent, in this same class, swaps that monster for a new one of the same type
 * and, based on the Dificultad value, adds speed, health, armour, a charged creeper or extra
 * companion mobs. Each mob the plugin spawns gets "spawnedOnce" metadata, the shared state that
 * makes the delayed check skip it instead of replacing it again. setPlayerTarget then points each
 * strengthened mob at a nearby player.
 */
package net.quavovia.ddd;

import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.entity.Spider;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitScheduler;

public class MobListener implements Listener {

    /**
     * Used to read the config on each event and to own the scheduled tasks and metadata values.
     */
    DDD plugin;

    public MobListener(DDD instance) {
        plugin = instance;
    }

    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCreatureAfterSpawnEvent(CreatureAfterSpawnEvent e) {
        // One value owned by the plugin, shared by every mob tagged in this call, including the
        // companions spawned later by the scheduled tasks that capture it; only the presence of
        // the key is ever checked.
        final MetadataValue spawnedOnceValue = new FixedMetadataValue(plugin, true);
        final LivingEntity ent = e.getEntity();
        // Only Monster instances are handled; any other LivingEntity in the event is left
        // untouched.
        if (ent instanceof Monster) {
            // Replace the original mob with a fresh one marked so it is not processed again
            final Monster replacedEntity = (Monster) ent.getWorld().spawnEntity(ent.getLocation(), ent.getType());
            // spawnEntity fires its own CreatureSpawnEvent, whose check runs 20 ticks later; the
            // tag is set in this same tick, so that check finds it and returns instead of
            // replacing the mob again.
            replacedEntity.setMetadata("spawnedOnce", spawnedOnceValue);
            ent.remove();
            // Monster types not matched below (and creepers or spiders on Normal) stay as plain
            // tagged replacements with no changes.
            if (replacedEntity.getType() == EntityType.ZOMBIE) {
                // Compared without regard to case against the values the /ddd command writes; any
                // other value leaves the zombie unchanged.
                if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
                    // Amplifier 4 is Speed V, since amplifier 0 is level I; 288000 ticks at 20
                    // ticks a second is 14400 seconds, four hours.
                    replacedEntity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 4));
                    // Max health is raised before current health, because Bukkit rejects a health
                    // value above the current maximum; 50 points is 25 hearts.
                    replacedEntity.setMaxHealth(50);
                    replacedEntity.setHealth(50);
                    EntityEquipment equipment = replacedEntity.getEquipment();
                    equipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
                    equipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
                    equipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
                    equipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
                    equipment.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
                    setPlayerTarget(replacedEntity);
                    ent.remove();
                    Random rand = new Random();
                    int randomChance = 100;
                    // nextInt(100) returns 0 to 99, so chance < 50 matches 50 of the 100 values, a
                    // 50% chance.
                    int chance = rand.nextInt(randomChance);
                    if (chance < 50) {
                        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
                        // Runs two ticks (a tenth of a second) later on the main thread and reads
                        // replacedEntity's location at that moment, so the companions appear
                        // wherever the zombie has moved by then.
                        scheduler.runTaskLater(plugin, new Runnable() {
                            @Override
                            public void run() {
                                // Two extra zombies, each with iron gear, Speed V and 50 health,
                                // tagged so their own delayed spawn checks skip them.
                                Monster replacement2 = (Monster) replacedEntity.getWorld().spawnEntity(replacedEntity.getLocation(), EntityType.ZOMBIE);
                                Monster replacement3 = (Monster) replacedEntity.getWorld().spawnEntity(replacedEntity.getLocation(), EntityType.ZOMBIE);
                                replacement2.setMetadata("spawnedOnce", spawnedOnceValue);
                                replacement3.setMetadata("spawnedOnce", spawnedOnceValue);
                                replacement2.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 4));
                                replacement2.setMaxHealth(50);
                                replacement2.setHealth(50);
                                EntityEquipment equipment3 = replacement3.getEquipment();
                                equipment3.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                                equipment3.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                                equipment3.setBoots(new ItemStack(Material.IRON_BOOTS));
                                equipment3.setHelmet(new ItemStack(Material.IRON_HELMET));
                                equipment3.setItemInHand(new ItemStack(Material.IRON_SWORD));
                                replacement3.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 4));
                                replacement3.setMaxHealth(50);
                                replacement3.setHealth(50);
                                EntityEquipment equipment2 = replacement2.getEquipment();
                                equipment2.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                                equipment2.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                                equipment2.setBoots(new ItemStack(Material.IRON_BOOTS));
                                equipment2.setHelmet(new ItemStack(Material.IRON_HELMET));
                                equipment2.setItemInHand(new ItemStack(Material.IRON_SWORD));
                                setPlayerTarget(replacement3);
                                setPlayerTarget(replacement2);
                            }
                        }, 2L);
                    }
                    ent.remove();
                } else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
                    replacedEntity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 3));
                    replacedEntity.setMaxHealth(35);
                    replacedEntity.setHealth(35);
                    EntityEquipment equipment = replacedEntity.getEquipment();
                    equipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                    equipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                    equipment.setBoots(new ItemStack(Material.IRON_BOOTS));
                    equipment.setHelmet(new ItemStack(Material.IRON_HELMET));
                    equipment.setItemInHand(new ItemStack(Material.IRON_SWORD));
                    setPlayerTarget(replacedEntity);
                    Random rand = new Random();
                    int randomChance = 100;
                    int chance = rand.nextInt(randomChance);
                    if (chance < 30) {
                        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
                        scheduler.runTaskLater(plugin, new Runnable() {
                            @Override
                            public void run() {
                                Monster replacement2 = (Monster) replacedEntity.getWorld().spawnEntity(replacedEntity.getLocation(), EntityType.ZOMBIE);
                                replacement2.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 3));
                                replacement2.setMaxHealth(35);
                                replacement2.setHealth(35);
                                replacement2.setMetadata("spawnedOnce", spawnedOnceValue);
                                EntityEquipment equipment2 = replacement2.getEquipment();
                                equipment2.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                                equipment2.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                                equipment2.setBoots(new ItemStack(Material.IRON_BOOTS));
                                equipment2.setHelmet(new ItemStack(Material.IRON_HELMET));
                                equipment2.setItemInHand(new ItemStack(Material.IRON_SWORD));
                                setPlayerTarget(replacement2);
                            }
                        }, 20L);
                    }
                } else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Normal")) {
                    // Normal zombie: Speed III and 25 health only, with no equipment and no
                    // companions.
                    replacedEntity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 2));
                    replacedEntity.setMaxHealth(25);
                    replacedEntity.setHealth(25);
                    setPlayerTarget(replacedEntity);
                }

            } else if (replacedEntity.getType() == EntityType.SKELETON) {
                // Impossible skeleton: Speed IV, 50 health, diamond armour and a bow, plus a 20%
                // chance of one iron-armoured companion with the same speed and health after 20
                // ticks.
                if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
                    replacedEntity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 3));
                    replacedEntity.setMaxHealth(50);
                    replacedEntity.setHealth(50);
                    EntityEquipment equipment = replacedEntity.getEquipment();
                    equipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
                    equipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
                    equipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
                    equipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
                    equipment.setItemInHand(new ItemStack(Material.BOW));
                    setPlayerTarget(replacedEntity);
                    Random rand = new Random();
                    int randomChance = 100;
                    int chance = rand.nextInt(randomChance);
                    if (chance < 20) {
                        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
                        scheduler.runTaskLater(plugin, new Runnable() {
                            @Override
                            public void run() {
                                Monster replacement2 = (Monster) replacedEntity.getWorld().spawnEntity(replacedEntity.getLocation(), EntityType.SKELETON);
                                replacement2.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 3));
                                replacement2.setMaxHealth(50);
                                replacement2.setHealth(50);
                                replacement2.setMetadata("spawnedOnce", spawnedOnceValue);
                                EntityEquipment equipment2 = replacement2.getEquipment();
                                equipment2.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                                equipment2.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                                equipment2.setBoots(new ItemStack(Material.IRON_BOOTS));
                                equipment2.setHelmet(new ItemStack(Material.IRON_HELMET));
                                equipment2.setItemInHand(new ItemStack(Material.BOW));
                                setPlayerTarget(replacement2);
                            }
                        }, 20L);
                    }
                } else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
                    // Hard skeleton: Speed III, iron armour and a bow, plus a 10% chance of a
                    // companion with 30 health.
                    replacedEntity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 2));
                    EntityEquipment equipment = replacedEntity.getEquipment();
                    equipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                    equipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                    equipment.setBoots(new ItemStack(Material.IRON_BOOTS));
                    equipment.setHelmet(new ItemStack(Material.IRON_HELMET));
                    equipment.setItemInHand(new ItemStack(Material.BOW));
                    setPlayerTarget(replacedEntity);
                    Random rand = new Random();
                    int randomChance = 100;
                    int chance = rand.nextInt(randomChance);
                    if (chance < 10) {
                        BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
                        scheduler.runTaskLater(plugin, new Runnable() {
                            @Override
                            public void run() {
                                Monster replacement2 = (Monster) replacedEntity.getWorld().spawnEntity(replacedEntity.getLocation(), EntityType.SKELETON);
                                replacement2.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 2));
                                replacement2.setMaxHealth(30);
                                replacement2.setHealth(30);
                                EntityEquipment equipment2 = replacement2.getEquipment();
                                equipment2.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                                equipment2.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                                equipment2.setBoots(new ItemStack(Material.IRON_BOOTS));
                                equipment2.setHelmet(new ItemStack(Material.IRON_HELMET));
                                equipment2.setItemInHand(new ItemStack(Material.BOW));
                                setPlayerTarget(replacement2);
                                // Tagged at the end of run(), still within the tick it spawned in,
                                // so its own delayed check 20 ticks later still finds the tag.
                                replacement2.setMetadata("spawnedOnce", spawnedOnceValue);
                            }
                        }, 20L);
                    }
                    // Setting this skeleton's health after scheduling does not affect the
                    // companion, which sets its own 30 health when its task runs.
                    replacedEntity.setMaxHealth(30);
                    replacedEntity.setHealth(30);
                } else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Normal")) {
                    // Normal skeleton: only given a player target, with no extra speed, health or
                    // gear.
                    setPlayerTarget(replacedEntity);
                }

            } else if (replacedEntity.getType() == EntityType.CREEPER) {
                if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
                    // A second creeper is spawned at the same spot and the tagged replacement is
                    // removed, so only this new charged creeper remains; it is tagged as well so
                    // its own spawn check skips it.
                    Creeper creeper = (Creeper) replacedEntity.getWorld().spawnEntity(replacedEntity.getLocation(), EntityType.CREEPER);
                    creeper.setPowered(true);
                    creeper.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 3));
                    replacedEntity.remove();
                    creeper.setMaxHealth(50);
                    creeper.setHealth(50);
                    setPlayerTarget(creeper);
                    creeper.setMetadata("spawnedOnce", spawnedOnceValue);
                    EntityEquipment equipment = creeper.getEquipment();
                    equipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
                    equipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
                    equipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
                    equipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
                } else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
                    // Hard creeper: also charged, but with Speed III, 30 health and iron armour.
                    Creeper creeper = (Creeper) replacedEntity.getWorld().spawnEntity(replacedEntity.getLocation(), EntityType.CREEPER);
                    creeper.setPowered(true);
                    creeper.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 2));
                    replacedEntity.remove();
                    creeper.setMaxHealth(30);
                    creeper.setHealth(30);
                    setPlayerTarget(creeper);
                    creeper.setMetadata("spawnedOnce", spawnedOnceValue);
                    EntityEquipment equipment = creeper.getEquipment();
                    equipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                    equipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                    equipment.setBoots(new ItemStack(Material.IRON_BOOTS));
                    equipment.setHelmet(new ItemStack(Material.IRON_HELMET));
                }
            } else if (replacedEntity.getType() == EntityType.SPIDER) {
                // Impossible spider: the replacement gets Speed IV, diamond armour and 50 health.
                if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
                    EntityEquipment equipment = replacedEntity.getEquipment();
                    replacedEntity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 3));
                    equipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
                    equipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
                    equipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
                    equipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
                    // A second spider always spawns right away, with no chance roll or delay; it
                    // gets iron armour and 50 health but no speed effect.
                    Spider replacement2 = (Spider) replacedEntity.getWorld().spawnEntity(replacedEntity.getLocation(), EntityType.SPIDER);
                    replacement2.setMetadata("spawnedOnce", spawnedOnceValue);
                    setPlayerTarget(replacedEntity);
                    EntityEquipment equipment2 = replacement2.getEquipment();
                    setPlayerTarget(replacement2);
                    equipment2.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                    equipment2.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                    equipment2.setBoots(new ItemStack(Material.IRON_BOOTS));
                    equipment2.setHelmet(new ItemStack(Material.IRON_HELMET));
                    replacedEntity.setMaxHealth(50);
                    replacedEntity.setHealth(50);
                    replacement2.setMaxHealth(50);
                    replacement2.setHealth(50);
                } else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
                    // Hard spider: 30 health, Speed III and iron armour; Normal spiders get
                    // nothing beyond the replacement.
                    replacedEntity.setMaxHealth(30);
                    replacedEntity.setHealth(30);
                    setPlayerTarget(replacedEntity);
                    replacedEntity.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 2));
                    EntityEquipment equipment = replacedEntity.getEquipment();
                    equipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
                    equipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
                    equipment.setBoots(new ItemStack(Material.IRON_BOOTS));
                    equipment.setHelmet(new ItemStack(Material.IRON_HELMET));
                }
            }

        }
    }

    /**
     * Reacts to every creature spawn, including those caused by this listener's own spawnEntity
     * calls, which the metadata check below filters out.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onCreatureSpawn(final CreatureSpawnEvent event) {
        // The world's name must appear in EnabledWorlds; spawns in any other world are never
        // touched, and the list is read fresh from the config on each spawn.
        if (plugin.getConfig().getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName())) {
            BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
            // One second later, keep unmarked monsters only if a player is nearby
            scheduler.runTaskLater(plugin, new Runnable() {
                @Override
                public void run() {
                    LivingEntity creature = event.getEntity();
                    // The one-second delay is what makes this work: by now any mob this plugin
                    // spawned has been tagged, so it is left as it is.
                    if (creature.hasMetadata("spawnedOnce")) {
                        return;
                    }
                    if (!creature.hasMetadata("spawnedOnce")) {
                        if (creature instanceof Monster) {
                            // A SearchPlayerXZ of zero or less, including a missing key, which
                            // getInt reads as 0, turns the check off: the monster is kept but
                            // never strengthened.
                            if (plugin.getConfig().getInt("SearchPlayerXZ") <= 0) {
                                return;
                            }
                            // getNearbyEntities takes half-sizes, so SearchPlayerXZ 32 and
                            // SearchPlayerY 16 give a box 64 blocks wide on X and Z and 32 blocks
                            // tall, centred on the monster.
                            List<Entity> nearbyEntities = creature.getNearbyEntities(plugin.getConfig().getInt("SearchPlayerXZ"), plugin.getConfig().getInt("SearchPlayerY"), plugin.getConfig().getInt("SearchPlayerXZ"));
                            boolean foundPlayer = false;
                            for (Entity entity : nearbyEntities) {
                                if (entity.getType().equals(EntityType.PLAYER)) {
                                    foundPlayer = true;
                                }
                                if (foundPlayer) {
                                    // callEvent runs onCreatureAfterSpawnEvent at once in this
                                    // tick, which replaces this creature; the break keeps the
                                    // event to one firing even when several players are nearby.
                                    Bukkit.getServer().getPluginManager().callEvent(new CreatureAfterSpawnEvent(creature));
                                    break;
                                }

                            }
                            // With no player in range the monster is removed, so mobs spawning far
                            // from every player in an enabled world disappear after one second.
                            if (!foundPlayer) {
                                event.setCancelled(true);
                                creature.remove();
                            }
                        } else {
                            return;
                        }

                    }
                }
            }, 20L);
        }
    }

    // Targets the first player found within the configured area
    public void setPlayerTarget(Monster monster) {
        boolean foundPlayer = false;
        // Uses RadiusToCheck and HeightToCheck, a separate pair of keys from the SearchPlayer
        // ones, as half-sizes of the search box around the monster.
        List<Entity> nearbyEntities = monster.getNearbyEntities(plugin.getConfig().getInt("RadiusToCheck"), plugin.getConfig().getInt("HeightToCheck"), plugin.getConfig().getInt("RadiusToCheck"));
        // The first Player in the list's order becomes the target, and that player is not
        // necessarily the nearest; with no player in range the monster's target is left unchanged.
        for (Entity entity : nearbyEntities) {
            if (!(entity instanceof Player)) {
                continue;
            }
            final Player player = (Player) entity;
            foundPlayer = true;
            monster.setTarget(player);
            break;
        }
        if (!foundPlayer) {
            return;
        }
    }
}
