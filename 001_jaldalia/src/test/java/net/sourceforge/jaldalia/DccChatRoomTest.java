/*
 * Tests DccChatRoom against a live IRC server. A bot and TestClient users are started, the room
 * asks each user for a DCC chat session, and every line sent to the room must reach each member.
 * Each test quits its clients and stops the bot in finally, so later tests see a quiet server.
 */
package net.sourceforge.jaldalia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.io.IOException;

import org.jibble.pircbot.DccChat;
import org.junit.Test;

public class DccChatRoomTest {

    @Test
    public void bothUsersWhoAcceptTheChatGetTheLine() throws Exception {
        PPF bot = IrcTestSupport.startBot(IrcTestSupport.nick("ppf"), "", "");
        TestClient first = new TestClient(IrcTestSupport.nick("first"));
        TestClient second = new TestClient(IrcTestSupport.nick("second"));
        try {
            DccChatRoom room = new DccChatRoom(bot);
            room.createSession(first.getNick());
            room.createSession(second.getNick());
            room.sendMessage("hello room");
            assertNotNull(first.waitFor("DCC hello room"));
            assertNotNull(second.waitFor("DCC hello room"));
        } finally {
            first.quit();
            second.quit();
            IrcTestSupport.stop(bot);
        }
    }

    @Test
    public void aMemberWhoClosedTheChatIsDroppedAndTheOthersStillGetTheLines() throws Exception {
        PPF bot = IrcTestSupport.startBot(IrcTestSupport.nick("ppf"), "", "");
        // A one-element array lets the anonymous client's callback count the chat requests, since
        // a captured local must be final.
        final int[] requests = {0};
        TestClient gone = new TestClient(IrcTestSupport.nick("gone")) {
            protected void onIncomingChatRequest(DccChat chat) {
                requests[0]++;
                try {
                    // This client accepts each chat and closes it at once, so it becomes a member
                    // whose connection is already gone.
                    chat.accept();
                    chat.close();
                } catch (IOException e) {
                }
            }
        };
        TestClient staying = new TestClient(IrcTestSupport.nick("staying"));
        try {
            DccChatRoom room = new DccChatRoom(bot);
            room.createSession(gone.getNick());
            room.createSession(staying.getNick());
            room.sendMessage("one");
            // The pause lets the close take effect before the next lines are sent.
            Thread.sleep(500);
            room.sendMessage("two");
            room.sendMessage("three");
            assertNotNull(staying.waitFor("DCC one"));
            assertNotNull(staying.waitFor("DCC two"));
            assertNotNull(staying.waitFor("DCC three"));
            // dropped, so a new session can be asked for
            room.createSession(gone.getNick());
            // Two requests show that the room asked this client again, so the closed session had
            // been dropped rather than kept.
            assertEquals(2, requests[0]);
        } finally {
            gone.quit();
            staying.quit();
            IrcTestSupport.stop(bot);
        }
    }
}
