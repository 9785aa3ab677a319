package net.sourceforge.jaldalia;

import static org.junit.Assert.assertNotNull;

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
}
