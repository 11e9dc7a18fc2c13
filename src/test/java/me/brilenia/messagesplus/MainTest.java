/*
 * Runs the plugin built in target/classes inside the stub Server and checks the lines its players
 * and console are sent. start builds a new Server from the current version and placeholderApi
 * fields, loads the plugin and hands the lines to run, which returns everything they printed. The
 * temporary plugins folder lasts the whole test, so the config written or edited earlier is what
 * the next reload or start reads. A change to version or placeholderApi applies only from the next
 * start.
 */
package me.brilenia.messagesplus;

import static org.junit.Assert.*;

import java.io.*;
import java.nio.file.*;
import java.util.Map;

import org.bukkit.Server;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

public class MainTest {

    private static final String PREFIX = "§8§l[§c§lBroadcast§8§l] §r";
    @Rule
    public TemporaryFolder plugins = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private String version = "1.16.5";
    private boolean placeholderApi;

    private String start(String... lines) throws Exception {
        server = new Server(version, placeholderApi, plugins.getRoot(), new PrintStream(out, true, "UTF-8"));
        server.load(new File("target/classes"));
        return run(lines);
    }

    private String run(String... lines) throws Exception {
        // The buffer is shared by every Server in a test, so without this reset earlier output
        // would leak into later checks, such as an assertFalse.
        out.reset();
        for (String line : lines) {
            server.run(line);
        }
        return out.toString("UTF-8");
    }

    private File config() {
        return new File(plugins.getRoot(), "MessagePlus/config.yml");
    }

    /**
     * This is plain text replacement, so it also switches longer keys ending in the same name and
     * does nothing if the value is written another way; the plugin sees the change only after a
     * reload or a new start.
     */
    private void off(String toggle) throws IOException {
        Path config = config().toPath();
        Files.write(config, new String(Files.readAllBytes(config)).replace(toggle + ": true", toggle + ": false").getBytes());
    }

    /**
     * The whole output is the failure message, so a missing line shows what was printed instead.
     */
    private static void has(String lines, String... expected) {
        for (String line : expected) {
            assertTrue(lines, lines.contains(line));
        }
    }

    @Test
    public void enableWritesConfig() throws Exception {
        start();
        // Enabling copies the plugin's config.yml into MessagePlus, and the test expects eight
        // top-level keys there.
        assertEquals(8, new Yaml().<Map<?, ?>>load(new FileInputStream(config())).size());
    }

    @Test
    public void chatTurnsCodesIntoColours() throws Exception {
        // &a should become §a, and #rrggbb should become §x plus six §-prefixed digits; in
        // #1234567 only the first six digits are taken, leaving 7 as text. 1.21.4 converts hex
        // too, while 1.15.2 leaves it as typed.
        has(start("join bob w", "chat bob &aHi #ff0000 #1234567"), "<bob> §aHi §x§f§f§0§0§0§0 §x§1§2§3§4§5§67");
        version = "1.21.4";
        has(start("join bob w", "chat bob #ff0000"), "<bob> §x§f§f§0§0§0§0");
        version = "1.15.2";
        has(start("join bob w", "chat bob #ff0000"), "<bob> #ff0000");
    }

    @Test
    public void joinShowsConfiguredMessages() throws Exception {
        // The Server remembers names across quits, so bob's first join shows the first-join text
        // and his second shows the normal one.
        has(start("join bob w"), "[bob] §eWelcome bob to");
        has(run("quit bob", "join bob w"), "[bob] §ebob joined the server");
        // Turns off FirstJoinMessageToggle too.
        off("JoinMessageToggle");
        String lines = run("messageplus reload", "quit bob", "join bob w", "join amy w");
        assertFalse(lines.contains("bob joined"));
        // With both toggles off, amy's first join keeps the server's own yellow default.
        has(lines, "[amy] §eamy joined the game");
    }

    @Test
    public void quitShowsQuitMessage() throws Exception {
        has(start("join bob w", "join amy w", "quit bob"), "[amy] §ebob left the server");
        off("QuitMessageToggle");
        assertFalse(run("messageplus reload", "quit amy").contains("left"));
    }

    @Test
    public void deathMessageCanBeHidden() throws Exception {
        has(start("join bob w", "die bob"), "[bob] bob died");
        off("DeathMessageToggle");
        assertFalse(run("messageplus reload", "die bob").contains("died"));
    }

    @Test
    public void placeholderApiResolvesPlaceholders() throws Exception {
        start();
        // The whole config becomes this one key, and the next start builds a new plugin instance
        // that reads it.
        Files.write(config().toPath(), "FirstJoinMessage: '%player_name% in %player_world%'".getBytes());
        // PlaceholderAPI is not enabled yet, so %player_name% stays as typed.
        has(start("join bob nether"), "[bob] %player_name% in");
        placeholderApi = true;
        has(start("join bob nether"), "[bob] bob in nether");
    }

    @Test
    public void messageplusShowsVersionAndReloads() throws Exception {
        // op joins with mp.reload and amy with no permission; plain messageplus shows the version
        // to anyone, and amy's refused reload also gets the plugin.yml usage, which the server
        // prints when onCommand returns false.
        String lines = start("join op w mp.reload", "join amy w", "messageplus", "as op messageplus", "as amy messageplus reload");
        assertFalse(lines.contains("[op] /"));
        has(lines, "[console] §3The server is running version 1.0", "[op] §3The server is running version 1.0",
                "[amy] §cYou do not have permission to reload", "[amy] /messageplus [reload]");
        off("DeathMessageToggle");
        // The op's reload is expected to reread config.yml, so the edited toggle now hides the
        // death line.
        assertFalse(run("as op messageplus reload", "die amy").contains("died"));
    }

    @Test
    public void broadcastReachesEveryPlayer() throws Exception {
        // bob has mp.broadcast in world w and amy has none in world x; the console needs no
        // permission.
        String lines = start("join bob w mp.broadcast", "join amy x", "as bob broadcast hi &aall", "as bob broadcast", "as amy broadcast", "broadcast yo");
        assertFalse(lines.contains("[bob] /"));
        has(lines, "[bob] " + PREFIX + "hi §aall", "[amy] " + PREFIX + "hi §aall", "[bob] §cUsage: /broadcast <message>",
                "[amy] §cYou do not have permission", "[amy] " + PREFIX + "yo");
    }

    @Test
    public void broadcastworldReachesOnlyThatWorld() throws Exception {
        // The name X must match amy's world x, so world matching ignores case.
        String lines = start("join bob w mp.broadcastworld", "join amy x", "as bob broadcastworld X hi", "broadcastworld w yo",
                "as bob broadcastworld", "broadcastworld", "as amy broadcastworld w");
        has(lines, "[amy] " + PREFIX + "hi", "[bob] " + PREFIX + "yo", "[bob] §cUsage: /broadcastworld <world>",
                "[console] §cUsage: /broadcastworld <world>", "[amy] §cYou do not have permission");
        assertFalse(lines.contains("[bob] " + PREFIX + "hi") || lines.contains("[amy] " + PREFIX + "yo") || lines.contains("[console] /"));
    }
}
