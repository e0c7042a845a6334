/*
 * Makes hostile monsters harder in the worlds listed under the EnabledWorlds config key, scaled by
 * the Dificultad value ("Dificil" or "Imposible"). Bukkit calls each handler at HIGHEST priority.
 * Targeting is steered and sometimes announced in chat. Fire damage and non-player damage to
 * monsters is cancelled. Monster hits on players may add a random potion effect, and dying
 * monsters may come back armoured or as a Giant. Imposible respawns carry spawnedOnce metadata,
 * which the targeting handler reads to skip its chat message.
 */
package net.quavovia.ddd;

import java.util.Random;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.metadata.MetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class OtherMobListeners implements Listener {
	/**
	 * Plugin instance, used for every config read and as the owner of the metadata values set on
	 * respawned mobs.
	 */
	DDD p;

	public OtherMobListeners(DDD instance) {
		this.p = instance;
		// The helper is built once here and shared by every targeting event this listener
		// receives.
		this.mb = new MobListener(instance);
	}

	MobListener mb;

	// Comportamiento de monstruos:
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityTargetEntity(EntityTargetEvent event) {
		Entity targeted = event.getTarget();
		if (targeted == null && event.getEntity() instanceof Monster) {
			Monster monsterTargeter = (Monster) event.getEntity();
			// A monster with no new target is handed to mb.setPlayerTarget. Processing then
			// continues below, where a null target matches none of the instanceof checks.
			mb.setPlayerTarget(monsterTargeter);

		}

		String difficulty = p.getConfig().getString("Dificultad");
		// On Imposible in an enabled world, a monster trying to target another monster is refused,
		// so monsters do not turn on each other.
		if (targeted instanceof Monster && difficulty.equalsIgnoreCase("Imposible") && p.getConfig()
				.getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName())) {
			event.setCancelled(true);
		} else if (event.getEntity().hasMetadata("spawnedOnce")) {
			// Monsters tagged by onEntityDeath skip the chat message below.
			return;
		} else {
			if (targeted instanceof Player) {
				Random random = new Random();
				int randomChance = 100;
				// nextInt(100) returns 0 to 99, so chance < 2 passes on 0 or 1, a 2% roll. This
				// branch does not check EnabledWorlds.
				int chance = random.nextInt(randomChance);
				if (chance < 2) {
					Player player = (Player) targeted;
					player.sendMessage(ChatColor.YELLOW + "Arghhhh!!!!!!!");
				}
			}
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityCombust(EntityCombustEvent event) {
		// Any combustion of a monster in an enabled world is cancelled, which also stops undead
		// catching fire in daylight.
		if (event.getEntity() instanceof Monster
				&& p.getConfig().getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName())) {

			event.setCancelled(true);
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDamagebyEntity(EntityDamageByEntityEvent event) {
		// getDamager is the entity that landed the hit directly, so an arrow fired by a player
		// counts as a non-player here and that hit is cancelled as well.
		if (event.getEntity() instanceof Monster && !(event.getDamager() instanceof Player)
				&& p.getConfig().getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName())) {

			event.setCancelled(true);
		} else if (event.getEntity() instanceof Player && (event.getDamager() instanceof Monster)) {
			Player player = (Player) event.getEntity();
			if (p.getConfig().getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName())
					&& p.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {

				Random random = new Random();
				int randomChance = 100;
				int chance = random.nextInt(randomChance);
				// With chance in 0..99, the else-if chain maps 0-2 to confusion, 3-4 to blindness,
				// 5-6 to slowness, 7-8 to poison and 9-10 to weakness. That makes 11 of 100 rolls
				// add an effect. The >= lower bounds repeat what the earlier branches already
				// exclude.
				if (chance <= 2) {
					// Durations are in ticks, so 600 is 30 seconds at 20 ticks per second. The
					// amplifier is zero-based, so 1 means level II.
					player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 600, 1));
					player.sendMessage(ChatColor.YELLOW + "You have been confused by: " + event.getDamager().getType());
				} else if (chance <= 4 && chance >= 3) {
					player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 300, 2));
					player.sendMessage(ChatColor.YELLOW + "You have been blinded by: " + event.getDamager().getType());
				} else if (chance <= 6 && chance >= 5) {
					player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 300, 2));
					player.sendMessage("You have been slowed down by a " + event.getDamager().getType() + "'s attack!");
				} else if (chance <= 8 && chance >= 7) {
					player.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 200, 1));
					player.sendMessage("You have been poisoned thanks to a " + event.getDamager().getType() + "'s attack!");
				} else if (chance <= 10 && chance >= 9) {
					player.addPotionEffect(new PotionEffect(PotionEffectType.WEAKNESS, 600, 1));
					player.sendMessage("You have been weakened by a: " + event.getDamager().getType());
				}
			} else if (p.getConfig().getStringList("EnabledWorlds")
					.contains(event.getEntity().getWorld().getName())
					&& p.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
				Random random = new Random();
				int randomChance = 100;
				int chance = random.nextInt(randomChance);
				// Dificil uses only the first three bands, 7 of 100 rolls, with shorter durations
				// and lower amplifiers than Imposible.
				if (chance <= 2) {
					player.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 300, 1));
					player.sendMessage(ChatColor.YELLOW + "You have been confused by: " + event.getDamager().getType());
				} else if (chance <= 4 && chance >= 3) {
					player.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 150, 1));
					player.sendMessage(ChatColor.YELLOW + "You have been blinded by: " + event.getDamager().getType());
				} else if (chance <= 6 && chance >= 5) {
					player.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 150, 1));
					player.sendMessage("You have been slowed down by a" + event.getDamager().getType() + "'s attack!");
				}

			}

		}

	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDamageforEntity(EntityDamageEvent event) {
		if (event.getEntity() instanceof Monster && event.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK
				&& p.getConfig().getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName())) {

			// FIRE_TICK is the burning that continues after ignition; it is cancelled only in
			// enabled worlds.
			event.setCancelled(true);
		} else if (event.getEntity() instanceof Monster && event.getCause() == EntityDamageEvent.DamageCause.FIRE) {

			// Damage from standing in fire is cancelled for monsters in every world, because this
			// branch has no EnabledWorlds check.
			event.setCancelled(true);
		}

	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityDeath(EntityDeathEvent event) {
		// One marker value is shared by every entity spawned in this call, and FixedMetadataValue
		// ties it to this plugin.
		final MetadataValue spawnedMarker = new FixedMetadataValue(p, true);
		if (p.getConfig().getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName())) {
			// Pillo los monsters.
			Entity dead = event.getEntity();
			if (dead instanceof Monster) {
				if (p.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
					Random random = new Random();
					int randomChance = 100;
					int chance = random.nextInt(randomChance);
					// Imposible roll: 0-39 (40%) respawns the same type, 96-99 (4%) spawns a Giant
					// instead, and 40-95 spawns nothing.
					if (chance < 40) {
						if (dead.getType() == EntityType.SKELETON) {
							// The cast holds because the dead entity is a Monster, so spawning its
							// type yields a living entity.
							LivingEntity spawned = (LivingEntity) dead.getWorld().spawnEntity(dead.getLocation(),
									event.getEntityType());
							// 288000 ticks is four hours at 20 ticks per second. Skeletons get
							// Speed IV and a bow; other monsters get Speed V and a diamond sword,
							// both with full diamond armour.
							spawned.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 3));
							// This handler never reads the tag, so a respawn that dies can roll
							// again.
							spawned.setMetadata("spawnedOnce", spawnedMarker);
							EntityEquipment equipment = spawned.getEquipment();
							equipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
							equipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
							equipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
							equipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
							equipment.setItemInHand(new ItemStack(Material.BOW));
						} else {
							LivingEntity spawned = (LivingEntity) dead.getWorld().spawnEntity(dead.getLocation(),
									event.getEntityType());
							spawned.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 4));
							spawned.setMetadata("spawnedOnce", spawnedMarker);
							EntityEquipment equipment = spawned.getEquipment();
							equipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
							equipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
							equipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
							equipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
							equipment.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
						}
					} else if (chance > 95) {
						// The Giant gets Speed III and iron gear, and is tagged like the other
						// respawns.
						LivingEntity spawned = (LivingEntity) dead.getWorld().spawnEntity(dead.getLocation(),
								EntityType.GIANT);
						spawned.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 2));
						spawned.setMetadata("spawnedOnce", spawnedMarker);
						EntityEquipment equipment = spawned.getEquipment();
						equipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
						equipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
						equipment.setBoots(new ItemStack(Material.IRON_BOOTS));
						equipment.setHelmet(new ItemStack(Material.IRON_HELMET));
						equipment.setItemInHand(new ItemStack(Material.IRON_SWORD));
					}

				}
				// A separate if rather than else if: the two string tests cannot both pass, so at
				// most one difficulty branch runs per death.
				if (p.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
					Random random = new Random();
					int randomChance = 100;
					int chance = random.nextInt(randomChance);
					// 30% of deaths respawn the same type with Speed IV and iron armour. No weapon
					// is set and no spawnedOnce tag is added, so these respawns still trigger the
					// targeting message.
					if (chance < 30) {
						LivingEntity spawned = (LivingEntity) dead.getWorld().spawnEntity(dead.getLocation(),
								dead.getType());
						spawned.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 288000, 3));
						EntityEquipment equipment = spawned.getEquipment();
						equipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
						equipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
						equipment.setBoots(new ItemStack(Material.IRON_BOOTS));
						equipment.setHelmet(new ItemStack(Material.IRON_HELMET));
					}
				}
			}
		}
	}

}
