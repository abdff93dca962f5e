/*
 * Pins the Utils string helpers: MD5 as 32 lower-case hex digits, link checks, adding "http:" to a
 * scheme-less url, and URL-encoding of reserved characters.
 */
package com.zenvatia.sdk.utils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("7abdccbea8473767e91378e37850d296", Utils.getMD5OfString("alice123"));
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", Utils.getMD5OfString(""));
    }

    @Test
    public void linkRules() {
        // the link dialog starts with "http://", which is no link yet
        assertFalse(Utils.checkURL("http://"));
        assertTrue(Utils.checkURL("https://news.example/a?b=1&c=2"));
        assertEquals("http://img.example/a.png", Utils.fillUrl("//img.example/a.png"));
        // Reserved characters such as ':', '/', '?' and '=' are percent-encoded with upper-case
        // hex.
        assertEquals("http%3A%2F%2Fa.example%2F%3Fb%3D1", Utils.toURLEncoded("http://a.example/?b=1"));
    }
}
