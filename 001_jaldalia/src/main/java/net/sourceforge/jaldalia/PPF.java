/*
 * Runs an IRC bot built on PircBot. start reads an XML settings file into the nick, the users and
 * the plugin entries, loads the startup plugins, connects and joins the channels. Every PircBot
 * event override funnels into dispatch. dispatch looks up the PPFPlugin method of the same name in
 * EVENTS and invokes it on each loaded plugin, in settings-file order. Private messages are first
 * checked for the bot's own auth, help and reload commands, and auth levels held live in authed
 * until a nick changes or quits. The plugins map and each info's loaded flag are always updated
 * together by loadPlugin and unloadPlugin.
 */
package net.sourceforge.jaldalia;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sourceforge.jaldalia.util.PPFHelp;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.jdom.xpath.XPath;
import org.jibble.pircbot.DccChat;
import org.jibble.pircbot.DccFileTransfer;
import org.jibble.pircbot.PircBot;
import org.jibble.pircbot.User;

/** PPF: the bot. It reads its settings file, loads the plugins, connects,
 *       joins the channels and hands every IRC event on to the loaded plugins.
 */
public class PPF extends PircBot {
    private static final Log LOG = LogFactory.getLog(PPF.class);
    /** The auth level of a nick that has not authenticated */
    private static final int NONE = 9999;
    /** The auth level that may reload plugins */
    private static final int ADMIN = 1;
    /**
     * Shared empty argument array for the events that take no parameters, passed as is to
     * Method.invoke.
     */
    private static final Object[] NO_ARGS = new Object[0];
    /** The event methods PPFPlugin declares, keyed by name */
    private static final HashMap EVENTS = new HashMap();
    static {
        // Filled once when the class loads, from the methods PPFPlugin declares whose names start
        // with "on". Keys are bare method names, so if two declared methods shared a name, only
        // the one seen last would be kept.
        Method[] methods = PPFPlugin.class.getDeclaredMethods();
        for (int i = 0; i < methods.length; i++) {
            if (methods[i].getName().startsWith("on")) {
                EVENTS.put(methods[i].getName(), methods[i]);
            }
        }
    }

    /**
     * Every plugin named in the settings file gets an entry here, loaded or not. reload searches
     * this list, and loadedPlugins walks it to give a fixed order that the plugins HashMap can't.
     */
    private List pluginInfos = new ArrayList();  //PPFPluginInfo, in the settings file's order
    private HashMap plugins = new HashMap();     //loaded PPFPlugin keyed by plugin name
    private HashMap passwords = new HashMap();   //user passwords keyed by lower-cased nick
    private HashMap levels = new HashMap();      //user auth levels (Integer) keyed by lower-cased nick
    /**
     * Only a successful auth fills this map, and a nick missing from it counts as NONE in
     * isAuthed. All keys are lower-cased, so the case of a nick never matters.
     */
    private HashMap authed = new HashMap();      //auth levels (Integer) held, keyed by lower-cased nick


    /** Starts the bot with the settings file named, or PPFConfig.xml
     *@param args the settings file, optional
     *@throws Exception when the settings cannot be read or the server cannot be reached
     */
    public static void main(String[] args) throws Exception {
        // Without an argument, the settings file is looked up relative to the working directory.
        start(args.length > 0 ? args[0] : "PPFConfig.xml");
    }

