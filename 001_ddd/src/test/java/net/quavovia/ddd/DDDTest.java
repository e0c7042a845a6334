/*
 * Exercises the DDD plug-in end to end. Each test gets a fresh temporary folder and server from
 * start, sends console lines through run or repeat, and checks the printed replies, the config
 * file on disk and the entity list. count tallies printed lines that hold all of several
 * fragments, which is how entity descriptions from list are matched. Random outcomes go through
 * assertSometimes over hundreds of trials, which needs at least one hit and at least one miss.
 * Entity ids follow join and spawn order from 1, and the tests name entities by those numbers.
 */
package net.quavovia.ddd;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.bukkit.Server;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Plays each job on the stand-in server, which loads the plug-in from target/classes as from its jar. */
class DDDTest {
    /**
     * JUnit supplies a new empty folder for each test and it becomes the server root, so
     * plugins/DDD/config.yml is absent until the plug-in's first start writes it.
     */
    @TempDir
    File dir;
    Server server;

    /**
     * Runs before every test. A test may call it again to build a new server on the same folder,
     * so that the plug-in reads a config file the test has just changed.
     */
    @BeforeEach
    void start() throws Exception {
        // The constructor clears every registered handler, so listeners of an earlier server's
        // plug-in stop reacting.
        server = new Server(dir);
        // The enable message that load returns is not kept.
        server.load(new File("target/classes"));
    }

    /** Runs console lines and returns all they printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // Outputs are joined with no separator. Each printed message already ends in a newline, so
        // the lines stay apart.
        for (String line : lines) {
            out.append(server.command(line));
        }
        return out.toString();
    }

    String repeat(int times, String line) {
        // Example: repeat(3, "kill 1") sends that line three times and returns the three outputs
        // joined.
        String[] lines = new String[times];
        Arrays.fill(lines, line);
        return run(lines);
    }

    /** How many lines of text hold every one of the parts. */
    static long count(String text, String... parts) {
        // split drops trailing empty strings, so a final newline adds no line. Example: for "a
        // b\nb\n", count(text, "b") is 2 and count(text, "a", "b") is 1. With no parts, every line
        // counts.
        return Arrays.stream(text.split("\n")).filter(line -> Arrays.stream(parts).allMatch(line::contains)).count();
    }

    /** Asserts that a chance came, but not every time. */
    static void assertSometimes(long count, long times) {
        // Both 0 of 300 and 300 of 300 fail, and the message shows the pair, such as "0 of 300".
        assertTrue(count > 0 && count < times, count + " of " + times);
    }

    Path config() {
        return dir.toPath().resolve("plugins/DDD/config.yml");
    }

    String configText() throws Exception {
        return new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
    }

    @Test
    void startWritesEveryBundledKeyAndKeepsValuesInTheFile() throws Exception {
        // The plug-in's first start has written both keys, in this order, with the list item at
        // column zero.
        assertEquals("Dificultad: Normal\nEnabledWorlds:\n- world\n", configText());
        // Keep only the level, then restart on the same folder.
        Files.write(config(), "Dificultad: Imposible\n".getBytes(StandardCharsets.UTF_8));
        start();
        // The stored level survives, while the missing EnabledWorlds key comes back from the
        // defaults.
        assertEquals("Dificultad: Imposible\nEnabledWorlds:\n- world\n", configText());
    }

    @Test
    void dddStoresEachLevelWithItsReply() throws Exception {
        // Each row holds the argument, the value stored in the config and the start of the reply.
        // English and Spanish names store the same Spanish value, the reply follows the word
        // given, and NORMAL shows that matching ignores case.
        String[][] cases = {{"imposible", "Imposible", "Dificultad cambiado a imposible."},
                {"hard", "Dificil", "Difficulty changed to hard\n"}, {"impossible", "Imposible", "Difficulty changed to impossible."},
                {"dificil", "Dificil", "Dificultad cambiado a dificil\n"}, {"NORMAL", "Normal", "Difficulty changed to normal | Dificultad cambiado a normal\n"}};
        for (String[] c : cases) {
            // startsWith is used because the rows without a trailing newline expect more text
            // after the period.
            assertTrue(run("ddd " + c[0]).startsWith(c[2]), c[0]);
            assertTrue(configText().startsWith("Dificultad: " + c[1] + "\n"), c[0]);
        }
    }

