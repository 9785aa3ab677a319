/*
 * Runs ServerAuthPlugin with its shipped configuration next to TestPlugin. A TestClient named
 * NickServ receives what the bot sends to its auth target, and TestPlugin.EVENTS shows the user
 * mode the bot is given. At connect the bot identifies and gets +x. The private serverauth command
 * is ignored until the sender authenticates at level 1, and after that it sends the identify
 * message again.
 */
package net.sourceforge.jaldalia.plugin.serverauthplugin;

import static net.sourceforge.jaldalia.IrcTestSupport.nick;
import static net.sourceforge.jaldalia.IrcTestSupport.plugin;
import static net.sourceforge.jaldalia.IrcTestSupport.startBot;
import static net.sourceforge.jaldalia.IrcTestSupport.user;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import net.sourceforge.jaldalia.IrcTestSupport;
import net.sourceforge.jaldalia.PPF;
import net.sourceforge.jaldalia.TestClient;
import net.sourceforge.jaldalia.TestPlugin;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Runs the plugin with the ServerAuthConfig.xml it ships: authBot NickServ,
 * auth at startup, maskHost on, and the private command serverauth for admins.
 */
public class ServerAuthPluginTest {
    /**
     * TestPlugin is loaded so that its onUserMode record shows the mode changes the bot receives.
     */
    private static final String PLUGINS = plugin("ServerAuth", ServerAuthPlugin.class.getName())
        + plugin("Test", TestPlugin.class.getName());
    private TestClient authBot;
    private TestClient user;
    private PPF bot;

    @Before
    public void startAuthBot() throws Exception {
        // EVENTS is static, so events from earlier tests are cleared.
        TestPlugin.EVENTS.clear();
        // Connected before the bot starts, so it is on the server when the bot identifies at
        // connect.
        authBot = new TestClient("NickServ");
    }

    @After
    public void stop() throws Exception {
        authBot.quit();
        if (user != null) {
            user.quit();
        }
        IrcTestSupport.stop(bot);
    }

    @Test
    public void atConnectTheBotSendsTheAuthMessageAndMasksItsHost() throws Exception {
        bot = startBot(nick("ppf"), "", PLUGINS);
        assertNotNull(authBot.waitFor("PRIVMSG " + bot.getNick() + " IDENTIFY changeme"));
        // +x is the mode that goes with the shipped maskHost setting.
        assertTrue(TestPlugin.waitFor("onUserMode " + bot.getNick() + " +x"));
    }

    @Test
    public void thePrivateCommandAuthsAgainOnlyForAnAuthedAdmin() throws Exception {
        String nick = nick("admin");
        bot = startBot(nick("ppf"), user(nick, "secret", 1), PLUGINS);
        // Takes the connect-time IDENTIFY, so a later one can only come from the serverauth
        // command.
        assertNotNull(authBot.waitFor("PRIVMSG " + bot.getNick() + " IDENTIFY changeme"));
        user = new TestClient(nick);
        user.sendMessage(bot.getNick(), "serverauth");
        // The help answer marks that the bot has handled this user's earlier serverauth.
        user.sendMessage(bot.getNick(), "help");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " open - for anyone"));
        // saw does not wait, and no new IDENTIFY arrived for the user who is not authed.
        assertFalse(authBot.saw("PRIVMSG " + bot.getNick() + " IDENTIFY"));

        user.sendMessage(bot.getNick(), "auth secret");
        assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " Authenticated"));
        user.sendMessage(bot.getNick(), "serverauth");
        // The same command now sends the identify message again.
        assertNotNull(authBot.waitFor("PRIVMSG " + bot.getNick() + " IDENTIFY changeme"));
    }
}
