/*
 * Runs ServerQueryPlugin against two game servers started as separate processes from
 * stubs/GameServer.java: one on port 27960 with two players and one on 27961 with none. The
 * servers are shared by all tests, while each test gets a fresh bot and a user trusted at level 10
 * in CHANNEL. Before each test, target/classes/ServerQueryConfig.xml is copied again from
 * src/main/resources, because the add and remove commands write shortcuts into that file. Queries
 * answer as channel lines, shortcut changes as notices, and the shortcut list over DCC chat.
 */
package net.sourceforge.jaldalia.plugin.serverqueryplugin;

import static net.sourceforge.jaldalia.IrcTestSupport.CHANNEL;
import static net.sourceforge.jaldalia.IrcTestSupport.nick;
import static net.sourceforge.jaldalia.IrcTestSupport.plugin;
import static net.sourceforge.jaldalia.IrcTestSupport.startBot;
import static net.sourceforge.jaldalia.IrcTestSupport.user;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import net.sourceforge.jaldalia.IrcTestSupport;
import net.sourceforge.jaldalia.PPF;
import net.sourceforge.jaldalia.TestClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/** Runs the plugin with the ServerQueryConfig.xml it ships (default server "local" on
 * 127.0.0.1:27960) against two stand-in game servers started from stubs/GameServer.java.
 */
public class ServerQueryPluginTest {
    /**
     * The copy the plugin reads and writes at run time; tests read it to check what was stored.
     */
    private static final File CONFIG = new File("target/classes/ServerQueryConfig.xml");
    /**
     * Name, type and address, map, and players out of maximum, matching the arguments given to
     * gameServer.
     */
    private static final String ARENA = "Test Arena [Q3 127.0.0.1:27960] map q3dm17, players 2/16";
    private static final String EMPTY = "Empty Room [Q3 127.0.0.1:27961] map q3dm1, players 0/8";
    private static Process arena;
    private static Process empty;
    private String trusted;
    private PPF bot;
    private TestClient user;

    @BeforeClass
    public static void startGameServers() throws Exception {
        // Arguments: query port, name, map, maximum players, then name:score pairs such as
        // "Bob:-3".
        arena = gameServer(new String[] {"27960", "Test Arena", "q3dm17", "16", "Alice:12", "Bob:-3"});
        empty = gameServer(new String[] {"27961", "Empty Room", "q3dm1", "8"});
    }

    private static Process gameServer(String[] args) throws Exception {
        String[] command = new String[args.length + 2];
        // The running JVM's java launcher runs the .java source file directly, from a path
        // relative to the module directory.
        command[0] = System.getProperty("java.home") + "/bin/java";
        command[1] = "../stubs/GameServer.java";
        System.arraycopy(args, 0, command, 2, args.length);
        // stderr is merged, so a startup error shows in the first line read and in the assertion
        // message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Blocks until the process prints its first line, so the server is answering before any
        // test runs.
        String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
        assertTrue(line, line.startsWith("Answering getstatus"));
        return process;
    }

    @AfterClass
    public static void stopGameServers() {
        // Kills both processes once all tests are done.
        arena.destroy();
        empty.destroy();
    }

    @Before
    public void start() throws Exception {
        // Restores the shipped file before the bot starts, so every test begins with the default
        // shortcut only.
        Files.copy(new File("src/main/resources/ServerQueryConfig.xml").toPath(), CONFIG.toPath(),
            StandardCopyOption.REPLACE_EXISTING);
        trusted = nick("trusted");
        startTheBot();
        user = new TestClient(trusted);
        user.join(CHANNEL);
    }

    /**
     * Kept separate so the restart test can start a second bot on the same stored file.
     */
    private void startTheBot() throws Exception {
        bot = startBot(nick("ppf"), user(trusted, "secret", 10),
            plugin("ServerQuery", ServerQueryPlugin.class.getName()));
    }

    @After
    public void stop() throws Exception {
        user.quit();
        IrcTestSupport.stop(bot);
    }

    private void say(String message) {
        user.sendMessage(CHANNEL, message);
    }

    private void assertAnswer(String line) throws InterruptedException {
        // waitFor removes the matched line, so two answers with the same text need two lines.
        assertNotNull(line, user.waitFor(CHANNEL + " " + bot.getNick() + " " + line));
    }

    private void auth() throws InterruptedException {
        user.sendMessage(bot.getNick(), "auth secret");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Authenticated"));
    }

    @Test
    public void serverQueryGivesTheTemplateForTheServerOrEachDefaultServer() throws Exception {
        say("!server Q3 127.0.0.1:27960");
        assertAnswer(ARENA);
        // With no argument, the default server "local" from the configuration is queried.
        say("!server");
        assertAnswer(ARENA);
    }