    @Test
    void dddRefusesMissingOrUnknownArgumentsAndSendersWithoutPermission() throws Exception {
        assertEquals("Numero incorrecto de argumentos | Incorrect number of arguments\n", run("ddd"));
        assertEquals("Invalid argument | Argumento invalido\n", run("ddd easy"));
        // Steve becomes entity #1 and is not an operator.
        run("join Steve world 0 64 0");
        // Without permission, both commands print nothing at all, not even an error line, and the
        // config stays untouched.
        assertEquals("", run("as Steve ddd hard", "as Steve ddd addworld nether"));
        assertEquals("Dificultad: Normal\nEnabledWorlds:\n- world\n", configText());
        // After op, the same command works; the reply goes to Steve and is printed under his name.
        assertEquals("[Steve] Difficulty changed to hard\n", run("op Steve", "as Steve ddd hard"));
    }

    @Test
    void addworldEnablesTheWorld() throws Exception {
        assertEquals("Numero incorrecto de argumentos | Incorrect number of arguments\n", run("ddd addworld"));
        // Zombie #1 in the nether, which is not enabled, can catch fire. The split skips the line
        // printed by spawn.
        assertEquals("EntityCombustEvent not cancelled\n", run("spawn zombie nether 0 64 0", "ignite 1").split("\n", 2)[1]);
        assertEquals("Succesfully added world to config!\n", run("ddd addworld nether"));
        assertTrue(configText().endsWith("EnabledWorlds:\n- world\n- nether\n"));
        // The same zombie is now protected, so the added world applies at once to entities already
        // in it.
        assertTrue(run("ignite 1").contains("EntityCombustEvent cancelled"));
    }

    @Test
    void onNormalZombiesAloneAreUpgradedThirtyTicksAfterSpawningUnlessNamedOrElsewhere() {
        // Entities #1 to #5 are a zombie, a skeleton and a creeper in world, a zombie named Bob in
        // world and a zombie in the nether. After 29 ticks nothing is upgraded.
        run("spawn zombie world 0 64 0", "spawn skeleton world 0 64 0", "spawn creeper world 0 64 0",
                "spawn zombie world 0 64 0 Bob", "spawn zombie nether 0 64 0", "tick 29");
        assertEquals(0, count(run("list"), "SPEED"));
        // The 30th tick upgrades #1 alone, to 25 health with the speed effect shown. The skeleton,
        // creeper, named zombie and nether zombie stay as they were, and all five keep empty
        // metadata.
        String list = run("tick", "list");
        assertEquals(1, count(list, "#1 ZOMBIE", "health=25.0/25.0 effects=[SPEED 2 288000]"));
        assertEquals(1, count(list, "SPEED"));
        assertEquals(5, count(list, "metadata=[]"));
    }

    @Test
    void onDificilMonstersGetIronAndSomeBringAnother() {
        // The creeper is #1, then zombies #2 to #301 and skeletons #302 to #601.
        run("ddd dificil", "spawn creeper world 0 64 0");
        repeat(300, "spawn zombie world 0 64 0");
        repeat(300, "spawn skeleton world 0 64 0");
        String list = run("tick 50", "list");
        // Every original zombie stays unmarked, with iron armour, an iron sword and 35 health. The
        // marked zombies are extras brought by only some of them.
        assertEquals(300, count(list, "ZOMBIE", "metadata=[]", "health=35.0/35.0 effects=[SPEED 3", "helmet=IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=IRON_SWORD"));
        assertSometimes(count(list, "ZOMBIE", "[spawnedOnce]", "health=35.0/35.0 effects=[SPEED 3", "hand=IRON_SWORD"), 300);
        assertEquals(300, count(list, "SKELETON", "metadata=[]", "health=30.0/30.0 effects=[SPEED 2", "helmet=IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=BOW"));
        assertSometimes(count(list, "SKELETON", "[spawnedOnce]", "health=30.0/30.0 effects=[SPEED 2", "helmet=IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=BOW"), 300);
        // Creeper #1 is gone, yet one marked, powered creeper in iron is listed, so on dificil the
        // creeper is replaced by a new entity.
        assertFalse(list.contains("#1 CREEPER"));
        assertEquals(1, count(list, "CREEPER", "[spawnedOnce]", "health=30.0/30.0 effects=[SPEED 2", "IRON_HELMET chestplate=IRON_CHESTPLATE", "powered=true"));
    }

