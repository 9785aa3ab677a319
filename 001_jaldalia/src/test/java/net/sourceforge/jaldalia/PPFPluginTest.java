/*
 * Tests the PPFPlugin base through TestPlugin in three ways: the item list is stored and then read
 * again by a fresh instance, sendOutput sends to a running bot and a connected TestClient, and
 * per-language property files are found next to the plugin's class. Each new TestPlugin loads its
 * items again, so a new instance sees what an earlier one stored.
 */
package net.sourceforge.jaldalia;

import static net.sourceforge.jaldalia.IrcTestSupport.CHANNEL;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.jdom.Element;
import org.junit.Test;

public class PPFPluginTest {

    @Test
    public void itemListIsWrittenBackToThePluginsFileAndReadAgain() {
        TestPlugin plugin = new TestPlugin();
        Element item = new Element("item");
        item.setAttribute("name", "Alpha");
        item.setAttribute("value", "one");
        // addToItemList takes both the element for the document and the name and value for the
        // list, and returns true because the name is new.
        assertTrue(plugin.addToItemList("items", item, "Alpha", "one"));
        Element duplicate = new Element("item");
        duplicate.setAttribute("name", "Alpha");
        duplicate.setAttribute("value", "two");
        // A second element with the same name is refused, and the fresh instance on the next line
        // finds only one Alpha element in the document.
        assertFalse(plugin.addToItemList("items", duplicate, "Alpha", "two"));
        assertEquals(1, new TestPlugin().getListFromDoc("//item[@name='Alpha']").size());

        TestPlugin again = new TestPlugin();
        // "alpha" in lower case still finds "Alpha", so name lookup ignores case; "Seed" is never
        // added here, so it comes from what the constructor loads.
        assertEquals("one", again.getFromItemList("alpha"));
        assertEquals("zero", again.getFromItemList("Seed"));
        // The removal is checked on fresh instances, which shows it reached the stored document
        // and left other items alone.
        assertTrue(again.removeFromItemList("items", "//item[@name='Alpha']", "Alpha"));
        assertFalse(new TestPlugin().isInItemList("Alpha"));
        assertTrue(new TestPlugin().isInItemList("Seed"));
    }

    @Test
    public void sendOutputGoesToTheChannelThePrivateMessageOrTheNotice() throws Exception {
        // The plugins string is empty, so the plugin is attached by init(bot) and not loaded from
        // the configuration.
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
            // Runs even when an assertion fails, so the nicks are freed for later tests.
            user.quit();
            IrcTestSupport.stop(bot);
        }
    }

    @Test
    public void readPropertiesFindsTheLanguagesBesideTheCode() throws Exception {
        TestPlugin plugin = new TestPlugin();
        plugin.readProperties("testplugin");
        assertEquals("Hallo", plugin.getPPFResourceBundle().getBundle("de").getString("greeting"));
        assertEquals("Hello", plugin.getPPFResourceBundle().getBundle("en").getString("greeting"));

        // the same plugin class loaded from a folder with a space in its name
        File dir = new File("target/with space");
        // The path of the class file, made from the class name with dots turned into slashes.
        String classFile = TestPlugin.class.getName().replace('.', '/') + ".class";
        String[] files = {classFile, "testplugin_de.properties", "testplugin_en.properties"};
        for (int i = 0; i < files.length; i++) {
            File to = new File(dir, files[i]);
            to.getParentFile().mkdirs();
            Files.copy(new File("target/test-classes", files[i]).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        // For TestPlugin alone, findClass defines the class from the spaced directory; every other
        // class, PPFPlugin included, comes from the parent loader, so the cast below works.
        ClassLoader loader = new URLClassLoader(new URL[] {dir.toURI().toURL()}, getClass().getClassLoader()) {
            protected Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
                return name.equals(TestPlugin.class.getName()) ? findClass(name) : super.loadClass(name, resolve);
            }
        };
        PPFPlugin spaced = (PPFPlugin) loader.loadClass(TestPlugin.class.getName()).newInstance();
        // This lookup must find the property files next to this copy of the class.
        spaced.readProperties("testplugin");
        assertEquals("Hallo", spaced.getPPFResourceBundle().getBundle("de").getString("greeting"));
    }
}
