/*
 * Replacement for the QueriEd game-server query library, which no registry serves: it stands in
 * for the library's player details, with only the members ServerQueryPlugin calls.
 */
package net.sourceforge.queried;

/**
 * One player a game server reported; -9999 marks a value the game does not report.
 */
public class PlayerInfo {
    private static final int NOT_REPORTED = -9999;
    private String name;
    private int score;

    PlayerInfo(String name, int score) {
        this.name = name;
        this.score = score;
    }

    /** @return the player's name */
    public String getName() {
        return name;
    }

    /** @return the player's score */
    public int getScore() {
        return score;
    }

    /** @return -9999: the Quake 3 status protocol reports no kills */
    public int getKills() {
        return NOT_REPORTED;
    }

    /** @return -9999: the Quake 3 status protocol reports no deaths */
    public int getDeaths() {
        return NOT_REPORTED;
    }
}
