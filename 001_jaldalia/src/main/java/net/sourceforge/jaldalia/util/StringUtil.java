package net.sourceforge.jaldalia.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** StringUtil: string helpers shared by the plugins.
 */
public class StringUtil {
    private static final Pattern UNICODE_ESCAPE = Pattern.compile("\\\\u([0-9a-fA-F]{4})");

    /** Formats a user as IRC writes one
     *@param nick the user's nick
     *@param login the user's login
     *@param hostname the user's hostname
     *@return nick!login@hostname
     */
    public static String formatUser(String nick, String login, String hostname) {
        return nick + "!" + login + "@" + hostname;
    }

    /** Turns each \\uXXXX escape written in the text into that character, so
     * that a settings template can carry IRC control codes such as \\u0002 (bold)
     *@param text the text holding the escapes
     *@return the text with each escape replaced by its character
     */
    public static String replaceUTF8ToCodes(String text) {
        Matcher matcher = UNICODE_ESCAPE.matcher(text);
        StringBuffer result = new StringBuffer();
        while (matcher.find()) {
            char code = (char) Integer.parseInt(matcher.group(1), 16);
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(code)));
        }
        matcher.appendTail(result);
        return result.toString();
    }
}
