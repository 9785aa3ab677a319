/*
 * Gives integration tests a local IRC server on port 6667 and bots configured through a generated
 * settings file. ensureServer starts a server process only when nothing answers on that port, and
 * nick hands out names from a shared counter. startBot writes the XML that PPF.start reads and
 * waits for the channel join, and stop disconnects the bot and waits for it to close.
 */
package net.sourceforge.jaldalia;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.Socket;

/** Test helper: the project's ngircd on 127.0.0.1:6667, bots started as main
 * starts them, and nicks that no earlier test holds.
 */
public class IrcTestSupport {
    public static final String CHANNEL = "#ppftest";
    /**
     * Seeded from the clock: a time ending in 1234 makes the first nick("ppf") return "ppf1235",
     * so separate runs rarely reuse nicks.
     */
    private static int count = (int) (System.currentTimeMillis() % 10000);

    /** Starts the project's ngircd unless an IRC server already listens on 127.0.0.1:6667 */
    public static synchronized void ensureServer() throws Exception {
        if (listening()) {
            return;
        }
        // The server's settings file is looked for one folder above the working directory.
        File conf = new File("../ngircd.conf").getCanonicalFile();
        ProcessBuilder builder = new ProcessBuilder(new String[] {"ngircd", "-n", "-f", conf.getPath()});
        // Server output goes to a log file under target, and that folder must already exist.
        builder.redirectErrorStream(true).redirectOutput(new File("target/ngircd.log"));
        final Process ngircd = builder.start();
        // A shutdown hook ends the server process when the test JVM exits, so one server serves
        // all the tests of a run.
        Runtime.getRuntime().addShutdownHook(new Thread() {
            public void run() {
                ngircd.destroy();
            }
        });
        // Waits up to 100 × 100 ms, about ten seconds, for the port to open. It returns quietly
        // even if the server never comes up, leaving the bot's connect to fail.
        for (int i = 0; i < 100 && !listening(); i++) {
            Thread.sleep(100);
        }
    }

    private static boolean listening() {
        try {
            // Opening and closing a socket is the only sign used that a server is up.
            new Socket("127.0.0.1", 6667).close();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A nick that no other test uses */
    public static synchronized String nick(String base) {
        // Pre-increment, so each call yields a new number even for the same base.
        return base + (++count);
    }

    /** Writes a settings file for the bot and starts it through PPF.start, as main does
     *@param users user elements, such as &lt;user nick="a" password="p" authLevel="1"/&gt;
     *@param plugins plugin elements
     */
    public static PPF startBot(String nick, String users, String plugins) throws Exception {
        ensureServer();
        File config = new File("target/" + nick + ".xml");
        FileWriter out = new FileWriter(config);
        // Values are pasted in without escaping, so the nick and the users and plugins fragments
        // must already be well-formed XML.
        out.write("<ppfConfig><server host=\"127.0.0.1\" port=\"6667\"/><nick>" + nick + "</nick>"
            + "<channels><channel>" + CHANNEL + "</channel></channels><users>" + users + "</users>"
            + "<plugins>" + plugins + "</plugins></ppfConfig>");
        out.close();
        PPF bot = PPF.start(config.getPath());
        // The join arrives asynchronously, so this polls for up to five seconds for a channel. It
        // returns the bot even if no join shows.
        for (int i = 0; i < 50 && bot.getChannels().length == 0; i++) {
            Thread.sleep(100);
        }
        return bot;
    }

    /** A plugin element that loads at startup */
    public static String plugin(String name, String className) {
        return "<plugin name=\"" + name + "\" className=\"" + className + "\" loadAtStartup=\"yes\"/>";
    }

    /** A user element */
    public static String user(String nick, String password, int level) {
        return "<user nick=\"" + nick + "\" password=\"" + password + "\" authLevel=\"" + level + "\"/>";
    }

    /** Disconnects the bot and waits until it has closed */
    public static void stop(PPF bot) throws InterruptedException {
        // A null or already disconnected bot is left as it is. Otherwise this waits up to five
        // seconds for the disconnect, which also unloads the plugins through onDisconnect.
        if (bot != null && bot.isConnected()) {
            bot.disconnect();
            for (int i = 0; i < 50 && bot.isConnected(); i++) {
                Thread.sleep(100);
            }
        }
    }
}
