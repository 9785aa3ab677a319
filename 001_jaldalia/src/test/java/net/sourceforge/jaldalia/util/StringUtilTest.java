package net.sourceforge.jaldalia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringUtilTest {

    @Test
    public void formatUserWritesTheUserAsIrcDoes() {
        assertEquals("nick!login@host.example", StringUtil.formatUser("nick", "login", "host.example"));
    }

    @Test
    public void replaceUTF8ToCodesTurnsEachEscapeIntoItsCharacter() {
        assertEquals("\u0002bold\u0002 \u000304red$1 \\u00zz",
            StringUtil.replaceUTF8ToCodes("\\u0002bold\\u0002 \\u000304red$1 \\u00zz"));
    }
}
