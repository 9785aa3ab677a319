package net.sourceforge.jaldalia;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jibble.pircbot.DccChat;

/** An class used to manage multiple DccChat sessions which behave as a group
 */
public class DccChatRoom {
    /**
     * Sessions are keyed by the exact sender string, so the same nick in a different case counts
     * as another member. Timeouts are in milliseconds, so 120000 allows two minutes for the other
     * side to accept.
     */
    private static final Log LOG = LogFactory.getLog(DccChatRoom.class);
    private final static int CHATROOM_TIMEOUT = 120000; //timeout connecting
    private HashMap sessions = new HashMap(); //sessions keyed by user
    private PPF bot;
    
    
    /** Constructor for the DccChatRoom
     *@param bot a reference to the bot to send send the DCC requests
     */
    public DccChatRoom(PPF bot) {
        this.bot = bot;
    }
    
    
    /** Create a new session to the user and add it to those used for communication
     *@param sender the session ID
     */
    public void createSession(String sender) {
        // A sender who already has a session gets no second request, so repeated calls do not open
        // duplicate chats.
        if(!sessions.containsKey(sender)) {
            DccChat chatSession = bot.dccSendChatRequest(sender, CHATROOM_TIMEOUT);
            //only keep sessions that were actually established
            if(chatSession != null) {
                // A request that times out or is refused stores nothing, so a later call for the
                // same sender tries again.
                sessions.put(sender, chatSession);
            }
        }
    }
    
    /**
     * @param message the line to send to all registered recipients
     */
    public void sendMessage(String message) {
        // A session that fails, such as one its member closed, is dropped, and the line still
        // goes to the sessions after it.
        Iterator sessionIterator = sessions.values().iterator();
        while(sessionIterator.hasNext()) {
            DccChat session = (DccChat)sessionIterator.next();
            try {
                session.sendLine(message);
            } catch (IOException e) {
                sessionIterator.remove();
                if (LOG.isDebugEnabled()) {
                    LOG.debug("Error sending message", e);
                }
            }
        }
    }
}
