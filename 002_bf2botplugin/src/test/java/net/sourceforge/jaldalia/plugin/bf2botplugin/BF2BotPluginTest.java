package net.sourceforge.jaldalia.plugin.bf2botplugin;

import static net.sourceforge.jaldalia.IrcTestSupport.CHANNEL;
import static net.sourceforge.jaldalia.IrcTestSupport.nick;
import static net.sourceforge.jaldalia.IrcTestSupport.plugin;
import static net.sourceforge.jaldalia.IrcTestSupport.startBot;
import static net.sourceforge.jaldalia.IrcTestSupport.user;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

import net.sourceforge.jaldalia.IrcTestSupport;
import net.sourceforge.jaldalia.PPF;
import net.sourceforge.jaldalia.TestClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the plugin with the BF2BotConfig.xml and bf2bot_mapping.properties it ships (start and
 * stop for trusted users, event lines on UDP port 4711, team 1 red and team 2 blue), sending
 * datagrams as the game server would.
 */
public class BF2BotPluginTest {
    private static final String RED = "\u000304";
    private static final String BLUE = "\u000312";
    private static final String BOLD = "\u0002";
    private static final String NORMAL = "\u000f";
    private String admin;
    private PPF bot;
    private TestClient user;

    @Before
    public void start() throws Exception {
        admin = nick("admin");
        bot = startBot(nick("ppf"), user(admin, "secret", 1), plugin("BF2Bot", BF2BotPlugin.class.getName()));
        user = new TestClient(admin);
        user.join(CHANNEL);
    }

    @After
    public void stop() throws Exception {
        user.quit();
        IrcTestSupport.stop(bot);
    }

    private void startReporting() throws Exception {
        user.sendMessage(bot.getNick(), "auth secret");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Authenticated"));
        user.sendMessage(CHANNEL, "!bf2start");
        assertRelayed("Reporting started");
    }

