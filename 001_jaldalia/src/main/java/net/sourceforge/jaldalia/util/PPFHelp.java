/*
 * Holds one fixed help entry: a command, its description and the auth level needed. PPF's help
 * command sends "command - description" for each entry whose level number is at or above the
 * sender's.
 */
package net.sourceforge.jaldalia.util;

/** PPFHelp: the help entry of one plugin command, shown to the users whose
 *           auth level is at or below the entry's.
 */
public class PPFHelp {
    private String command;
    private String description;
    /**
     * Lower numbers are stricter. An entry of level 1 is shown only to level-1 users, and one of
     * 9999 to everyone.
     */
    private int authLevel;

    /** Constructor for the PPFHelp
     *@param command the command as the user types it
     *@param description what the command does
     *@param authLevel the auth level a user needs to use the command
     */
    public PPFHelp(String command, String description, int authLevel) {
        this.command = command;
        this.description = description;
        this.authLevel = authLevel;
    }

    /** get the command
     * @return the command as the user types it
     */
    public String getCommand() {
        return command;
    }

    /** get the description
     * @return what the command does
     */
    public String getDescription() {
        return description;
    }

    /** get the auth level
     * @return the auth level a user needs to use the command
     */
    public int getAuthLevel() {
        return authLevel;
    }
}
