/*
 * Makes hostile mobs tougher in worlds listed under the "EnabledWorlds" config key, with the
 * strength picked by the "Dificultad" string ("Imposible", "Dificil" or "Normal"). A spawn in an
 * enabled world schedules a check 30 ticks later. If the mob has no "spawnedOnce" metadata and no
 * custom name, that check fires CreatureAfterSpawnEvent, which this same listener handles to buff
 * the mob and maybe add extra mobs. Every extra mob created in that handler gets "spawnedOnce", so
 * its own delayed check stops there and the chain does not repeat. The other handlers cancel fire
 * damage and non-player damage to monsters, add random potion effects when monsters hit players,
 * and may respawn monsters when they die.
 */
package net.quavovia.ddd;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Animals;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Monster;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.CreatureSpawnEvent;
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
import org.bukkit.scheduler.BukkitScheduler;

public class MobListener implements Listener{
	
	/**
	 * Plugin instance used for three things: reading config, owning the "spawnedOnce" metadata
	 * values, and scheduling delayed tasks.
	 */
	DDD plugin;

	public MobListener(DDD instance) {
		plugin = instance;
	}
	
	// Fired by onCreatureSpawn for unnamed mobs. Depending on the "Dificultad" setting, gives monsters
	// speed, extra health and armor, may spawn additional mobs next to them, and may spawn monsters next to animals.
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onCreatureAfterSpawnEvent(CreatureAfterSpawnEvent event) {
		// One mark value is shared by every mob spawned from this call, including those made by
		// the delayed tasks, which capture it.
		final MetadataValue spawnedMark = new FixedMetadataValue(plugin, true); // Marks mobs spawned here so onCreatureSpawn does not process them again
		LivingEntity mob = event.getEntity();
		if (mob instanceof Monster) {
			// Named monsters keep their vanilla stats. Animals take the other branch, which has no
			// name check here.
			if (mob.getCustomName() == null) {
				if (mob.getType() == EntityType.ZOMBIE) {
					// Each branch re-reads "Dificultad" and compares it ignoring case, so
					// "imposible" matches too. A value matching none of the names leaves the mob
					// untouched.
					if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
						// 60*4800 = 288000 ticks, which is 4 hours at 20 ticks per second.
						// Amplifier 4 is Speed V, because amplifiers count from zero.
						mob.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60*4800, 4));
						// Max health is raised first because setHealth rejects values above the
						// current maximum; 50.0 would fail against a default cap of 20.
						mob.setMaxHealth(50.0);
						mob.setHealth(50.0);
						final EntityEquipment equipment = mob.getEquipment();
						equipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
						equipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
						equipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
						equipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
						equipment.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
						Random random = new Random();
						int randomChance = 100;
						// nextInt(100) yields 0 to 99, so chance < 50 matches 50 of the 100
						// values, a 50% roll.
						int chance = random.nextInt(randomChance);
						if (chance < 50) {
							BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
							// Runs 20 ticks (1 s) later. The task reads mob.getLocation() when it
							// runs, so the extras appear where the mob stands then, not where it
							// spawned.
							scheduler.runTaskLater(plugin, new Runnable() {
								@Override
								public void run() {
									// Spawns two extra armored zombies at the mob's location
									final LivingEntity firstSpawn = (LivingEntity) mob.getWorld().spawnEntity(mob.getLocation(),
											EntityType.ZOMBIE);
									final LivingEntity secondSpawn = (LivingEntity) mob.getWorld().spawnEntity(mob.getLocation(),
											EntityType.ZOMBIE);
									// Marking right after spawnEntity is early enough: the spawn
									// triggers onCreatureSpawn, but that check only runs 30 ticks
									// later and by then sees the mark.
									firstSpawn.setMetadata("spawnedOnce", spawnedMark);
									secondSpawn.setMetadata("spawnedOnce", spawnedMark);
									// Both extras get 50 health, Speed V and iron gear, while the
									// original zombie wears diamond.
									firstSpawn.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60*4800, 4));
									firstSpawn.setMaxHealth(50.0);
									firstSpawn.setHealth(50.0);
									EntityEquipment secondEquipment = secondSpawn.getEquipment();
									secondEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
									secondEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
									secondEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
									secondEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
									secondEquipment.setItemInHand(new ItemStack(Material.IRON_SWORD));
									secondSpawn.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60*4800, 4));
									secondSpawn.setMaxHealth(50.0);
									secondSpawn.setHealth(50.0);
									EntityEquipment firstEquipment = firstSpawn.getEquipment();
									firstEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
									firstEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
									firstEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
									firstEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
									firstEquipment.setItemInHand(new ItemStack(Material.IRON_SWORD));
								}
							}, 20L);
						}
					} else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
						// 20*60*240 is also 288000 ticks (4 hours); amplifier 3 is Speed IV.
						mob.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20*60*240, 3));
						mob.setMaxHealth(35.0);
						mob.setHealth(35.0);
						EntityEquipment equipment = mob.getEquipment();
						equipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
						equipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
						equipment.setBoots(new ItemStack(Material.IRON_BOOTS));
						equipment.setHelmet(new ItemStack(Material.IRON_HELMET));
						equipment.setItemInHand(new ItemStack(Material.IRON_SWORD));
						Random random = new Random();
						int randomChance = 100;
						int chance = random.nextInt(randomChance);
						// chance < 30 covers values 0 to 29, a 30% roll for one extra zombie.
						if (chance < 30) {
							BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
							scheduler.runTaskLater(plugin, new Runnable() {
								@Override
								public void run() {
									// Spawns one extra armored zombie at the mob's location
									final LivingEntity firstSpawn = (LivingEntity) mob.getWorld().spawnEntity(mob.getLocation(),
											EntityType.ZOMBIE);
									firstSpawn.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20*60*240, 3));
									firstSpawn.setMaxHealth(35.0);
									firstSpawn.setHealth(35.0);
									firstSpawn.setMetadata("spawnedOnce", spawnedMark);
									EntityEquipment firstEquipment = firstSpawn.getEquipment();
									firstEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
									firstEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
									firstEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
									firstEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
									firstEquipment.setItemInHand(new ItemStack(Material.IRON_SWORD));
								}
							}, 20L);
						}
					} else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Normal")) {
						// Normal zombies get only Speed III and 25 health, with no gear and no
						// extras.
						mob.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20*60*240, 2));
						mob.setMaxHealth(25.0);
						mob.setHealth(25.0);
					}
				} else if (mob.getType() == EntityType.SKELETON) {
					if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
						mob.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20*60*240, 3));
						mob.setMaxHealth(50.0);
						mob.setHealth(50.0);
						EntityEquipment equipment = mob.getEquipment();
						equipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
						equipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
						equipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
						equipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
						equipment.setItemInHand(new ItemStack(Material.BOW));
						Random random = new Random();
						int randomChance = 100;
						int chance = random.nextInt(randomChance);
						// 20% roll for one extra skeleton. It has 50 health like the original but
						// iron armor instead of diamond.
						if (chance < 20) {
							BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
							scheduler.runTaskLater(plugin, new Runnable() {
								@Override
								public void run() {
									// Spawns one extra armored skeleton at the mob's location
									final LivingEntity firstSpawn = (LivingEntity) mob.getWorld().spawnEntity(mob.getLocation(),
											EntityType.SKELETON);
									firstSpawn.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20*60*240, 3));
									firstSpawn.setMaxHealth(50.0);
									firstSpawn.setHealth(50.0);
									firstSpawn.setMetadata("spawnedOnce", spawnedMark);
									EntityEquipment firstEquipment = firstSpawn.getEquipment();
									firstEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
									firstEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
									firstEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
									firstEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
									firstEquipment.setItemInHand(new ItemStack(Material.BOW));
								}
							}, 20L);
						}	
					} else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
						// Unlike the zombie branch, health is set after the roll, at the end of
						// this branch.
						mob.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20*60*240, 2));
						EntityEquipment equipment = mob.getEquipment();
						equipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
						equipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
						equipment.setBoots(new ItemStack(Material.IRON_BOOTS));
						equipment.setHelmet(new ItemStack(Material.IRON_HELMET));
						equipment.setItemInHand(new ItemStack(Material.BOW));
						Random random = new Random();
						int randomChance = 100;
						int chance = random.nextInt(randomChance);
						// 10% roll for one extra skeleton with 30 health and iron gear.
						if (chance < 10) {
							BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
							scheduler.runTaskLater(plugin, new Runnable() {
								@Override
								public void run() {
									final LivingEntity firstSpawn = (LivingEntity) mob.getWorld().spawnEntity(mob.getLocation(),
											EntityType.SKELETON);
									firstSpawn.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20*60*240, 2));
									firstSpawn.setMaxHealth(30.0);
									firstSpawn.setHealth(30.0);
									final EntityEquipment firstEquipment = firstSpawn.getEquipment();
									firstEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
									firstEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
									firstEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
									firstEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
									firstEquipment.setItemInHand(new ItemStack(Material.BOW));
									firstSpawn.setMetadata("spawnedOnce", spawnedMark);
								}
							}, 20L);
						}
						// Placing this after the scheduling does not affect the extra skeleton,
						// because that task only runs 20 ticks later and sets its own health.
						mob.setMaxHealth(30.0);
						mob.setHealth(30.0);
					} else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Normal")) {
					}
				} else if (mob.getType() == EntityType.CREEPER) {
					if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
						// The creeper is replaced, not modified: a new powered one is spawned at
						// the same spot and the original is removed, so only one creeper remains.
						Creeper creeper = (Creeper) mob.getWorld().spawnEntity(mob.getLocation(), EntityType.CREEPER);
						creeper.setPowered(true);
						creeper.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20*60*240, 3));
						mob.remove();
						creeper.setMaxHealth(50.0);
						creeper.setHealth(50.0);
						// The replacement is a fresh entity with its own spawn event. This mark
						// makes its delayed check return, so it is not replaced again.
						creeper.setMetadata("spawnedOnce", spawnedMark);
						EntityEquipment creeperEquipment = creeper.getEquipment();
						creeperEquipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
						creeperEquipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
						creeperEquipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
						creeperEquipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
					} else if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
						Creeper creeper = (Creeper) mob.getWorld().spawnEntity(mob.getLocation(), EntityType.CREEPER);
						creeper.setPowered(true);
						creeper.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20*60*240, 2));
						mob.remove();
						creeper.setMaxHealth(30.0);
						creeper.setHealth(30.0);
						creeper.setMetadata("spawnedOnce", spawnedMark);
						EntityEquipment creeperEquipment = creeper.getEquipment();
						creeperEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
						creeperEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
						creeperEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
						creeperEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
					}
				}
			}
		} else if (mob instanceof Animals) {
			// Animal spawns are handled at once, with no scheduler delay, and are not filtered by
			// custom name.
			if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
				Random random = new Random();
				int randomChance = 100;
				// Outcomes: 0 to 19 spawns a zombie (20%), 21 to 29 a skeleton (9 values, 9%), and
				// 20 or 30 to 99 spawn nothing.
				int chance = random.nextInt(randomChance);
				if (chance < 20) {
					LivingEntity zombie = (LivingEntity) mob.getWorld().spawnEntity(mob.getLocation(), EntityType.ZOMBIE);
					zombie.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60*4800, 4));
					zombie.setMaxHealth(35.0);
					zombie.setHealth(35.0);
					zombie.setMetadata("spawnedOnce", spawnedMark);
					EntityEquipment zombieEquipment = zombie.getEquipment();
					zombieEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
					zombieEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
					zombieEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
					zombieEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
					zombieEquipment.setItemInHand(new ItemStack(Material.IRON_SWORD));
				}
				else if (chance > 20 && chance < 30) {
					LivingEntity skeleton = (LivingEntity) mob.getWorld().spawnEntity(mob.getLocation(), EntityType.SKELETON);
					// The skeleton gets Speed IV and iron gear but keeps its default health.
					skeleton.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60*4800, 3));
					skeleton.setMetadata("spawnedOnce", spawnedMark);
					EntityEquipment skeletonEquipment = skeleton.getEquipment();
					skeletonEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
					skeletonEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
					skeletonEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
					skeletonEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
					skeletonEquipment.setItemInHand(new ItemStack(Material.BOW));
				}
			}
			// This is a separate if, not an else. Only one difficulty string can match, so at most
			// one of the two blocks runs per animal.
			if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
				Random random = new Random();
				int randomChance = 100;
				int chance = random.nextInt(randomChance);
				// 15% roll for a zombie with 35 health, Speed IV and iron gear; Dificil animals
				// never bring skeletons.
				if (chance < 15) {
					LivingEntity zombie = (LivingEntity) mob.getWorld().spawnEntity(mob.getLocation(), EntityType.ZOMBIE);
					zombie.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 20*60*240, 3));
					zombie.setMaxHealth(35.0);
					zombie.setHealth(35.0);
					zombie.setMetadata("spawnedOnce", spawnedMark);
					EntityEquipment zombieEquipment = zombie.getEquipment();
					zombieEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
					zombieEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
					zombieEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
					zombieEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
					zombieEquipment.setItemInHand(new ItemStack(Material.IRON_SWORD));
				}
			}	
		}
	}

	// In enabled worlds, fires *CreatureAfterSpawnEvent* 30 ticks after a mob spawns, unless it is marked or named
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onCreatureSpawn(CreatureSpawnEvent event) {
		// Held in a final local so the delayed task can reach the same entity.
		final LivingEntity mob = event.getEntity();
		// Spawns in worlds not on the list get no delayed check, so onCreatureAfterSpawnEvent is
		// never fired for them.
		if (plugin.getConfig().getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName())) {
			BukkitScheduler scheduler = Bukkit.getServer().getScheduler();
			// Waits 30 ticks (1.5 s). Marks set just after spawnEntity and names given shortly
			// after spawn are therefore in place before the check reads them.
			scheduler.runTaskLater(plugin, new Runnable() {
				@Override
				public void run() {
					// The mark means this listener spawned the mob itself, so it is already
					// buffed.
					if (mob.hasMetadata("spawnedOnce")) {
						return;
					} else if (mob.getCustomName() == null) {
						// callEvent dispatches synchronously, so onCreatureAfterSpawnEvent runs
						// inside this task on the main thread.
						Bukkit.getServer()
								.getPluginManager()
								.callEvent(
										new CreatureAfterSpawnEvent(mob));
					} else {
						return;
					}
				}
			}, 30L);
		}
	}

	@EventHandler(priority = EventPriority.HIGHEST)
	public void onEntityTargetEntity(EntityTargetEvent targetEvent) {
		// getTarget can be null when a mob drops its target. The instanceof tests are false for
		// null, so that case reaches the later branches and sends nothing.
		Entity targeted = targetEvent.getTarget();
		// Read once here and used only in the first condition.
		String difficulty = plugin.getConfig().getString("Dificultad");
		if (targeted instanceof Monster
				&& difficulty.equalsIgnoreCase("Imposible") && this.plugin.getConfig()
				.getStringList("EnabledWorlds")
				.contains(targetEvent.getEntity().getWorld().getName())) {
			// Mobs do not target other monsters
			targetEvent.setCancelled(true);
		} else if (targetEvent.getEntity().hasMetadata("spawnedOnce")) {
			// Mobs spawned by this listener never send the taunt below.
			return;
		} else {
			if (targeted instanceof Player) {
				Random random = new Random();
				int randomChance = 100;
				int chance = random.nextInt(randomChance);
				// 30% of targetings of a player send the message. This branch has no world check,
				// so it also runs outside the enabled worlds.
				if (chance < 30) {
					Player player = (Player) targeted;
					player.sendMessage(ChatColor.YELLOW + "Arghhhh!!!!!!!");
				}
			}
		}
	}

	@EventHandler (priority = EventPriority.HIGHEST)
	public void onEntityCombust(EntityCombustEvent event) {
		// Only monsters are covered; players and animals still catch fire normally.
		if (event.getEntity() instanceof Monster) {
			if (plugin.getConfig().getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName())) {
				// Monsters do not burn in enabled worlds
				event.setCancelled(true);
			}
		}
	}
	
	
	@EventHandler(priority = EventPriority.HIGHEST)
	public void onDamagebyEntity(EntityDamageByEntityEvent damageEvent) {
		// Cancels damage to a monster from any damager that is not a Player entity, but only in
		// enabled worlds.
		if (damageEvent.getEntity() instanceof Monster &&  !(damageEvent.getDamager() instanceof Player)) {
				if (this.plugin.getConfig().getStringList("EnabledWorlds")
						.contains(damageEvent.getEntity().getWorld().getName()))
					damageEvent.setCancelled(true);
			// In enabled worlds, monsters only take damage from players
		} else if (damageEvent.getEntity() instanceof Player && damageEvent.getDamager() instanceof Monster) {
			// This branch is reached only when the first condition failed, that is, a player was
			// hit by a monster.
			Player victim = (Player) damageEvent.getEntity();
			if (this.plugin.getConfig().getStringList("EnabledWorlds")
					.contains(damageEvent.getEntity().getWorld().getName())) {
				// Rolls 0 to 99. 0–2 confusion (3%), 3–4 blindness, 5–6 slowness, 7–8 poison, 9–10
				// weakness (2% each). 11 to 99 give nothing, so 11% of hits apply an effect.
				if (this.plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
					Random random = new Random();
					int randomChance = 100;
					int chance = random.nextInt(randomChance);
					// Sends the rolled number to the victim on every monster hit at this
					// difficulty.
					victim.sendMessage("chance: " + chance);
					if (chance <= 2) {
						// 20*30 = 600 ticks, so 30 s of Nausea II (amplifier 1).
						victim.addPotionEffect(new PotionEffect(
								PotionEffectType.CONFUSION, 20 * 30, 1));
						victim.sendMessage(ChatColor.YELLOW + "You have been confused by: " + damageEvent.getDamager().getType());
					} else if ((chance <= 4) && (chance >= 3)) {
						// 300 ticks is 15 s of Blindness III.
						victim.addPotionEffect(new PotionEffect(
								PotionEffectType.BLINDNESS, 20 * 15, 2));
						victim.sendMessage(ChatColor.YELLOW + "You have been blinded by: " + damageEvent.getDamager().getType());
					} else if ((chance <= 6) && (chance >= 5)) {
						victim.addPotionEffect(new PotionEffect(
								PotionEffectType.SLOW, 20 * 15, 2));
						victim.sendMessage("You have been slowed down by a" + damageEvent.getDamager().getType() + "'s attack!");
					} else if ((chance <= 8) && (chance >= 7)) {
						// 200 ticks is 10 s of Poison II.
						victim.addPotionEffect(new PotionEffect(
								PotionEffectType.POISON, 20 * 10, 1));
						victim.sendMessage("You have been poisoned thanks to " + damageEvent.getDamager().getType()
								+ "'s attack!");
					} else if ((chance <= 10) && (chance >= 9)) {
						victim.addPotionEffect(new PotionEffect(
								PotionEffectType.WEAKNESS, 20 * 30, 1));
						victim.sendMessage("You have been weakened by a:"
								+ damageEvent.getDamager().getType());
					}
				} else if(this.plugin.getConfig().getStringList("EnabledWorlds")
					.contains(damageEvent.getEntity().getWorld().getName()) && this.plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
					// Small chance of a shorter negative effect on the player
						Random random = new Random();
						// Dificil uses the same bands but stops at slowness: 0–2, 3–4 and 5–6, so
						// 7% of hits apply an effect.
						int randomChance = 100;
						int chance = random.nextInt(randomChance);
						if (chance <= 2) {
							// 20*15 = 300 ticks, half the Imposible nausea time.
							victim.addPotionEffect(new PotionEffect(PotionEffectType.CONFUSION, 20*15, 1));
							victim.sendMessage(ChatColor.YELLOW + "You have been confused by: " + damageEvent.getDamager().getType());
						} else if ((chance <= 4) && (chance >= 3)) {
							// 150 ticks is 7.5 s of Blindness II.
							victim.addPotionEffect(new PotionEffect(PotionEffectType.BLINDNESS, 150, 1));
							victim.sendMessage(ChatColor.YELLOW + "You have been blinded by: " + damageEvent.getDamager().getType());
						} else if ((chance <= 6) && (chance >= 5)) {
							victim.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 150, 1));
							victim.sendMessage("You have been slowed down by a" + damageEvent.getDamager().getType() + "'s attack!");
						}
				}
			}
		}
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onDamageforEntity(EntityDamageEvent event) {
		// FIRE_TICK is damage from already burning and is cancelled only in enabled worlds. FIRE
		// below (standing in fire) is cancelled for monsters in every world, because that branch
		// has no world check.
		if (event.getEntity() instanceof Monster && event.getCause() == EntityDamageEvent.DamageCause.FIRE_TICK) {
			if (plugin.getConfig().getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName()))
			event.setCancelled(true);
		} else if (event.getEntity() instanceof Monster && event.getCause() == EntityDamageEvent.DamageCause.FIRE) {
			event.setCancelled(true);
		}
	}
	
	@EventHandler (priority = EventPriority.HIGHEST)
	public void onEntityDeath(EntityDeathEvent event) {
		// A fresh mark per death; it marks respawned mobs so their delayed spawn check skips them.
		MetadataValue spawnedMark = new FixedMetadataValue(plugin, true);
		if (plugin.getConfig().getStringList("EnabledWorlds").contains(event.getEntity().getWorld().getName())) {
			Entity dead = event.getEntity();
			if (dead instanceof Monster) {
				// Imposible: 0 to 39 respawns the same type (40%), 96 to 99 spawns a giant (4%),
				// and 40 to 95 spawns nothing.
				if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Imposible")) {
					Random random = new Random();
					int randomChance = 100;
					int chance = random.nextInt(randomChance);
					if (chance < 40) {
						if (dead.getType() == EntityType.SKELETON) {
							// event.getEntityType() equals the dead mob's type, so a skeleton
							// comes back as a skeleton with a bow, diamond armor and Speed IV.
							// Health stays at the default.
							LivingEntity skeleton = (LivingEntity) dead.getWorld().spawnEntity(dead.getLocation(), event.getEntityType());
							skeleton.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60*4800, 3));
							skeleton.setMetadata("spawnedOnce", spawnedMark);
							EntityEquipment skeletonEquipment = skeleton.getEquipment();
							skeletonEquipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
							skeletonEquipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
							skeletonEquipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
							skeletonEquipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
							skeletonEquipment.setItemInHand(new ItemStack(Material.BOW));
						} else {
							// Every other monster type, creepers included, returns with Speed V,
							// diamond armor and a diamond sword.
							LivingEntity spawned = (LivingEntity) dead.getWorld().spawnEntity(dead.getLocation(), event.getEntityType());
							spawned.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60*4800, 4));
							spawned.setMetadata("spawnedOnce", spawnedMark);
							EntityEquipment spawnedEquipment = spawned.getEquipment();
							spawnedEquipment.setChestplate(new ItemStack(Material.DIAMOND_CHESTPLATE));
							spawnedEquipment.setLeggings(new ItemStack(Material.DIAMOND_LEGGINGS));
							spawnedEquipment.setBoots(new ItemStack(Material.DIAMOND_BOOTS));
							spawnedEquipment.setHelmet(new ItemStack(Material.DIAMOND_HELMET));
							spawnedEquipment.setItemInHand(new ItemStack(Material.DIAMOND_SWORD));
						}
					} else if (chance > 95) {
						// The giant gets Speed III and iron gear and keeps its default health.
						LivingEntity giant = (LivingEntity) dead.getWorld().spawnEntity(dead.getLocation(), EntityType.GIANT);
						giant.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60*4800, 2));
						giant.setMetadata("spawnedOnce", spawnedMark);
						EntityEquipment giantEquipment = giant.getEquipment();
						giantEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
						giantEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
						giantEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
						giantEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
						giantEquipment.setItemInHand(new ItemStack(Material.IRON_SWORD));
					}
				} 
				// Dificil respawns the same type 30% of the time with Speed IV and iron armor but
				// no weapon. No "spawnedOnce" is set here, so the new mob's delayed spawn check
				// can still pass it on to onCreatureAfterSpawnEvent.
				if (plugin.getConfig().getString("Dificultad").equalsIgnoreCase("Dificil")) {
					Random random = new Random();
					int randomChance = 100;
					int chance = random.nextInt(randomChance);
					if (chance < 30) {
						LivingEntity spawned = (LivingEntity) dead.getWorld().spawnEntity(dead.getLocation(), dead.getType());
						spawned.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 60*4800, 3));
						EntityEquipment spawnedEquipment = spawned.getEquipment();
						spawnedEquipment.setChestplate(new ItemStack(Material.IRON_CHESTPLATE));
						spawnedEquipment.setLeggings(new ItemStack(Material.IRON_LEGGINGS));
						spawnedEquipment.setBoots(new ItemStack(Material.IRON_BOOTS));
						spawnedEquipment.setHelmet(new ItemStack(Material.IRON_HELMET));
					}
				}
			}
		}
	}
}