    private void send(String line) throws Exception {
        DatagramSocket socket = new DatagramSocket();
        byte[] data = line.getBytes("UTF-8");
        socket.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), 4711));
        socket.close();
    }

    private void assertRelayed(String line) throws InterruptedException {
        assertNotNull(line, user.waitFor(CHANNEL + " " + bot.getNick() + " " + line));
    }

    /** Waits for an answer the bot sends after it has handled what came before */
    private void barrier() throws InterruptedException {
        user.sendMessage(bot.getNick(), "auth wrong");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Authentication failed"));
    }

    private boolean portFree() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            try {
                new DatagramSocket(4711).close();
                return true;
            } catch (SocketException e) {
                Thread.sleep(100);
            }
        }
        return false;
    }

    @Test
    public void startRelaysEachEventLineAsItsTemplateInColour() throws Exception {
        startReporting();
        send("gameStatePlaying:MEC,USMC,Strike at Karkand,32");
        assertRelayed(BOLD + "Game started" + NORMAL + " on Strike at Karkand with 32 players");
        send("playerKilled:Alice,1,12,5,2,Bob,2,3,1,4,USRIF_M16A2");
        assertRelayed(RED + "Alice" + NORMAL + " [12/5/2] killed " + BLUE + "Bob" + NORMAL + " [3/1/4] with M16A2 rifle");
        send("playerTeamkilled:1,Alice,10,5,3,Carol,2,1,1");
        assertRelayed(BOLD + "Team kill:" + NORMAL + " " + RED + "Alice" + NORMAL + " [10/5/3] killed "
            + RED + "Carol" + NORMAL + " [2/1/1]");
        send("playerRevived:2,Dave,8,2,1,Bob,3,1,5");
        assertRelayed(BLUE + "Dave" + NORMAL + " [8/2/1] revived " + BLUE + "Bob" + NORMAL + " [3/1/5]");
        send("controlPointCapture:2,cp_hotel");
        assertRelayed(BLUE + "USMC" + NORMAL + " captured Hotel");
        send("chatPlayer:Team,7,Alice,1,hold the hotel, then push, now");
        assertRelayed("[Team] " + RED + "Alice" + NORMAL + ": hold the hotel, then push, now");
        send("ticketStatus:MEC,250,USMC,180,Strike at Karkand");
        assertRelayed("Tickets on Strike at Karkand: " + RED + "MEC 250" + NORMAL + " - " + BLUE + "USMC 180" + NORMAL);
    }

    @Test
    public void theOtherEventsAnUnmappedWeaponAndALineWithoutAColon() throws Exception {
        startReporting();
        send("gameStatePlaying:MEC,USMC,Strike at Karkand,32");
        send("playerChangeTeam:Erin,2");
        assertRelayed(BLUE + "Erin" + NORMAL + " joined USMC");
        send("playerConnect:Frank");
        assertRelayed("Frank connected");
        send("playerKilledSelf:Frank,1,4,2,6");
        assertRelayed(RED + "Frank" + NORMAL + " [4/2/6] killed themselves");
        send("playerKilled:Bob,2,3,1,4,Alice,1,12,5,3,USRIF_G3A3");
        assertRelayed(BLUE + "Bob" + NORMAL + " [3/1/4] killed " + RED + "Alice" + NORMAL + " [12/5/3] with USRIF_G3A3");
        send("controlPointNeutralised:cp_market");
        assertRelayed("Market square neutralised");
        send("controlPointNeutralised:cp_docks");
        assertRelayed("cp_docks neutralised");
        send("playerDisconnect:Frank,1");
        assertRelayed(RED + "Frank" + NORMAL + " disconnected");
        send("chatServer:Round ends in 5 minutes");
        assertRelayed("Server: Round ends in 5 minutes");
        send("gameStateEndGame:MEC,0,USMC,42,Strike at Karkand");
        assertRelayed(BOLD + "Game over" + NORMAL + " on Strike at Karkand: " + RED + "MEC 0" + NORMAL + " - "
            + BLUE + "USMC 42" + NORMAL);
        send("Server restarting, see you soon");
        assertRelayed("Server restarting, see you soon");
    }

    @Test
    public void dollarsBackslashesAndLineBreaksComeThroughAsText() throws Exception {
        startReporting();
        send("gameStatePlaying:MEC,USMC,Strike at Karkand,32");
        send("chatPlayer:Global,7,Alice,1,I paid $5 for this\\that");
        assertRelayed("[Global] " + RED + "Alice" + NORMAL + ": I paid $5 for this\\that");
        send("playerConnect:B$1ob");
        assertRelayed("B$1ob connected");
        send("chatServer:Welcome\r\nTOPIC " + CHANNEL + " :from the game");
        assertRelayed("Server: Welcome TOPIC " + CHANNEL + " :from the game");
    }

    @Test
    public void stopEndsTheRelay() throws Exception {
        startReporting();
        user.sendMessage(CHANNEL, "!bf2stop");
        assertRelayed("Reporting stopped");
        send("playerConnect:Frank");
        barrier();
        assertFalse(user.saw(CHANNEL + " " + bot.getNick() + " Frank"));
    }

    @Test
    public void aUserBelowTheLevelGetsNoStart() throws Exception {
        user.sendMessage(CHANNEL, "!bf2start");
        barrier();
        assertFalse(user.saw(CHANNEL + " " + bot.getNick() + " Reporting started"));
        assertTrue(portFree());
    }

    @Test
    public void reloadAndDisconnectCloseThePort() throws Exception {
        startReporting();
        assertFalse(portFree());
        user.sendMessage(bot.getNick(), "reload BF2Bot");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Reloaded BF2Bot"));
        assertTrue(portFree());

        user.sendMessage(CHANNEL, "!bf2start");
        assertRelayed("Reporting started");
        user.sendMessage(CHANNEL, "!bf2stop");
        assertRelayed("Reporting stopped");
        user.sendMessage(CHANNEL, "!bf2start");
        assertRelayed("Reporting started");
        send("playerConnect:Frank");
        assertRelayed("Frank connected");
        IrcTestSupport.stop(bot);
        assertTrue(portFree());
    }
}