    /** Reads the settings file, loads the plugins loaded at startup, connects and
     * joins the channels.
     *@param configFile the bot's settings file
     *@return the connected bot
     *@throws Exception when the settings cannot be read or the server cannot be reached
     */
    public static PPF start(String configFile) throws Exception {
        // The whole settings document is parsed before the bot exists, so a missing file or bad
        // XML throws out of start with nothing created.
        Document doc = new SAXBuilder().build(new File(configFile));
        PPF bot = new PPF();
        // The nick element is required: without it selectSingleNode returns null and start fails
        // here.
        bot.setName(((Element) XPath.selectSingleNode(doc, "/ppfConfig/nick")).getTextTrim());

        Iterator iter = XPath.selectNodes(doc, "/ppfConfig/users/user").iterator();
        while (iter.hasNext()) {
            Element user = (Element) iter.next();
            // Nicks are stored lower-cased so that auth, isAuthed and the removals on nick change
            // and quit all match whatever the case. A repeated nick overwrites the earlier entry.
            // authLevel must parse as an integer after trimming, e.g. " 5 " gives 5, or start
            // throws NumberFormatException.
            String nick = user.getAttributeValue("nick").toLowerCase();
            bot.passwords.put(nick, user.getAttributeValue("password"));
            bot.levels.put(nick, Integer.valueOf(user.getAttributeValue("authLevel").trim()));
        }

        iter = XPath.selectNodes(doc, "/ppfConfig/plugins/plugin").iterator();
        while (iter.hasNext()) {
            Element plugin = (Element) iter.next();
            PPFPluginInfo info = new PPFPluginInfo();
            info.setName(plugin.getAttributeValue("name"));
            info.setClassName(plugin.getAttributeValue("className"));
            // loadAtStartup defaults to "no". Only yes, true or on, in any case, turn it on:
            // "TRUE" loads, "1" does not.
            String atStartup = plugin.getAttributeValue("loadAtStartup", "no");
            info.setLoadAtStartup(atStartup.equalsIgnoreCase("yes") || atStartup.equalsIgnoreCase("true")
                || atStartup.equalsIgnoreCase("on"));
            // The info is kept even when its plugin is not loaded now, so a later reload can still
            // find it by name.
            bot.pluginInfos.add(info);
            if (info.isLoadAtStartup()) {
                // Plugins load before the bot connects, so their init runs before any event,
                // onConnect included, is dispatched. A plugin that fails to load is only logged,
                // and start carries on.
                bot.loadPlugin(info);
            }
        }

        Element server = (Element) XPath.selectSingleNode(doc, "/ppfConfig/server");
        // The port attribute must parse as an integer. A failure to connect propagates out of
        // start with the startup plugins already loaded.
        bot.connect(server.getAttributeValue("host"), Integer.parseInt(server.getAttributeValue("port")));
        iter = XPath.selectNodes(doc, "/ppfConfig/channels/channel").iterator();
        while (iter.hasNext()) {
            // Channels are joined in document order. joinChannel only sends the request, so a
            // channel may not be listed yet when start returns.
            bot.joinChannel(((Element) iter.next()).getTextTrim());
        }
        return bot;
    }

    /** Tells whether a nick holds an auth level at or below the one asked for.
     * A nick that has not authenticated holds 9999 (NONE).
     *@param nick the nick
     *@param level the auth level needed: 1 admin, 5 master, 10 trusted
     *@return true when the nick's level number is at or below level
     */
    public boolean isAuthed(String nick, int level) {
        // The lookup ignores case, and a lower number means more rights. With 5 held,
        // isAuthed(nick, 10) is true and isAuthed(nick, 1) is false. A nick that never
        // authenticated holds 9999, so it passes only when level is 9999 or more.
        Integer held = (Integer) authed.get(nick.toLowerCase());
        return (held == null ? NONE : held.intValue()) <= level;
    }

    /** Creates an instance of the plugin's class and initialises it; a failure is logged */
    private boolean loadPlugin(PPFPluginInfo info) {
        try {
            // The class named in the settings file is built with its no-argument constructor. The
            // cast fails if the class does not implement PPFPlugin, and that error, like any from
            // init, is caught below.
            PPFPlugin plugin = (PPFPlugin) Class.forName(info.getClassName()).newInstance();
            plugin.init(this);
            // The plugin is registered only after init succeeds, so a plugin whose init throws
            // never receives events. A second plugin with the same name replaces the earlier map
            // entry.
            plugins.put(info.getName(), plugin);
            info.setLoaded(true);
            info.setVersion(plugin.getVersion());
            LOG.info("Loaded plugin " + info.getName() + " " + info.getVersion());
            return true;
        } catch (Throwable t) {
            LOG.error("Error loading plugin " + info.getName(), t);
            return false;
        }
    }

    /** Unloads the plugin's loaded instance, if any */
    private void unloadPlugin(PPFPluginInfo info) {
        // Removing the plugin from the map first means no further event reaches it, even if its
        // unload throws.
        PPFPlugin plugin = (PPFPlugin) plugins.remove(info.getName());
        // The loaded flag is cleared whether or not an instance was present.
        info.setLoaded(false);
        if (plugin != null) {
            try {
                plugin.unload();
            } catch (Throwable t) {
                LOG.error("Error unloading plugin " + info.getName(), t);
            }
        }
    }

