/*
 * Answers chat commands by querying game servers through QueriEd and posting either a server
 * summary or a player score list, and keeps a list of named server shortcuts. The constructor
 * reads ServerQueryConfig.xml for the query port, the command words, the output template, the
 * default servers and the saved shortcuts. onMessage matches a command, resolves its argument with
 * getQueryDetails into a type, IP and port, and formats the reply with formatQueryDetails or
 * formatPlayerDetails. Shortcut names and default server names resolve to the same "type ip:port"
 * string that a user could type directly. Adding and removing shortcuts needs auth level 10.
 */
package net.sourceforge.jaldalia.plugin.serverqueryplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;

import net.sourceforge.jaldalia.PPFPlugin;
import net.sourceforge.jaldalia.util.PPFHelp;
import net.sourceforge.jaldalia.util.StringUtil;
import net.sourceforge.queried.PlayerInfo;
import net.sourceforge.queried.QueriEd;
import net.sourceforge.queried.ServerInfo;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.Text;
import org.jdom.xpath.XPath;

public class ServerQueryPlugin extends PPFPlugin {
    private static final Log LOG = LogFactory.getLog(ServerQueryPlugin.class);

    private static final String PLUGIN_VERSION = "2.1";
    private static final String PLUGIN_ID = "SERVERQUERY";
    private static final String SUPPORTED_GAMES =
        "BF, BFV, COD, D3, ET, HL, HL2, UT, UT2003, UT2004, Q3, NWN";

    /**
     * Passed as the first argument to every QueriEd call. It stays 0 if parsing stops before it is
     * read.
     */
    private int queryPort = 0;
    /**
     * Command words and the output template start empty and are filled from the config. A
     * JDOMException part way through leaves the later ones empty.
     */
    private String commandFrags = "";
    private String commandServerQuery = "";
    private String commandServerQueryFrags = "";
    private String commandAddShortcut = "";
    private String commandRemoveShortcut = "";
    private String commandShowShortcuts = "";
    private String outputServerInfo = "";

    HashMap defaultServers = new HashMap();

