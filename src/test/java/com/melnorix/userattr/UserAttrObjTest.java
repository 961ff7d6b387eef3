/*
 * Tests UserAttrObj against fake requests built by a dynamic proxy that answers only getCookies.
 * One test reads attributes from a Base64 "UserProperty" cookie whose '=' characters are swapped
 * for '*'. The other checks that a null cookie array, a missing cookie and an undecodable cookie
 * all yield no attributes.
 */
package com.melnorix.userattr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Base64;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;

public class UserAttrObjTest {

    private static HttpServletRequest request(Cookie... cookies) {
        // Every method except getCookies returns null.
        return (HttpServletRequest) Proxy.newProxyInstance(HttpServletRequest.class.getClassLoader(),
                new Class<?>[] { HttpServletRequest.class },
                (proxy, method, args) -> method.getName().equals("getCookies") ? cookies : null);
    }

    @Test
    public void readsAttributesFromUserPropertyCookie() {
        // The 27 input bytes encode to 36 Base64 characters with no '=' padding, so the swap
        // changes nothing here. "flag" has no '=' and must not appear among the names.
        String value = Base64.getEncoder().encodeToString("lang=fr|flag|name=Ann|city=".getBytes()).replace('=', '*');
        UserAttrObj attrs = new UserAttrObj(request(new Cookie("JSESSIONID", "x1"), new Cookie("UserProperty", value)));

        assertEquals("Ann", attrs.getAttribute("name"));
        assertEquals("fr", attrs.getAttribute("lang"));
        assertEquals("", attrs.getAttribute("city"));
        String[] names = attrs.getAttributesNames();
        // Sorting makes the check independent of the order in which names are returned.
        Arrays.sort(names);
        assertArrayEquals(new String[] { "city", "lang", "name" }, names);
    }

    @Test
    public void givesNoAttributesWithoutAReadableUserPropertyCookie() {
        // "a" is one character, too short to be valid Base64.
        UserAttrObj[] empty = {
            new UserAttrObj(request((Cookie[]) null)),
            new UserAttrObj(request(new Cookie("JSESSIONID", "x1"))),
            new UserAttrObj(request(new Cookie("UserProperty", "a")))
        };
        for (UserAttrObj attrs : empty) {
            assertNull(attrs.getAttribute("name"));
            assertNull(attrs.getAttribute(null));
            assertEquals(0, attrs.getAttributesNames().length);
        }
    }
}