    @Test
    public void fragsListThePlayersScoresOrNoPlayers() throws Exception {
        say("!frags Q3 127.0.0.1:27960");
        // Players come as "name [score]" joined by ", ", and negative scores are kept.
        assertAnswer("Alice [12], Bob [-3]");
        say("!frags");
        assertAnswer("Alice [12], Bob [-3]");
        say("!frags Q3 127.0.0.1:27961");
        assertAnswer("No players");
    }

    @Test
    public void serverQueryFragsGivesBoth() throws Exception {
        // serverfrags answers with two lines: the server line, then the players.
        say("!serverfrags Q3 127.0.0.1:27961");
        assertAnswer(EMPTY);
        assertAnswer("No players");
        say("!serverfrags");
        assertAnswer(ARENA);
        assertAnswer("Alice [12], Bob [-3]");
    }

    @Test
    public void aQueryTakesASpaceBeforeThePortOrAServersNameInAnyCaseButNeedsAType() throws Exception {
        // A space before the port works like a colon; "LOCAL" finds the shortcut "local"; an
        // address with no type is refused.
        say("!server Q3 127.0.0.1 27961");
        assertAnswer(EMPTY);
        say("!server LOCAL");
        assertAnswer(ARENA);
        say("!server 127.0.0.1:27960");
        assertAnswer("Badly formed query.  Example: !server game-type ip:query-port");
    }

    @Test
    public void aSilentServerOrAnUnknownTypeGivesTheErrorLine() throws Exception {
        // Nothing listens on 27962, and type XX is unknown; both give the same error line with the
        // type in brackets.
        say("!server Q3 127.0.0.1:27962");
        assertAnswer("Error querying server [Q3]: 127.0.0.1:27962");
        say("!frags XX 127.0.0.1:27960");
        assertAnswer("Error querying server [XX]: 127.0.0.1:27960");
    }

    @Test
    public void aShortcutIsAddedToTheFileUsableAtOnceAndAfterARestartUntilRemoved() throws Exception {
        // Adding needs an authed user.
        auth();
        say("!addserver MyQ3 Q3 127.0.0.1 27961");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Added shortcut \"MyQ3\""));
        // The shortcut is stored with its port as its own attribute, even though it was typed
        // after a space.
        assertTrue(new String(Files.readAllBytes(CONFIG.toPath())).indexOf(
            "<shortcut name=\"MyQ3\" type=\"Q3\" ip=\"127.0.0.1\" port=\"27961\"") > 0);
        say("!server MyQ3");
        assertAnswer(EMPTY);

        // The restarted bot reads the stored file, and the lowercase "myq3" still finds the
        // shortcut.
        IrcTestSupport.stop(bot);
        startTheBot();
        say("!server myq3");
        assertAnswer(EMPTY);
        auth();
        say("!removeserver MyQ3");
        // The removal is confirmed as "Removed trigger", and the next checks show the name is gone
        // from the file and from lookup.
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Removed trigger \"MyQ3\""));
        assertTrue(new String(Files.readAllBytes(CONFIG.toPath())).indexOf("MyQ3") < 0);
        say("!server MyQ3");
        assertAnswer("Badly formed query.");
    }

    @Test
    public void addIsRefusedToAnUnauthedUserAndForATakenName() throws Exception {
        // Without auth nothing is added; the answer to the next query also marks that this command
        // was handled.
        say("!addserver MyQ3 Q3 127.0.0.1:27961");
        say("!server MyQ3");
        assertAnswer("Badly formed query.");
        assertFalse(user.saw("NOTICE " + bot.getNick() + " Added"));

        auth();
        // Names are compared regardless of case, so "Local" clashes with "local", and later "myq3"
        // clashes with "MyQ3".
        say("!addserver Local Q3 127.0.0.1:27961");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Shortcut \"Local\" already exists."));
        say("!addserver MyQ3 Q3 127.0.0.1:27961");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Added shortcut \"MyQ3\""));
        say("!addserver myq3 Q3 127.0.0.1:27960");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Shortcut \"myq3\" already exists."));
    }

    @Test
    public void addWithoutAServerOrWithoutItsTypeIsABadlyFormedQuery() throws Exception {
        auth();
        // A name alone, or a server with no type, is refused, and the file stays unchanged.
        say("!addserver Lonely");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Badly formed query.  Example: !addserver name"));
        say("!addserver Lonely 127.0.0.1:27960");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Badly formed query.  Example: !addserver name"));
        assertTrue(new String(Files.readAllBytes(CONFIG.toPath())).indexOf("Lonely") < 0);
    }

    @Test
    public void showShortcutsSendsTheListByDccChat() throws Exception {
        auth();
        // The answer "name - type ip:port" reaches the user over the DCC chat that TestClient
        // accepts.
        user.sendMessage(bot.getNick(), "shortcuts");
        assertNotNull(user.waitFor("DCC local - Q3 127.0.0.1:27960"));
    }
}
