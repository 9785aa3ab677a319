package net.sourceforge.jaldalia;

import static net.sourceforge.jaldalia.IrcTestSupport.CHANNEL;
import static net.sourceforge.jaldalia.IrcTestSupport.nick;
import static net.sourceforge.jaldalia.IrcTestSupport.plugin;
import static net.sourceforge.jaldalia.IrcTestSupport.startBot;
import static net.sourceforge.jaldalia.IrcTestSupport.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class PPFTest {
    private static final String TEST_PLUGIN = plugin("Test", TestPlugin.class.getName());
    private PPF bot;
    private TestClient user;
    private TestClient admin;

    @Before
    public void clearEvents() {
        TestPlugin.EVENTS.clear();
    }

    @After
    public void stop() throws Exception {
        if (user != null) {
            user.quit();
        }
        if (admin != null) {
            admin.quit();
        }
        IrcTestSupport.stop(bot);
    }

    @Test
    public void startLoadsThePluginsAtStartupSkipsABrokenOneAndJoinsTheChannel() throws Exception {
        bot = startBot(nick("ppf"), "", plugin("Broken", "no.such.Plugin") + TEST_PLUGIN
            + "<plugin name=\"Later\" className=\"" + TestPlugin.class.getName() + "\" loadAtStartup=\"no\"/>");
        assertEquals(Arrays.asList(new String[] {"created"}), TestPlugin.EVENTS);
        assertEquals(CHANNEL, bot.getChannels()[0]);
    }

    @Test
    public void authGivesTheUsersLevelForTheRightPasswordUntilTheNickChanges() throws Exception {
        String nick = nick("master");
        bot = startBot(nick("ppf"), user(nick, "secret", 5), TEST_PLUGIN);
        user = new TestClient(nick);
        user.join(CHANNEL);
        user.sendMessage(bot.getNick(), "auth wrong");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Authentication failed"));
        assertFalse(bot.isAuthed(nick, 10));
        assertTrue(bot.isAuthed(nick, 9999));

        user.sendMessage(bot.getNick(), "auth secret");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Authenticated at level 5"));
        assertTrue(TestPlugin.waitFor("onAuth " + nick + " " + bot.getNick()));
        assertFalse(bot.isAuthed(nick, 1));
        assertTrue(bot.isAuthed(nick, 5));
        assertTrue(bot.isAuthed(nick, 10));

        user.changeNick(nick + "x");
        for (int i = 0; i < 50 && bot.isAuthed(nick, 5); i++) {
            Thread.sleep(100);
        }
        assertFalse(bot.isAuthed(nick, 5));
        assertFalse(bot.isAuthed(nick + "x", 5));
    }

    @Test
    public void helpListsTheEntriesWhoseLevelTheSenderPasses() throws Exception {
        String nick = nick("admin");
        bot = startBot(nick("ppf"), user(nick, "secret", 1), TEST_PLUGIN);
        user = new TestClient(nick);
        user.sendMessage(bot.getNick(), "help");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " open - for anyone"));
        user.sendMessage(bot.getNick(), "auth secret");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Authenticated"));
        assertFalse(user.saw("NOTICE " + bot.getNick() + " admin - for admins"));

        user.sendMessage(bot.getNick(), "help");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " admin - for admins"));
    }

    @Test
    public void eventsReachThePluginsAndPircBotStillAnswers() throws Exception {
        bot = startBot(nick("ppf"), "", TEST_PLUGIN);
        user = new TestClient(nick("user"));
        user.join(CHANNEL);
        user.sendMessage(CHANNEL, "hello plugin");
        assertTrue(TestPlugin.waitFor("onMessage " + CHANNEL + " " + user.getNick() + " hello plugin"));
        user.sendCTCPCommand(bot.getNick(), "VERSION");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " \u0001VERSION"));
    }

    @Test
    public void reloadByAnAdminCreatesAFreshInstanceAndIsRefusedToOthers() throws Exception {
        String adminNick = nick("admin");
        bot = startBot(nick("ppf"), user(adminNick, "secret", 1), TEST_PLUGIN);
        user = new TestClient(nick("user"));
        user.sendMessage(bot.getNick(), "reload Test");
        user.sendMessage(bot.getNick(), "help");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " open"));
        assertFalse(user.saw("NOTICE " + bot.getNick() + " Reloaded"));
        assertFalse(TestPlugin.EVENTS.contains("unload"));

        admin = new TestClient(adminNick);
        admin.sendMessage(bot.getNick(), "auth secret");
        assertNotNull(admin.waitFor("NOTICE " + bot.getNick() + " Authenticated"));
        admin.sendMessage(bot.getNick(), "reload Test");
        assertNotNull(admin.waitFor("NOTICE " + bot.getNick() + " Reloaded Test 1.0"));
        assertTrue(TestPlugin.EVENTS.lastIndexOf("created") > TestPlugin.EVENTS.indexOf("unload"));
        assertTrue(TestPlugin.EVENTS.indexOf("unload") > 0);
    }

    @Test
    public void disconnectHandsOnTheEventThenUnloadsThePlugins() throws Exception {
        bot = startBot(nick("ppf"), "", TEST_PLUGIN);
        IrcTestSupport.stop(bot);
        assertTrue(TestPlugin.waitFor("unload"));
        assertTrue(TestPlugin.EVENTS.indexOf("onDisconnect") > 0);
        assertTrue(TestPlugin.EVENTS.indexOf("unload") > TestPlugin.EVENTS.indexOf("onDisconnect"));
        assertFalse(bot.isConnected());
    }
}
