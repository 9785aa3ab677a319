package net.sourceforge.jaldalia;

import static net.sourceforge.jaldalia.IrcTestSupport.CHANNEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.jdom.Element;
import org.junit.Test;

public class PPFPluginTest {

    @Test
    public void itemListIsWrittenBackToThePluginsFileAndReadAgain() {
        TestPlugin plugin = new TestPlugin();
        Element item = new Element("item");
        item.setAttribute("name", "Alpha");
        item.setAttribute("value", "one");
        assertTrue(plugin.addToItemList("items", item, "Alpha", "one"));

        TestPlugin again = new TestPlugin();
        assertEquals("one", again.getFromItemList("alpha"));
        assertEquals("zero", again.getFromItemList("Seed"));
        assertTrue(again.removeFromItemList("items", "//item[@name='Alpha']", "Alpha"));
        assertFalse(new TestPlugin().isInItemList("Alpha"));
        assertTrue(new TestPlugin().isInItemList("Seed"));
    }

    @Test
    public void sendOutputGoesToTheChannelThePrivateMessageOrTheNotice() throws Exception {
        PPF bot = IrcTestSupport.startBot(IrcTestSupport.nick("ppf"), "", "");
        TestClient user = new TestClient(IrcTestSupport.nick("user"));
        try {
            user.join(CHANNEL);
            TestPlugin plugin = new TestPlugin();
            plugin.init(bot);
            plugin.sendOutput(PPFPlugin.OUTPUT_CHANNEL, CHANNEL, user.getNick(), "to all");
            plugin.sendOutput(PPFPlugin.OUTPUT_PM, CHANNEL, user.getNick(), "to you");
            plugin.sendOutput(PPFPlugin.OUTPUT_NOTICE, CHANNEL, user.getNick(), "note");
            assertNotNull(user.waitFor(CHANNEL + " " + bot.getNick() + " to all"));
            assertNotNull(user.waitFor("PRIVMSG " + bot.getNick() + " to you"));
            assertNotNull(user.waitFor("NOTICE " + bot.getNick() + " note"));
        } finally {
            user.quit();
            IrcTestSupport.stop(bot);
        }
    }

    @Test
    public void readPropertiesFindsTheLanguagesBesideTheCode() {
        TestPlugin plugin = new TestPlugin();
        plugin.readProperties("testplugin");
        assertEquals("Hallo", plugin.getPPFResourceBundle().getBundle("de").getString("greeting"));
        assertEquals("Hello", plugin.getPPFResourceBundle().getBundle("en").getString("greeting"));
    }
}