    @Test
    void onImposibleMonstersGetDiamondAndSomeBringMore() {
        run("ddd imposible", "spawn creeper world 0 64 0");
        repeat(300, "spawn zombie world 0 64 0");
        repeat(300, "spawn skeleton world 0 64 0");
        String list = run("tick 50", "list");
        assertEquals(300, count(list, "ZOMBIE", "metadata=[]", "health=50.0/50.0 effects=[SPEED 4", "DIAMOND_HELMET chestplate=DIAMOND_CHESTPLATE", "hand=DIAMOND_SWORD"));
        // Extras are judged against 600, since an original may bring more than one.
        long extras = count(list, "ZOMBIE", "[spawnedOnce]", "health=50.0/50.0 effects=[SPEED 4", "IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=IRON_SWORD");
        assertSometimes(extras, 600);
        // An odd count fails, so extra zombies come two at a time.
        assertEquals(0, extras % 2);
        assertEquals(300, count(list, "SKELETON", "metadata=[]", "health=50.0/50.0 effects=[SPEED 3", "DIAMOND_HELMET chestplate=DIAMOND_CHESTPLATE", "hand=BOW"));
        assertSometimes(count(list, "SKELETON", "[spawnedOnce]", "health=50.0/50.0 effects=[SPEED 3", "IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=BOW"), 300);
        assertEquals(1, count(list, "CREEPER", "[spawnedOnce]", "health=50.0/50.0 effects=[SPEED 3", "DIAMOND_HELMET chestplate=DIAMOND_CHESTPLATE", "powered=true"));
    }

    @Test
    void animalsBringMarkedMonstersOnImposibleAndZombiesOnDificil() {
        // After 30 ticks, some of the 300 pigs have brought marked zombies and skeletons.
        run("ddd imposible");
        repeat(300, "spawn pig world 0 64 0");
        String list = run("tick 30", "list");
        assertSometimes(count(list, "ZOMBIE", "[spawnedOnce]", "health=35.0/35.0 effects=[SPEED 4", "IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=IRON_SWORD"), 300);
        long skeletons = count(list, "SKELETON", "[spawnedOnce]", "effects=[SPEED 3", "IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=BOW");
        assertSometimes(skeletons, 300);
        run("ddd dificil");
        repeat(300, "spawn pig world 0 64 0");
        list = run("tick 30", "list");
        assertSometimes(count(list, "ZOMBIE", "[spawnedOnce]", "health=35.0/35.0 effects=[SPEED 3", "IRON_HELMET chestplate=IRON_CHESTPLATE"), 300);
        // On dificil pigs bring zombies only, so the skeleton count still equals the number left
        // from the imposible round.
        assertEquals(skeletons, count(list, "SKELETON"));
    }

    @Test
    void onImposibleNothingTargetsAMonsterAndUnmarkedMobsTauntTheirTarget() {
        // Steve is #1, zombies #2 and #3 stand in world, and #4 and #5 stand in the nether.
        run("join Steve world 0 64 0", "spawn zombie world 0 64 0", "spawn zombie world 0 64 0",
                "spawn zombie nether 0 64 0", "spawn zombie nether 0 64 0");
        // On normal, one monster may target another.
        assertTrue(run("target 2 3").contains("EntityTargetEvent not cancelled"));
        run("ddd imposible");
        assertTrue(run("target 2 3").contains("EntityTargetEvent cancelled"));
        // The nether is not enabled, so targeting there still works.
        assertTrue(run("target 4 5").contains("EntityTargetEvent not cancelled"));
        // Unmarked zombie #2 turning on Steve sometimes, but not always, sends him the yellow
        // taunt.
        assertSometimes(count(repeat(300, "target 2 1"), "[Steve] \u00A7eArghhhh!!!!!!!"), 300);
        // The creeper spawned as #6 is replaced by a marked one, #7, once 30 ticks pass.
        run("ddd dificil", "spawn creeper world 0 64 0", "tick 30");
        // The marked mob never taunts.
        assertEquals(0, count(repeat(300, "target 7 1"), "Arghhhh"));
    }

    @Test
    void monstersDoNotBurnInEnabledWorlds() {
        run("spawn zombie world 0 64 0", "spawn zombie nether 0 64 0", "spawn pig world 0 64 0");
        // Only the zombie in the enabled world is kept from burning; the nether zombie and the pig
        // in world catch fire.
        assertEquals("EntityCombustEvent cancelled\nEntityCombustEvent not cancelled\nEntityCombustEvent not cancelled\n",
                run("ignite 1", "ignite 2", "ignite 3"));
    }

    @Test
    void monstersInEnabledWorldsTakeDamageOnlyFromPlayers() {
        run("join Steve world 0 64 0", "spawn zombie world 0 64 0", "spawn pig world 0 64 0", "spawn zombie nether 0 64 0",
                "spawn zombie nether 0 64 0");
        // Pig #3 hitting zombie #2 is cancelled, since the pig is no player.
        assertTrue(run("attack 3 2").contains("EntityDamageByEntityEvent cancelled"));
        // Steve hits #2 for 5, so its health drops from 20 to 15.
        assertTrue(run("attack 1 2 5").contains("EntityDamageByEntityEvent not cancelled"));
        // Nether zombie #5 hits #4 for the default 1, so #4 drops from 20 to 19.
        assertTrue(run("attack 5 4").contains("EntityDamageByEntityEvent not cancelled"));
        String list = run("list");
        assertEquals(1, count(list, "#2 ZOMBIE", "health=15.0/20.0"));
        assertEquals(1, count(list, "#4 ZOMBIE", "health=19.0/20.0"));
    }