    /** The loaded plugins, in the settings file's order */
    private List loadedPlugins() {
        // A new list is built on every call, so the caller iterates a snapshot. With infos a, b, c
        // and b not loaded, the result is [a, c].
        List loaded = new ArrayList();
        Iterator iter = pluginInfos.iterator();
        while (iter.hasNext()) {
            Object plugin = plugins.get(((PPFPluginInfo) iter.next()).getName());
            if (plugin != null) {
                loaded.add(plugin);
            }
        }
        return loaded;
    }

    /** Calls the PPFPlugin method named event on each loaded plugin */
    private void dispatch(String event, Object[] args) {
        // args must match the event method's parameters in number and type. Primitive values
        // arrive boxed (Integer, Long, Boolean), and invoke unboxes them.
        Method method = (Method) EVENTS.get(event);
        Iterator iter = loadedPlugins().iterator();
        while (iter.hasNext()) {
            PPFPlugin plugin = (PPFPlugin) iter.next();
            try {
                // Plugins are called one after another on the calling thread. An exception from
                // one plugin arrives wrapped by invoke and is logged, and the remaining plugins
                // still get the event.
                method.invoke(plugin, args);
            } catch (Exception e) {
                LOG.error("Error in " + event + " of " + plugin.getClass().getName(), e);
            }
        }
    }

    /** Gives the nick the user's level when the password is right */
    private void auth(String nick, String password) {
        String key = nick.toLowerCase();
        // The stored password is compared exactly, so passwords are case-sensitive while nicks are
        // not. A nick with no user entry always fails.
        if (passwords.containsKey(key) && passwords.get(key).equals(password)) {
            // Authenticating again overwrites the level held. The level lasts until the nick
            // changes or quits.
            authed.put(key, levels.get(key));
            sendNotice(nick, "Authenticated at level " + levels.get(key));
            // Plugins are told of the auth with the user's nick and the bot's current nick.
            dispatch("onAuth", new Object[] {nick, getNick()});
        } else {
            sendNotice(nick, "Authentication failed");
        }
    }

    /** Sends a notice per help entry of the loaded plugins whose level the sender passes */
    private void sendHelp(String sender) {
        Iterator iter = loadedPlugins().iterator();
        while (iter.hasNext()) {
            // Each plugin's help entries are the values of the map getHelp returns, in that map's
            // order.
            Iterator helps = ((PPFPlugin) iter.next()).getHelp().values().iterator();
            while (helps.hasNext()) {
                PPFHelp help = (PPFHelp) helps.next();
                // An entry is shown only when the sender's level number is at or below the
                // entry's. A level-5 user sees entries of level 5 and 10 but not 1, and an
                // unauthenticated sender sees only entries of level 9999 or more.
                if (isAuthed(sender, help.getAuthLevel())) {
                    sendNotice(sender, help.getCommand() + " - " + help.getDescription());
                }
            }
        }
    }

    /** Unloads the named plugin, if loaded, and loads a fresh instance */
    private void reload(String sender, String name) {
        Iterator iter = pluginInfos.iterator();
        while (iter.hasNext()) {
            PPFPluginInfo info = (PPFPluginInfo) iter.next();
            // The name match ignores case and stops at the first matching info.
            if (info.getName().equalsIgnoreCase(name)) {
                // The old instance is unloaded first, so if the new load fails, the plugin stays
                // unloaded until a later reload succeeds.
                unloadPlugin(info);
                if (loadPlugin(info)) {
                    sendNotice(sender, "Reloaded " + info.getName() + " " + info.getVersion());
                } else {
                    sendNotice(sender, "Could not load " + info.getName());
                }
                return;
            }
        }
        sendNotice(sender, "No plugin named " + name);
    }

