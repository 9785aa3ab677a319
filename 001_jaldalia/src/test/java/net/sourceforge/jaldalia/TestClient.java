/*
 * An IRC user for the tests, built on PircBot: it connects to the local server and turns each
 * notice, private message, channel message and DCC chat line it receives into one string in a
 * list. waitFor and saw let the test thread look through that list. record, waitFor and saw all
 * lock this object, so lines that arrive on PircBot's threads and lines the test removes share one
 * consistent list.
 */
package net.sourceforge.jaldalia;

import java.util.ArrayList;
import java.util.List;

import org.jibble.pircbot.DccChat;
import org.jibble.pircbot.PircBot;

/** Test helper: an IRC user that records what reaches it, one line each:
 * "NOTICE from text", "PRIVMSG from text", "#channel from text" or "DCC text".
 */
public class TestClient extends PircBot {
    /**
     * Lines stay here until waitFor takes them; saw only reads them.
     */
    private List lines = new ArrayList();

    public TestClient(String nick) throws Exception {
        IrcTestSupport.ensureServer();
        setName(nick);
        setMessageDelay(100);
        // Always connects to port 6667 on the loopback address.
        connect("127.0.0.1", 6667);
    }

    private synchronized void record(String line) {
        lines.add(line);
        // Wakes a waitFor that is blocked in wait(100), so it checks the list again at once
        // instead of waiting out the 100 ms.
        notifyAll();
    }

    /** Waits up to ten seconds for a recorded line that starts with prefix, and takes it */
    public synchronized String waitFor(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (int i = 0; i < lines.size(); i++) {
                if (((String) lines.get(i)).startsWith(prefix)) {
                    // Takes the oldest matching line, so two waitFor calls with the same prefix
                    // need two matching lines.
                    return (String) lines.remove(i);
                }
            }
            // wait gives up the lock so that record can add lines.
            wait(100);
        }
        return null;
    }

    /** Tells whether a line that starts with prefix has been recorded and not taken */
    public synchronized boolean saw(String prefix) {
        // Does not wait: it sees only lines already recorded, so tests call it after another
        // answer proves the bot got that far.
        for (int i = 0; i < lines.size(); i++) {
            if (((String) lines.get(i)).startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    protected void onNotice(String sourceNick, String sourceLogin, String sourceHostname, String target, String notice) {
        record("NOTICE " + sourceNick + " " + notice);
    }

    protected void onPrivateMessage(String sender, String login, String hostname, String message) {
        record("PRIVMSG " + sender + " " + message);
    }

    protected void onMessage(String channel, String sender, String login, String hostname, String message) {
        record(channel + " " + sender + " " + message);
    }

    protected void onIncomingChatRequest(DccChat chat) {
        try {
            chat.accept();
            String line;
            // Reads until readLine returns null when the chat closes; this blocks the thread that
            // delivered the request.
            while ((line = chat.readLine()) != null) {
                record("DCC " + line);
            }
        } catch (Exception e) {
            // A failure becomes a recorded line instead of an exception, so a test waiting for a
            // DCC line fails with null.
            record("DCC failed " + e);
        }
    }

    /** Joins the channel and waits up to five seconds until the server has said so */
    public void join(String channel) throws InterruptedException {
        joinChannel(channel);
        // Polls up to 50 × 100 ms = 5 s, and returns without error if the join never shows.
        for (int i = 0; i < 50 && getChannels().length == 0; i++) {
            Thread.sleep(100);
        }
    }

    /** Disconnects and frees the nick */
    public void quit() {
        if (isConnected()) {
            disconnect();
        }
        dispose();
    }
}
