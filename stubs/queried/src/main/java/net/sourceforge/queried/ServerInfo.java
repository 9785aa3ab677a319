/*
 * Replacement for the QueriEd game-server query library, which no registry serves: it stands in
 * for the library's server details, with only the members ServerQueryPlugin calls.
 */
package net.sourceforge.queried;

/**
 * What a game server reported about itself, as text.
 */
public class ServerInfo {
    private String name;
    private String ip;
    private String port;
    private String game;
    private String map;
    private String playerCount;
    private String maxPlayers;

    ServerInfo(String name, String ip, String port, String game, String map, String playerCount,
            String maxPlayers) {
        this.name = name;
        this.ip = ip;
        this.port = port;
        this.game = game;
        this.map = map;
        this.playerCount = playerCount;
        this.maxPlayers = maxPlayers;
    }

    /** @return the server's name */
    public String getName() {
        return name;
    }

    /** @return the address that was queried */
    public String getIp() {
        return ip;
    }

    /** @return the port that was queried */
    public String getPort() {
        return port;
    }

    /** @return the game type that was queried */
    public String getGame() {
        return game;
    }

    /** @return the map being played */
    public String getMap() {
        return map;
    }

    /** @return the number of players on the server */
    public String getPlayerCount() {
        return playerCount;
    }

    /** @return the most players the server takes */
    public String getMaxPlayers() {
        return maxPlayers;
    }
}
