/*
 * A small PPFPlugin for the tests. The constructor seeds the item list from TestPluginConfig.xml
 * when that file is present, sets version "1.0" and two help entries, and records "created"; each
 * overridden callback adds one line to EVENTS. EVENTS is static and shared by every instance and
 * every test, so tests clear it first and check order with indexOf.
 */
package net.sourceforge.jaldalia;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.jaldalia.util.PPFHelp;

import org.jdom.Element;

/** Test helper: a plugin that records its life and the events it gets in EVENTS,
 * and keeps the items of TestPluginConfig.xml in its item list.
 */
public class TestPlugin extends PPFPlugin {
    /**
     * Wrapped as synchronized because the bot's threads add to the list while the test thread
     * polls it.
     */
    public static final List EVENTS = Collections.synchronizedList(new ArrayList());

    public TestPlugin() {
        // beside the test classes only: a plugin module's tests load this class from a jar
        Iterator iter = loadDoc("TestPluginConfig.xml") == null ? Collections.EMPTY_LIST.iterator()
            : getListFromDoc("/testPluginConfig/items/item").iterator();
        while (iter.hasNext()) {
            Element item = (Element) iter.next();
            addToItemList(item.getAttributeValue("name"), item.getAttributeValue("value"));
        }
        setVersion("1.0");
        // Level 9999 passes for users who are not authed; in PPFTest, level 1 shows only after a
        // user authenticates at level 1.
        setHelp("open", new PPFHelp("open", "for anyone", 9999));
        setHelp("admin", new PPFHelp("admin", "for admins", 1));
        // Added last, so a constructor that fails earlier records no event.
        EVENTS.add("created");
    }

    protected void unload() {
        EVENTS.add("unload");
    }

    protected void onAuth(String login, String channel) {
        EVENTS.add("onAuth " + login + " " + channel);
    }

    protected void onMessage(String channel, String sender, String login, String hostname, String message) {
        EVENTS.add("onMessage " + channel + " " + sender + " " + message);
    }

    protected void onUserMode(String targetNick, String sourceNick, String sourceLogin, String sourceHostname, String mode) {
        EVENTS.add("onUserMode " + targetNick + " " + mode);
    }

    protected void onDisconnect() {
        EVENTS.add("onDisconnect");
    }

    /** Waits up to ten seconds for an event */
    public static boolean waitFor(String event) throws InterruptedException {
        // Polls up to 100 × 100 ms = 10 s.
        for (int i = 0; i < 100 && !EVENTS.contains(event); i++) {
            Thread.sleep(100);
        }
        return EVENTS.contains(event);
    }
}