    public ServerQueryPlugin() {
        // Every field below is read from this document, so the help entries further down use
        // whatever command words it supplies.
        Document doc = loadDoc("ServerQueryConfig.xml");

        try {
            // PARSE CONFIG FILE FOR APPROPRIATE ELEMENTS
            XPath xpPort = XPath.newInstance("/serverQueryConfig/queryPort/text()");
            Text port = (Text)xpPort.selectSingleNode(doc);
            // The port text is trimmed before parsing. A value that is not an integer throws
            // NumberFormatException, which the catch below does not handle.
            queryPort = Integer.parseInt(port.getTextTrim());

            XPath xpFrags = XPath.newInstance("/serverQueryConfig/commands/commandFrags/text()");
            Text cmdFrags = (Text)xpFrags.selectSingleNode(doc);
            commandFrags = cmdFrags.getTextTrim();

            XPath xpServerQuery = XPath.newInstance("/serverQueryConfig/commands/commandServerQuery/text()");
            Text cmdServerQuery = (Text)xpServerQuery.selectSingleNode(doc);
            commandServerQuery = cmdServerQuery.getTextTrim();

            XPath xpServerQueryFrags = XPath.newInstance("/serverQueryConfig/commands/commandServerQueryFrags/text()");
            Text cmdServerQueryFrags = (Text)xpServerQueryFrags.selectSingleNode(doc);
            commandServerQueryFrags = cmdServerQueryFrags.getTextTrim();

            XPath xpAdd = XPath.newInstance("/serverQueryConfig/commands/commandAddShortcut/text()");
            Text cmdAdd = (Text)xpAdd.selectSingleNode(doc);
            commandAddShortcut = cmdAdd.getTextTrim();

            XPath xpRemove = XPath.newInstance("/serverQueryConfig/commands/commandRemoveShortcut/text()");
            Text cmdRemove = (Text)xpRemove.selectSingleNode(doc);
            commandRemoveShortcut = cmdRemove.getTextTrim();

            XPath xpShow = XPath.newInstance("/serverQueryConfig/commands/commandShowShortcuts/text()");
            Text cmdShow = (Text)xpShow.selectSingleNode(doc);
            commandShowShortcuts = cmdShow.getTextTrim();

            XPath xpOutputServerInfo = XPath.newInstance("/serverQueryConfig/output/serverInfo/text()");
            Text strOutputServerInfo = (Text)xpOutputServerInfo.selectSingleNode(doc);
            outputServerInfo = strOutputServerInfo.getTextTrim();

            // RUN THROUGH AND STORE DEFAULT SERVERS ... STORE IN defaultServers VARIABLE
            XPath xpDefaultServers = XPath.newInstance("/serverQueryConfig/defaultServers");
            List defaultServerList = xpDefaultServers.selectNodes(doc);
            // Only the first defaultServers element is read. Its server children are stored twice:
            // under the original name in defaultServers and under the lower-cased name in the item
            // list.
            Element allDefaultServers = (Element)defaultServerList.get(0);
            Iterator iter = allDefaultServers.getChildren("server").iterator();
            while(iter.hasNext()) {
                Element ds = (Element)iter.next();

                // put default servers in defaultServers
                defaultServers.put(
                        ds.getAttributeValue("name"),
                        ds.getAttributeValue("type") + " " + ds.getAttributeValue("ip") + ":" + ds.getAttributeValue("port"));

                // and add to the item list
                getItemList().put(
                        ds.getAttributeValue("name").toLowerCase(),
                        ds.getAttributeValue("type") + " " + ds.getAttributeValue("ip") + ":" + ds.getAttributeValue("port"));
            }

            // FORMAT: name=type ip:port
            XPath xpShortcuts = XPath.newInstance("/serverQueryConfig/shortcuts");
            List shortcutList = xpShortcuts.selectNodes(doc);
            Element allShortcuts = (Element)shortcutList.get(0);
            // Saved shortcuts go only into the item list, under lower-cased names, in the same
            // "type ip:port" form as default servers.
            Iterator iter2 = allShortcuts.getChildren("shortcut").iterator();
            while(iter2.hasNext()) {
                Element sc = (Element)iter2.next();

                getItemList().put(
                        sc.getAttributeValue("name").toLowerCase(),
                        sc.getAttributeValue("type") + " " + sc.getAttributeValue("ip") + ":" + sc.getAttributeValue("port"));
            }
        } catch(JDOMException e1) {
            // Only XPath errors are caught. Fields read before the failure keep their values and
            // the rest keep their defaults.
            LOG.error("Error parsing configuration", e1);
        }

        setVersion(PLUGIN_VERSION);

        // SET UP HELP DATA
        setHelp(commandFrags, new PPFHelp(
                commandFrags,
                "Shows the players and frags for the server being queried. Supported game types: " + SUPPORTED_GAMES,
                9999));

        setHelp(commandServerQuery, new PPFHelp(
                commandServerQuery,
                "Shows information about the server such as game type, map, and number of players.  Supported game types: " + SUPPORTED_GAMES,
                9999));

        setHelp(commandServerQueryFrags, new PPFHelp(
                commandServerQueryFrags,
                "Shows information about the server such as game type, map, and players and frags for the server being queried",
                9999));

        // The level 10 given to the shortcut commands matches the isAuthed level that onMessage
        // and onPrivateMessage check before acting on them.
        setHelp(commandAddShortcut, new PPFHelp(
                commandAddShortcut,
                "Adds a shortcut to a server.  This makes it easier to query a server as it is then stored by a short name rather than full ip and port",
                10));

        setHelp(commandRemoveShortcut, new PPFHelp(
                commandRemoveShortcut,
                "This removes a shortcut permanently from the list",
                10));

        setHelp(commandShowShortcuts, new PPFHelp(
                commandShowShortcuts,
                "Shows all of the shortcuts in the list using DCC Chat",
                10));
    }