    /** Hands the event on to the loaded plugins. */
    protected void onAction(String sender, String login, String hostname, String target, String action) {
        dispatch("onAction", new Object[] {sender, login, hostname, target, action});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onChannelInfo(String channel, int userCount, String topic) {
        dispatch("onChannelInfo", new Object[] {channel, Integer.valueOf(userCount), topic});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onConnect() {
        dispatch("onConnect", NO_ARGS);
    }

    /** Hands the event on to the loaded plugins. */
    protected void onDeop(String channel, String sourceNick, String sourceLogin, String sourceHostname, String recipient) {
        dispatch("onDeop", new Object[] {channel, sourceNick, sourceLogin, sourceHostname, recipient});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onDeVoice(String channel, String sourceNick, String sourceLogin, String sourceHostname, String recipient) {
        dispatch("onDeVoice", new Object[] {channel, sourceNick, sourceLogin, sourceHostname, recipient});
    }

    /** Hands the event on to the loaded plugins, then unloads them and disposes the bot. */
    protected void onDisconnect() {
        // Plugins receive onDisconnect while still loaded. After that, every known plugin is
        // unloaded, and dispose is called last.
        dispatch("onDisconnect", NO_ARGS);
        Iterator iter = pluginInfos.iterator();
        while (iter.hasNext()) {
            unloadPlugin((PPFPluginInfo) iter.next());
        }
        dispose();
    }

    /** Hands the event on to the loaded plugins. */
    protected void onFileTransferFinished(DccFileTransfer fileTransfer, Exception e) {
        dispatch("onFileTransferFinished", new Object[] {fileTransfer, e});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onFinger(String sourceNick, String sourceLogin, String sourceHostname, String target) {
        // The superclass answers the request itself before the plugins see it. onPing, onTime and
        // onVersion do the same.
        super.onFinger(sourceNick, sourceLogin, sourceHostname, target);
        dispatch("onFinger", new Object[] {sourceNick, sourceLogin, sourceHostname, target});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onIncomingChatRequest(DccChat chatSession) {
        dispatch("onIncomingChatRequest", new Object[] {chatSession});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onIncomingFileTransfer(DccFileTransfer fileTransfer) {
        dispatch("onIncomingFileTransfer", new Object[] {fileTransfer});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onInvite(String targetNick, String sourceNick, String sourceLogin, String sourceHostname, String channel) {
        dispatch("onInvite", new Object[] {targetNick, sourceNick, sourceLogin, sourceHostname, channel});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onJoin(String channel, String sender, String login, String hostname) {
        dispatch("onJoin", new Object[] {channel, sender, login, hostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onKick(String channel, String kickerNick, String kickerLogin, String kickerHostname, String recipientNick, String reason) {
        dispatch("onKick", new Object[] {channel, kickerNick, kickerLogin, kickerHostname, recipientNick, reason});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onMessage(String channel, String sender, String login, String hostname, String message) {
        dispatch("onMessage", new Object[] {channel, sender, login, hostname, message});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onMode(String channel, String sourceNick, String sourceLogin, String sourceHostname, String mode) {
        dispatch("onMode", new Object[] {channel, sourceNick, sourceLogin, sourceHostname, mode});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onNickChange(String oldNick, String login, String hostname, String newNick) {
        // The old nick loses its auth level, so after a nick change the user must authenticate
        // again.
        authed.remove(oldNick.toLowerCase());
        dispatch("onNickChange", new Object[] {oldNick, login, hostname, newNick});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onNotice(String sourceNick, String sourceLogin, String sourceHostname, String target, String notice) {
        dispatch("onNotice", new Object[] {sourceNick, sourceLogin, sourceHostname, target, notice});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onOp(String channel, String sourceNick, String sourceLogin, String sourceHostname, String recipient) {
        dispatch("onOp", new Object[] {channel, sourceNick, sourceLogin, sourceHostname, recipient});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onVoice(String channel, String sourceNick, String sourceLogin, String sourceHostname, String recipient) {
        dispatch("onVoice", new Object[] {channel, sourceNick, sourceLogin, sourceHostname, recipient});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onPart(String channel, String sender, String login, String hostname) {
        dispatch("onPart", new Object[] {channel, sender, login, hostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onPing(String sourceNick, String sourceLogin, String sourceHostname, String target, String pingValue) {
        super.onPing(sourceNick, sourceLogin, sourceHostname, target, pingValue);
        dispatch("onPing", new Object[] {sourceNick, sourceLogin, sourceHostname, target, pingValue});
    }

    /** Answers the bot's own commands (auth, help, reload), then hands the event on. */
    protected void onPrivateMessage(String sender, String login, String hostname, String message) {
        // The message is trimmed and split at the first run of whitespace into a command and the
        // rest. "reload  Seen" gives ["reload", "Seen"], and "auth my pass" keeps "my pass" whole,
        // so passwords may contain spaces.
        String[] words = message.trim().split("\\s+", 2);
        String command = words[0].toLowerCase();
        if (command.equals("auth") && words.length == 2) {
            auth(sender, words[1]);
        } else if (command.equals("help") && words.length == 1) {
            sendHelp(sender);
        } else if (command.equals("reload") && words.length == 2 && isAuthed(sender, ADMIN)) {
            reload(sender, words[1]);
        }
        // Plugins still receive every private message, including the bot's own commands and the
        // text that follows them.
        dispatch("onPrivateMessage", new Object[] {sender, login, hostname, message});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onQuit(String sourceNick, String sourceLogin, String sourceHostname, String reason) {
        // A quitting nick loses its level, as on a nick change. Parting or being kicked does not
        // remove it.
        authed.remove(sourceNick.toLowerCase());
        dispatch("onQuit", new Object[] {sourceNick, sourceLogin, sourceHostname, reason});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onRemoveChannelBan(String channel, String sourceNick, String sourceLogin, String sourceHostname, String hostmask) {
        dispatch("onRemoveChannelBan", new Object[] {channel, sourceNick, sourceLogin, sourceHostname, hostmask});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onRemoveChannelKey(String channel, String sourceNick, String sourceLogin, String sourceHostname, String key) {
        dispatch("onRemoveChannelKey", new Object[] {channel, sourceNick, sourceLogin, sourceHostname, key});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onRemoveChannelLimit(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onRemoveChannelLimit", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onRemoveInviteOnly(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onRemoveInviteOnly", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onRemoveModerated(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onRemoveModerated", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onRemoveNoExternalMessages(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onRemoveNoExternalMessages", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onRemovePrivate(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onRemovePrivate", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onRemoveSecret(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onRemoveSecret", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onRemoveTopicProtection(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onRemoveTopicProtection", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onServerResponse(int code, String response) {
        dispatch("onServerResponse", new Object[] {Integer.valueOf(code), response});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onServerPing(String response) {
        // The superclass sends the reply to the server's ping, so this call must stay ahead of the
        // dispatch.
        super.onServerPing(response);
        dispatch("onServerPing", new Object[] {response});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onSetChannelBan(String channel, String sourceNick, String sourceLogin, String sourceHostname, String hostmask) {
        dispatch("onSetChannelBan", new Object[] {channel, sourceNick, sourceLogin, sourceHostname, hostmask});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onSetChannelKey(String channel, String sourceNick, String sourceLogin, String sourceHostname, String key) {
        dispatch("onSetChannelKey", new Object[] {channel, sourceNick, sourceLogin, sourceHostname, key});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onSetChannelLimit(String channel, String sourceNick, String sourceLogin, String sourceHostname, int limit) {
        dispatch("onSetChannelLimit", new Object[] {channel, sourceNick, sourceLogin, sourceHostname, Integer.valueOf(limit)});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onSetInviteOnly(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onSetInviteOnly", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onSetModerated(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onSetModerated", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onSetNoExternalMessages(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onSetNoExternalMessages", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onSetPrivate(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onSetPrivate", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onSetSecret(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onSetSecret", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onSetTopicProtection(String channel, String sourceNick, String sourceLogin, String sourceHostname) {
        dispatch("onSetTopicProtection", new Object[] {channel, sourceNick, sourceLogin, sourceHostname});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onTime(String sourceNick, String sourceLogin, String sourceHostname, String target) {
        super.onTime(sourceNick, sourceLogin, sourceHostname, target);
        dispatch("onTime", new Object[] {sourceNick, sourceLogin, sourceHostname, target});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onTopic(String channel, String topic, String setBy, long date, boolean changed) {
        dispatch("onTopic", new Object[] {channel, topic, setBy, Long.valueOf(date), Boolean.valueOf(changed)});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onUnknown(String line) {
        dispatch("onUnknown", new Object[] {line});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onUserList(String channel, User[] users) {
        dispatch("onUserList", new Object[] {channel, users});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onUserMode(String targetNick, String sourceNick, String sourceLogin, String sourceHostname, String mode) {
        dispatch("onUserMode", new Object[] {targetNick, sourceNick, sourceLogin, sourceHostname, mode});
    }

    /** Hands the event on to the loaded plugins. */
    protected void onVersion(String sourceNick, String sourceLogin, String sourceHostname, String target) {
        super.onVersion(sourceNick, sourceLogin, sourceHostname, target);
        dispatch("onVersion", new Object[] {sourceNick, sourceLogin, sourceHostname, target});
    }
}