    @Test
    void monsterHitsMayHarmPlayersOnDificilAndImposible() {
        run("join Steve world 0 64 0", "spawn zombie world 0 64 0");
        String[] harms = {"confused by: ZOMBIE", "blinded by: ZOMBIE", "slowed down by aZOMBIE's attack!",
                "poisoned thanks to ZOMBIE's attack!", "weakened by a:ZOMBIE"};
        // Damage 0 keeps Steve alive through 1000 hits. On normal, only the event report prints.
        assertEquals("EntityDamageByEntityEvent not cancelled\n", run("attack 2 1 0"));
        run("ddd imposible");
        String out = repeat(1000, "attack 2 1 0");
        // On imposible, every hit prints a chance line to Steve.
        assertEquals(1000, count(out, "[Steve] chance: "));
        long harmed = 0;
        for (String harm : harms) {
            // Each harm must reach Steve and appear at least once. The total must stay below 1000,
            // so not every hit harms.
            harmed += count(out, "[Steve] ", harm);
            assertTrue(count(out, harm) > 0, harm);
        }
        assertSometimes(harmed, 1000);
        // Poison from a hit shows in the list with the values given.
        assertTrue(run("list").contains("POISON 1 200"));
        run("ddd dificil");
        out = repeat(1000, "attack 2 1 0");
        // On dificil no chance line, no poison and no weakness appear, while the first three harms
        // still come sometimes.
        assertEquals(0, count(out, "chance: ") + count(out, harms[3]) + count(out, harms[4]));
        assertSometimes(count(out, harms[0]) + count(out, harms[1]) + count(out, harms[2]), 1000);
    }

    @Test
    void monstersTakeNoFireTickDamageInEnabledWorldsAndNoFireDamageAnywhere() {
        run("spawn zombie world 0 64 0", "spawn zombie nether 0 64 0", "spawn pig world 0 64 0");
        // The five reports in order: fire ticks are blocked only for the world zombie, and plain
        // fire is blocked for both zombies but not for the pig.
        assertEquals("EntityDamageEvent cancelled\nEntityDamageEvent not cancelled\nEntityDamageEvent cancelled\n"
                + "EntityDamageEvent cancelled\nEntityDamageEvent not cancelled\n",
                run("burn 1 FIRE_TICK", "burn 2 FIRE_TICK", "burn 1 FIRE", "burn 2 FIRE", "burn 3 FIRE"));
    }

    @Test
    void dyingMonstersComeBackOnImposibleAndDificil() {
        run("ddd imposible");
        repeat(300, "spawn zombie world 0 64 0");
        repeat(300, "spawn skeleton world 0 64 0");
        // Ids 1 to 600 are the zombies and skeletons just spawned.
        for (int id = 1; id <= 600; id++) {
            run("kill " + id);
        }
        String list = run("list");
        // Some, but not all, killed zombies and skeletons return as marked ones in diamond.
        assertSometimes(count(list, "ZOMBIE", "[spawnedOnce]", "SPEED 4", "DIAMOND_HELMET chestplate=DIAMOND_CHESTPLATE", "hand=DIAMOND_SWORD"), 300);
        assertSometimes(count(list, "SKELETON", "[spawnedOnce]", "SPEED 3", "DIAMOND_HELMET chestplate=DIAMOND_CHESTPLATE", "hand=BOW"), 300);
        // Marked giants in iron also appear, counted against all 600 deaths.
        assertSometimes(count(list, "GIANT", "[spawnedOnce]", "IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=IRON_SWORD"), 600);
        run("ddd dificil");
        // Nether zombies are spawned first, so their ids start the range.
        String spawned = repeat(300, "spawn zombie nether 0 64 0") + repeat(300, "spawn zombie world 0 64 0");
        // The digits of the first printed spawn line give the first new id.
        int first = Integer.parseInt(spawned.split("\n")[0].replaceAll("\\D", ""));
        for (int id = first; id < first + 600; id++) {
            run("kill " + id);
        }
        list = run("list");
        // No nether entity remains, so none of the killed nether zombies returns.
        assertEquals(0, count(list, "nether"));
        // Some world zombies come back unmarked, with iron armour and speed.
        assertSometimes(count(list, "ZOMBIE", "metadata=[]", "SPEED 3", "IRON_HELMET chestplate=IRON_CHESTPLATE"), 300);
    }
}