    public void onMessage(String channel, String sender,
            String login, String hostname, String message) {
        // The space appended to each command word stops a shorter command from matching a longer
        // one that begins with it. With "!sq" and "!sqf", the message "!sqf x" does not start with
        // "!sq ", so it falls through to the combined branch.
        if (message.startsWith(commandServerQuery + " ")) {
            // realMsg may be a shortcut name, a default server name, or "type ip:port". If only
            // spaces follow the command, realMsg is empty and getQueryDetails returns HL with an
            // empty IP and port 27015 rather than null.
            String realMsg = message.substring(commandServerQuery.length()).trim();

            QueryDetails queryDetails = getQueryDetails(realMsg);
            getBot().sendMessage(channel, formatQueryDetails(queryDetails));
        } else if (message.equals(commandServerQuery)) {
            // print info for all default servers
            Iterator iter = defaultServers.values().iterator();
            while(iter.hasNext()) {
                String serverStr = (String)iter.next();
                QueryDetails queryDetails = getQueryDetails(serverStr);
                getBot().sendMessage(channel, formatQueryDetails(queryDetails));
            }
        } else if (message.startsWith(commandFrags + " ")) {
            String realMsg = message.substring(commandFrags.length()).trim();

            QueryDetails queryDetails = getQueryDetails(realMsg);
            getBot().sendMessage(channel, formatPlayerDetails(queryDetails));
        } else if (message.equals(commandFrags)) {
            // print info for all default servers
            Iterator iter = defaultServers.values().iterator();
            while(iter.hasNext()) {
                String serverStr = (String)iter.next();
                QueryDetails queryDetails = getQueryDetails(serverStr);
                getBot().sendMessage(channel, formatPlayerDetails(queryDetails));
            }
        } else if (message.startsWith(commandServerQueryFrags + " ")) {
            String realMsg = message.substring(commandServerQueryFrags.length()).trim();

            // casts to commandServerQuery
            this.onMessage(channel, sender, login, hostname, commandServerQuery + " " + realMsg);

            // then casts to commandFrags
            this.onMessage(channel, sender, login, hostname, commandFrags + " " + realMsg);
        } else if (message.equals(commandServerQueryFrags)) {
            // casts to commandServerQuery
            this.onMessage(channel, sender, login, hostname, commandServerQuery);

            // then casts to commandFrags
            this.onMessage(channel, sender, login, hostname, commandFrags);
        } else if(message.startsWith(commandAddShortcut + " ")) {
            // Senders below level 10 get no reply at all.
            if(getBot().isAuthed(sender, 10)) {
                String realMsg = message.substring(commandAddShortcut.length()).trim();
                // The shortcut name is the first word; the rest goes through getQueryDetails, so
                // it may be another shortcut's name, and it is stored in normalised "type ip:port"
                // form whatever form was typed. A name with no server after it is a badly formed
                // query, as is a server that getQueryDetails cannot parse.
                int nameEnd = realMsg.indexOf(" ");
                String scName = nameEnd > 0 ? realMsg.substring(0, nameEnd).trim() : realMsg;
                QueryDetails queryDetails = nameEnd > 0 ? getQueryDetails(realMsg.substring(scName.length()).trim()) : null;
                if(queryDetails == null) {
                    getBot().sendNotice(sender, "Badly formed query.  Example: " + commandAddShortcut +
                            " name game-type ip:query-port");
                    return;
                }
                String scType = queryDetails.getType();
                String scIP = queryDetails.getIP();
                int scPort = queryDetails.getPort();

                // An existing name is never overwritten. The user must remove it first, and the
                // notice tells them the exact command to do so.
                if(isInItemList(scName)) {
                    getBot().sendNotice(
                            sender,
                            "Shortcut \"" + scName + "\" already exists.  You must remove " +
                                    "it first: " + commandRemoveShortcut + " " + scName);
                } else {
                    // This element carries the same attributes the constructor reads from shortcut
                    // elements in the config.
                    Element newShortcut = new Element("shortcut");
                    newShortcut.setAttribute("name", scName);
                    newShortcut.setAttribute("type", scType);
                    newShortcut.setAttribute("ip", scIP);
                    newShortcut.setAttribute("port", scPort + "");

                    // The confirmation is sent only when addToItemList reports success. Otherwise
                    // the sender gets no notice.
                    if(addToItemList("shortcuts", newShortcut, scName, scType + " " + scIP + ":" + scPort)) {
                        getBot().sendNotice(sender, "Added shortcut \"" + scName + "\"");
                    }
                }
            }
        } else if(message.startsWith(commandRemoveShortcut + " ")) {
            if(getBot().isAuthed(sender, 10)) {
                // The whole rest of the message is used as the name, so a name with spaces is
                // matched as one literal value.
                String realMsg = message.substring(commandRemoveShortcut.length()).trim();

                // a quote would break out of the XPath literal
                if(realMsg.indexOf("'") < 0
                        && removeFromItemList("shortcuts", "//shortcut[@name='" + realMsg + "']", realMsg)) {
                    // As with adding, nothing is sent when removal fails or the name contains a
                    // quote.
                    getBot().sendNotice(sender, "Removed trigger \"" + realMsg + "\"");
                }
            }
        }
    }

