/*
 * Exercises the DDD plug-in end to end. Each test builds a fresh server on a new temporary folder,
 * sends console lines through run or repeat, and checks the printed replies, the config file and
 * the entity list. count tallies printed lines that hold all of several fragments, which is how
 * entity descriptions and removal lines are matched. Random outcomes use assertSometimes over
 * hundreds or a thousand trials, so at least one hit and one miss are required. Entity ids follow
 * join and spawn order from 1, and the swap tests check that a mob near a player is removed and a
 * marked one is listed in its place.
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
     * JUnit supplies a new empty folder for each test and it becomes the server root, so the
     * config file is absent until the plug-in's first start writes it.
     */
    @TempDir
    File dir;
    Server server;

    /**
     * Runs before each test. Calling it again reloads the plug-in on the same folder, so it reads
     * a config the test has just written.
     */
    @BeforeEach
    void start() throws Exception {
        // The constructor clears every registered handler, so an earlier server's listeners stop
        // reacting.
        server = new Server(dir);
        // The enable message that load returns is not kept.
        server.load(new File("target/classes"));
    }

    /** Runs console lines and returns all they printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        // Outputs are joined with no separator; each printed message already ends in a newline.
        for (String line : lines) {
            out.append(server.command(line));
        }
        return out.toString();
    }

    String repeat(int times, String line) {
        // Example: repeat(3, "tick") ticks three times and returns the three outputs joined.
        String[] lines = new String[times];
        Arrays.fill(lines, line);
        return run(lines);
    }

    /** How many lines of text hold every one of the parts. */
    static long count(String text, String... parts) {
        // split drops trailing empty strings, so a final newline adds no line. Example: for "a
        // b\nb\n", count(text, "b") is 2 and count(text, "a", "b") is 1.
        return Arrays.stream(text.split("\n")).filter(line -> Arrays.stream(parts).allMatch(line::contains)).count();
    }

    /** Asserts that a chance came, but not every time. */
    static void assertSometimes(long count, long times) {
        // Both 0 of 300 and 300 of 300 fail, and the message shows the pair.
        assertTrue(count > 0 && count < times, count + " of " + times);
    }

    Path config() {
        return dir.toPath().resolve("plugins/DDD/config.yml");
    }

    String configText() throws Exception {
        return new String(Files.readAllBytes(config()), StandardCharsets.UTF_8);
    }

    @Test
    void startCopiesTheBundledConfigOnlyWhenNoneIsThere() throws Exception {
        // The written config equals the bundled target/classes/config.yml byte for byte.
        assertEquals(new String(Files.readAllBytes(new File("target/classes/config.yml").toPath()), StandardCharsets.UTF_8), configText());
        // Replace it with a single key and restart on the same folder.
        Files.write(config(), "Dificultad: Dificil\n".getBytes(StandardCharsets.UTF_8));
        start();
        // An existing file is left exactly as written; missing keys are not added to it.
        assertEquals("Dificultad: Dificil\n", configText());
    }

    @Test
    void dddStoresEachLevelWithItsReply() throws Exception {
        // Each row holds the argument, the stored value and the start of the reply. English and
        // Spanish names store the same Spanish value, and NORMAL shows that matching ignores case.
        String[][] cases = {{"imposible", "Imposible", "Dificultad cambiado a imposible."},
                {"hard", "Dificil", "Difficulty changed to hard\n"}, {"impossible", "Imposible", "Difficulty changed to impossible."},
                {"dificil", "Dificil", "Dificultad cambiado a dificil\n"}, {"NORMAL", "Normal", "Difficulty changed to normal | Dificultad cambiado a normal\n"}};
        for (String[] c : cases) {
            // startsWith is used because the rows without a newline expect more text after the
            // period.
            assertTrue(run("ddd " + c[0]).startsWith(c[2]), c[0]);
            assertTrue(configText().startsWith("Dificultad: " + c[1] + "\n"), c[0]);
        }
    }

    @Test
    void dddRefusesMissingOrUnknownArgumentsAndSendersWithoutPermission() throws Exception {
        assertEquals("Numero incorrecto de argumentos | Incorrect number of arguments\n", run("ddd"));
        assertEquals("Invalid argument | Argumento invalido\n", run("ddd easy"));
        // Steve becomes #1 and is not an operator.
        run("join Steve world 0 64 0");
        // Without permission, nothing is printed, not even an error line.
        assertEquals("", run("as Steve ddd hard", "as Steve ddd addworld nether"));
        // Only the head of the config is compared, up to the next key, so more keys may follow.
        assertTrue(configText().startsWith("Dificultad: Normal\nEnabledWorlds:\n- world\nSearchPlayerXZ"));
        assertEquals("[Steve] Difficulty changed to hard\n", run("op Steve", "as Steve ddd hard"));
    }

    @Test
    void addworldEnablesTheWorld() throws Exception {
        assertEquals("Numero incorrecto de argumentos | Incorrect number of arguments\n", run("ddd addworld"));
        assertEquals("EntityCombustEvent not cancelled\n", run("spawn zombie nether 0 64 0", "ignite 1").split("\n", 2)[1]);
        assertEquals("Succesfully added world to config!\n", run("ddd addworld nether"));
        // contains is used because more keys follow the world list.
        assertTrue(configText().contains("EnabledWorlds:\n- world\n- nether\n"));
        // The zombie already in the nether is protected at once.
        assertTrue(run("ignite 1").contains("EntityCombustEvent cancelled"));
    }

    @Test
    void aNewMonsterIsSwappedForAMarkedOneNearAPlayerAndRemovedElsewhere() {
        // Steve is #1 at the origin. Zombie #2 is at 5,64,5, #3 is 40 blocks off on x, and #4 is
        // 26 blocks up. #5 is a zombie in the nether, and #6 a skeleton and #7 a pig stand beside
        // Steve.
        run("join Steve world 0 64 0", "spawn zombie world 5 64 5", "spawn zombie world 40 64 0", "spawn zombie world 0 90 0",
                "spawn zombie nether 5 64 5", "spawn skeleton world 5 64 5", "spawn pig world 5 64 5", "tick 19");
        // After 19 ticks all seven, Steve included, still have empty metadata.
        assertEquals(7, count(run("list"), "metadata=[]"));
        String out = run("tick");
        // The 20th tick removes four entities, none of them nether zombie #5 or pig #7, so #2, #3,
        // #4 and #6 go.
        assertEquals(4, count(out, "removed #"));
        assertEquals(0, count(out, "removed #5") + count(out, "removed #7"));
        String list = run("list");
        // The zombie beside Steve comes back at the same spot, marked and already targeting him,
        // with 25 health and speed.
        assertEquals(1, count(list, "ZOMBIE world 5.0 64.0 5.0 metadata=[spawnedOnce]", "health=25.0/25.0 effects=[SPEED 2", "target=#1"));
        // The skeleton also returns marked and targeting Steve, but with no effect.
        assertEquals(1, count(list, "SKELETON world 5.0 64.0 5.0 metadata=[spawnedOnce]", "effects=[]", "target=#1"));
        // Five entities remain: Steve, #5, #7 and the two replacements. The far zombie and the
        // high zombie are removed with nothing in their place.
        assertEquals(5, count(list, "#"));
    }

    @Test
    void noSearchRadiusLeavesNewMonstersAloneAndTargetsReachOnlyTheirRadius() throws Exception {
        // With SearchPlayerXZ at 0, a monster 5 blocks off on both axes is left untouched after 20
        // ticks.
        Files.write(config(), "SearchPlayerXZ: 0\n".getBytes(StandardCharsets.UTF_8));
        start();
        run("join Steve world 0 64 0", "spawn zombie world 5 64 5", "tick 20");
        assertEquals(1, count(run("list"), "#2 ZOMBIE", "metadata=[]", "effects=[]"));
        // With RadiusToCheck at 4, the zombie is still swapped, but Steve is sqrt(25 + 25), about
        // 7.07 blocks away, beyond 4, so the new zombie gets no target.
        Files.write(config(), "RadiusToCheck: 4\n".getBytes(StandardCharsets.UTF_8));
        start();
        run("join Steve world 0 64 0", "spawn zombie world 5 64 5", "tick 20");
        assertEquals(1, count(run("list"), "ZOMBIE", "[spawnedOnce]", "SPEED 2", "target=none"));
    }

    @Test
    void onDificilSwappedMonstersGetIronAndSomeBringAnother() {
        // Steve is #1, the creeper #2 and the spider #3, then 300 zombies and 300 skeletons spawn
        // beside him.
        run("ddd dificil", "join Steve world 0 64 0", "spawn creeper world 5 64 5", "spawn spider world 5 64 5");
        repeat(300, "spawn zombie world 5 64 5");
        repeat(300, "spawn skeleton world 5 64 5");
        String list = run("tick 40", "list");
        // Subtracting 300 leaves the extras: the count must lie between 301 and 599, that is all
        // replacements plus some extras.
        assertSometimes(count(list, "ZOMBIE", "[spawnedOnce]", "health=35.0/35.0 effects=[SPEED 3", "IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=IRON_SWORD", "target=#1") - 300, 300);
        assertSometimes(count(list, "SKELETON", "[spawnedOnce]", "health=30.0/30.0 effects=[SPEED 2", "IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=BOW", "target=#1") - 300, 300);
        // The creeper and spider are swapped too, in iron, and the creeper is powered.
        assertEquals(1, count(list, "CREEPER", "[spawnedOnce]", "health=30.0/30.0 effects=[SPEED 2", "IRON_HELMET chestplate=IRON_CHESTPLATE", "target=#1 powered=true"));
        assertEquals(1, count(list, "SPIDER", "[spawnedOnce]", "health=30.0/30.0 effects=[SPEED 2", "IRON_HELMET chestplate=IRON_CHESTPLATE", "target=#1"));
        // Only Steve stays unmarked: every monster was swapped and every extra is marked.
        assertEquals(1, count(list, "metadata=[]"));
    }

    @Test
    void onImposibleSwappedMonstersGetDiamondAndSomeBringMore() {
        run("ddd imposible", "join Steve world 0 64 0", "spawn creeper world 5 64 5", "spawn spider world 5 64 5");
        repeat(300, "spawn zombie world 5 64 5");
        repeat(300, "spawn skeleton world 5 64 5");
        String list = run("tick 40", "list");
        // Every zombie is replaced by one in diamond with 50 health.
        assertEquals(300, count(list, "ZOMBIE", "[spawnedOnce]", "health=50.0/50.0 effects=[SPEED 4", "DIAMOND_HELMET chestplate=DIAMOND_CHESTPLATE", "hand=DIAMOND_SWORD", "target=#1"));
        long extras = count(list, "ZOMBIE", "[spawnedOnce]", "health=50.0/50.0 effects=[SPEED 4", "IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=IRON_SWORD", "target=#1");
        // Extras are judged against 600 and must be even, so they come two at a time.
        assertSometimes(extras, 600);
        assertEquals(0, extras % 2);
        assertEquals(300, count(list, "SKELETON", "[spawnedOnce]", "health=50.0/50.0 effects=[SPEED 3", "DIAMOND_HELMET chestplate=DIAMOND_CHESTPLATE", "hand=BOW", "target=#1"));
        assertSometimes(count(list, "SKELETON", "[spawnedOnce]", "health=50.0/50.0 effects=[SPEED 3", "IRON_HELMET chestplate=IRON_CHESTPLATE", "hand=BOW", "target=#1"), 300);
        assertEquals(1, count(list, "CREEPER", "[spawnedOnce]", "health=50.0/50.0 effects=[SPEED 3", "DIAMOND_HELMET chestplate=DIAMOND_CHESTPLATE", "target=#1 powered=true"));
        assertEquals(1, count(list, "SPIDER", "[spawnedOnce]", "health=50.0/50.0 effects=[SPEED 3", "DIAMOND_HELMET chestplate=DIAMOND_CHESTPLATE", "target=#1"));
        // Exactly one extra spider, in iron and with no effect, comes with the diamond one.
        assertEquals(1, count(list, "SPIDER", "[spawnedOnce]", "health=50.0/50.0 effects=[]", "IRON_HELMET chestplate=IRON_CHESTPLATE", "target=#1"));
    }

    @Test
    void onImposibleNothingTargetsAMonsterAndAMonsterThatDropsItsTargetTurnsOnAPlayer() {
        // Steve is #1, zombies #2 and #3 stand in world, and #4 and #5 in the nether. With no
        // tick, none is swapped yet.
        run("join Steve world 0 64 0", "spawn zombie world 5 64 5", "spawn zombie world 5 64 5",
                "spawn zombie nether 0 64 0", "spawn zombie nether 0 64 0");
        assertTrue(run("target 2 3").contains("EntityTargetEvent not cancelled"));
        run("ddd imposible");
        assertTrue(run("target 2 3").contains("EntityTargetEvent cancelled"));
        assertTrue(run("target 4 5").contains("EntityTargetEvent not cancelled"));
        // Dropping the target is allowed, yet the list shows #2 aimed at Steve. The server clears
        // the target before the event, and the handler sets a new one, which stays because the
        // event is not cancelled.
        assertEquals("EntityTargetEvent not cancelled\n", run("target 2 none"));
        assertTrue(run("list").contains("#2 ZOMBIE world 5.0 64.0 5.0 metadata=[] name=null health=20.0/20.0 effects=[] "
                + "equipment=[helmet=null chestplate=null leggings=null boots=null hand=null] target=#1"));
        // An unmarked zombie turning on Steve sometimes, but not always, sends him the yellow
        // taunt.
        assertSometimes(count(repeat(1000, "target 2 1"), "[Steve] \u00A7eArghhhh!!!!!!!"), 1000);
        // The 20 ticks swap the world zombies for marked ones.
        run("tick 20");
        // Entity #8 targeting Steve 1000 times must never taunt.
        assertEquals(0, count(repeat(1000, "target 8 1"), "Arghhhh"));
    }

    @Test
    void monstersDoNotBurnInEnabledWorlds() {
        run("spawn zombie world 0 64 0", "spawn zombie nether 0 64 0", "spawn pig world 0 64 0");
        // Only the zombie in the enabled world is kept from burning.
        assertEquals("EntityCombustEvent cancelled\nEntityCombustEvent not cancelled\nEntityCombustEvent not cancelled\n",
                run("ignite 1", "ignite 2", "ignite 3"));
    }

    @Test
    void monstersInEnabledWorldsTakeDamageOnlyFromPlayers() {
        run("join Steve world 0 64 0", "spawn zombie world 0 64 0", "spawn pig world 0 64 0", "spawn zombie nether 0 64 0",
                "spawn zombie nether 0 64 0");
        // Pig #3 hitting zombie #2 is cancelled, since the pig is no player.
        assertTrue(run("attack 3 2").contains("EntityDamageByEntityEvent cancelled"));
        assertTrue(run("attack 1 2 5").contains("EntityDamageByEntityEvent not cancelled"));
        assertTrue(run("attack 5 4").contains("EntityDamageByEntityEvent not cancelled"));
        String list = run("list");
        // Steve's hit of 5 takes #2 from 20 to 15; the nether hit of the default 1 takes #4 to 19.
        assertEquals(1, count(list, "#2 ZOMBIE", "health=15.0/20.0"));
        assertEquals(1, count(list, "#4 ZOMBIE", "health=19.0/20.0"));
    }

    @Test
    void monsterHitsMayHarmPlayersOnDificilAndImposible() {
        run("join Steve world 0 64 0", "spawn zombie world 0 64 0");
        String[] harms = {"confused by: ZOMBIE", "blinded by: ZOMBIE", "slowed down by a",
                "poisoned thanks to a ZOMBIE's attack!", "weakened by a: ZOMBIE"};
        // Damage 0 keeps Steve alive through every hit. On normal, only the report prints.
        assertEquals("EntityDamageByEntityEvent not cancelled\n", run("attack 2 1 0"));
        run("ddd imposible");
        String out = repeat(1000, "attack 2 1 0");
        long harmed = 0;
        for (String harm : harms) {
            // Each harm must reach Steve and appear at least once, and the total must stay below
            // 1000.
            harmed += count(out, "[Steve] ", harm);
            assertTrue(count(out, harm) > 0, harm);
        }
        assertSometimes(harmed, 1000);
        // Poison from a hit shows in the list with the values given.
        assertTrue(run("list").contains("POISON 1 200"));
        run("ddd dificil");
        out = repeat(1000, "attack 2 1 0");
        // On dificil, poison and weakness never appear, while the first three harms still come
        // sometimes.
        assertEquals(0, count(out, harms[3]) + count(out, harms[4]));
        assertSometimes(count(out, harms[0]) + count(out, harms[1]) + count(out, harms[2]), 1000);
    }

    @Test
    void monstersTakeNoFireTickDamageInEnabledWorldsAndNoFireDamageAnywhere() {
        run("spawn zombie world 0 64 0", "spawn zombie nether 0 64 0", "spawn pig world 0 64 0");
        // The five reports in order: fire ticks are blocked only for the world zombie, and plain
        // fire for both zombies but not for the pig.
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
        assertSometimes(count(list, "ZOMBIE", "[spawnedOnce]", "SPEED 4", "DIAMOND_CHESTPLATE", "hand=DIAMOND_SWORD"), 300);
        assertSometimes(count(list, "SKELETON", "[spawnedOnce]", "SPEED 3", "DIAMOND_CHESTPLATE", "hand=BOW"), 300);
        // Marked giants in iron also appear, counted against all 600 deaths.
        assertSometimes(count(list, "GIANT", "[spawnedOnce]", "IRON_CHESTPLATE", "hand=IRON_SWORD"), 600);
        run("ddd dificil");
        // Nether zombies are spawned first, so the digits of the first printed line give the start
        // of the range.
        String spawned = repeat(300, "spawn zombie nether 0 64 0") + repeat(300, "spawn zombie world 0 64 0");
        int first = Integer.parseInt(spawned.split("\n")[0].replaceAll("\\D", ""));
        for (int id = first; id < first + 600; id++) {
            run("kill " + id);
        }
        list = run("list");
        // No nether entity remains, so none of the killed nether zombies returns.
        assertEquals(0, count(list, "nether"));
        // Some world zombies come back unmarked, in iron and with speed.
        assertSometimes(count(list, "ZOMBIE", "metadata=[]", "SPEED 3", "IRON_CHESTPLATE"), 300);
    }
}
