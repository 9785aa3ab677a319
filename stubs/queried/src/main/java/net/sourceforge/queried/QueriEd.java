/*
 * Replacement for the QueriEd game-server query library, which no registry serves. It stands in
 * for the library's query entry point with only the members ServerQueryPlugin calls, and speaks
 * the Quake 3 status protocol that Q3, ET and COD servers share.
 */
package net.sourceforge.queried;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Queries a game server over UDP for its settings and players.
 */
public class QueriEd {
    private static final Log LOG = LogFactory.getLog(QueriEd.class);
    private static final String PREFIX = "\377\377\377\377";
    private static final int TIMEOUT = 3000;

    /**
     * Asks a game server for its name, map and player counts.
     * @param localPort the local UDP port to query from, 0 for any free port
     * @param type the game type: Q3, ET or COD
     * @param ip the server's host name or address
     * @param port the server's query port
     * @return the server's details, or null when the type is not supported or no answer came
     */
    public static ServerInfo serverQuery(int localPort, String type, String ip, int port) {
        String[] lines = status(localPort, type, ip, port);
        if(lines == null) {
            return null;
        }
        // the second line holds the settings as \key\value\key\value
        HashMap settings = new HashMap();
        String[] parts = lines[1].split("\\\\");
        for(int i = 1; i + 1 < parts.length; i += 2) {
            settings.put(parts[i], parts[i + 1]);
        }
        return new ServerInfo((String)settings.get("sv_hostname"), ip, String.valueOf(port),
                type.toUpperCase(), (String)settings.get("mapname"),
                String.valueOf(lines.length - 2), (String)settings.get("sv_maxclients"));
    }

    /**
     * Asks a game server for its players and their scores.
     * @param localPort the local UDP port to query from, 0 for any free port
     * @param type the game type: Q3, ET or COD
     * @param ip the server's host name or address
     * @param port the server's query port
     * @return a list of PlayerInfo, empty when nobody plays, or null when the type is not
     * supported or no answer came
     */
    public static ArrayList playerQuery(int localPort, String type, String ip, int port) {
        String[] lines = status(localPort, type, ip, port);
        if(lines == null) {
            return null;
        }
        // one line per player after the settings: score ping "name"
        ArrayList players = new ArrayList();
        for(int i = 2; i < lines.length; i++) {
            int quote = lines[i].indexOf('"');
            if(quote > 0) {
                String score = lines[i].substring(0, quote).trim().split(" ")[0];
                players.add(new PlayerInfo(lines[i].substring(quote + 1, lines[i].lastIndexOf('"')),
                        Integer.parseInt(score)));
            }
        }
        return players;
    }

    /**
     * Sends getstatus and returns the statusResponse's lines, or null.
     */
    private static String[] status(int localPort, String type, String ip, int port) {
        String game = type.toUpperCase();
        // Any other type gives null in this stub, whereas the real QueriEd library also queries
        // many other games through their own protocols.
        if(!game.equals("Q3") && !game.equals("ET") && !game.equals("COD")) {
            return null;
        }
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(localPort);
            socket.setSoTimeout(TIMEOUT);
            socket.connect(InetAddress.getByName(ip), port);
            byte[] request = (PREFIX + "getstatus\n").getBytes("ISO-8859-1");
            socket.send(new DatagramPacket(request, request.length));
            byte[] buffer = new byte[65507];
            DatagramPacket answer = new DatagramPacket(buffer, buffer.length);
            socket.receive(answer);
            String text = new String(buffer, 0, answer.getLength(), "ISO-8859-1");
            if(text.startsWith(PREFIX + "statusResponse\n")) {
                return text.split("\n");
            }
        } catch(IOException e) {
            LOG.warn("No status from " + type + " server " + ip + ":" + port + ": " + e);
        } finally {
            if(socket != null) {
                socket.close();
            }
        }
        return null;
    }
}