    protected void onPrivateMessage(String sender, String login, String hostname, String message) {
        // The match is exact but ignores case, so the show command takes no arguments.
        // Unauthorised senders are ignored without a reply.
        if(message.equalsIgnoreCase(commandShowShortcuts) && getBot().isAuthed(sender, 10)) {
            this.viewItemList(sender);
        }
    }

    private String formatQueryDetails(QueryDetails queryDetails) {
        String outMsg = "";

        // A null from getQueryDetails means the argument had no space, so no type could be split
        // off.
        if(queryDetails == null) {
            outMsg = "Badly formed query.  Example: " + commandServerQuery +
                        " game-type ip:query-port  Supported game types: " + SUPPORTED_GAMES;
        } else {
            ServerInfo serverInfo = QueriEd.serverQuery(queryPort, queryDetails.getType(),
                                queryDetails.getIP(), queryDetails.getPort());

            if(serverInfo != null) {
                // The template tokens are replaced one at a time. The server name and map go
                // through quoteReplacement because replaceAll would otherwise read a "$" or "\" in
                // them as a group reference. "$maxplayers" is not changed by the "$players" pass
                // because that pattern needs "$" right before "players".
                String str = outputServerInfo.replaceAll("\\$name", Matcher.quoteReplacement(serverInfo.getName()));
                str = str.replaceAll("\\$ip", serverInfo.getIp());
                str = str.replaceAll("\\$port", serverInfo.getPort());
                str = str.replaceAll("\\$game", serverInfo.getGame());
                str = str.replaceAll("\\$map", Matcher.quoteReplacement(serverInfo.getMap()));
                str = str.replaceAll("\\$players", serverInfo.getPlayerCount());
                str = str.replaceAll("\\$maxplayers", serverInfo.getMaxPlayers());

                outMsg = StringUtil.replaceUTF8ToCodes(str);
            } else {
                // A null ServerInfo is reported with the type, IP and port that were parsed, so
                // the user can see how the argument was read.
                outMsg = "Error querying server [" + queryDetails.getType() + "]: " +
                        queryDetails.getIP() + ":" + queryDetails.getPort();
            }
        }
        return outMsg;
    }

    private String formatPlayerDetails(QueryDetails queryDetails) {
        // Players are joined with ", " and each is shown as "name [values]".
        StringBuffer msg = new StringBuffer("");
        if(queryDetails == null) {
            msg.append("Badly formed query.  Example: " + commandFrags +
                        " game-type ip:query-port  Supported game types: " + SUPPORTED_GAMES);
        } else {
            ArrayList playerInfo = QueriEd.playerQuery(queryPort, queryDetails.getType(),
                                    queryDetails.getIP(), queryDetails.getPort());

            if(playerInfo != null) {
                Iterator iter = playerInfo.iterator();
                int count = 0;
                while(iter.hasNext()) {
                    PlayerInfo pInfo = (PlayerInfo)iter.next();
                    if(count > 0) {
                        msg.append(", ");
                    }
                    count++;

                    msg.append(pInfo.getName() + " [");

                    // -9999 marks a value the game did not supply. Only supplied values are
                    // printed, with "/" between them. Example: score 10, kills -9999, deaths 3
                    // gives "[10/3]", and all three missing gives "[]".
                    if(pInfo.getScore() != -9999) {
                        msg.append(pInfo.getScore());
                    }

                    if(pInfo.getKills() != -9999) {
                        // add a slash
                        if(pInfo.getScore() != -9999) {
                            msg.append("/");
                        }
                        msg.append(pInfo.getKills());
                    }

                    if(pInfo.getDeaths() != -9999) {
                        // add a slash
                        if(pInfo.getScore() != -9999 || pInfo.getKills() != -9999) {
                            msg.append("/");
                        }
                        msg.append(pInfo.getDeaths());
                    }

                    msg.append("]");
                }
                // An empty list (as opposed to null) means the query worked but no one is on the
                // server.
                if(count == 0) {
                    msg.append("No players");
                }
            } else {
                msg.append("Error querying server [" + queryDetails.getType() + "]: " +
                        queryDetails.getIP() + ":" + queryDetails.getPort());
            }
        }
        return msg.toString();
    }

    /**
     * Turns "type ip:port", "type ip port", "type ip" or a shortcut name into a QueryDetails. It
     * returns null when no type can be split off. The type defaults to HL and the port to 27015.
     */
    private QueryDetails getQueryDetails(String msg) {
        String type = "HL";
        String ip = "";
        int port = 27015;

        if(msg.length() > 0) {
            // if it is a shortcut, get it here
            if(isInItemList(msg)) {
                msg = getFromItemList(msg);
            } else if(defaultServers.containsKey(msg)) {
                msg = (String)defaultServers.get(msg);
            }

            // get the type
            int typeIndex = msg.indexOf(" ");
            if(typeIndex > 0) {
                type = msg.substring(0, typeIndex).trim();
                msg = msg.substring(type.length()).trim();
            } else {
                return null;
            }

            // get the ip and port
            int portIndex = msg.indexOf(":");
            if(portIndex > 0) {
                try {
                    ip = msg.substring(0, portIndex);
                    port = Integer.parseInt(msg.substring(portIndex + 1).trim());
                } catch(NumberFormatException nfex) {
                    port = 27015;
                }
            } else {
                // if no ':' character, try a space
                int spaceIndex = msg.indexOf(" ");
                if(spaceIndex > 0) {
                    try {
                        ip = msg.substring(0, spaceIndex).trim();
                        port = Integer.parseInt(msg.substring(spaceIndex).trim());
                    } catch(NumberFormatException nfex) {
                        port = 27015;
                    }
                } else {
                    ip = msg;
                }
            }
        }

        return new QueryDetails(type, ip, port);
    }

    /**
     * Holds one parsed query target. Its values are set once in the constructor and only read
     * after that.
     */
    private static class QueryDetails {
        private String type;
        private String ip;
        private int port;

        public QueryDetails(String type, String ip, int port) {
            this.type = type;
            this.ip = ip;
            this.port = port;
        }

        public String getType() {
            return type;
        }

        public String getIP() {
            return ip;
        }

        public int getPort() {
            return port;
        }
    }
}
