package com.melnorix.userattr;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import java.util.Base64;

/**
 * Reads user attributes stored within the "UserProperty" cookie.
 *
 * The cookie value is Base64 encoded, with '*' used in place of '=', and
 * holds attribute name/value pairs in the syntax of:
 *
 *   [attribute_name]=[attribute_value]<|[attribute_name]=[attribute_value]>
 *
 * This allows multiple user attributes to be stored within the same cookie.
 *
 * After constructed, the attribute values can be accessed via "getAttribute(String name)"
 * and the names of all attributes stored within the cookie can be accessed via
 * "getAttributesNames()" which can be used to iterate over the attributes.
 */
public class UserAttrObj {

    private Map newAttributes = new HashMap();


    public UserAttrObj(HttpServletRequest req) {
		Cookie[] cookies = req.getCookies();

		// The MIME decoder skips characters outside the Base64 alphabet instead of rejecting them.
		Base64.Decoder decoder = Base64.getMimeDecoder();

		if (cookies != null) {
			Cookie cookie = null;
            for (int i = 0; i < cookies.length; i++) {
                
				cookie = cookies[i];
				
                try {

					if (cookie.getName().equals("UserProperty")) {

						// '*' stands in for the Base64 padding character '='
						String keyOrigin = cookie.getName();
						keyOrigin = keyOrigin.replace('*', '=');
						String keyDec = new String(decoder.decode(keyOrigin));

						String valueOrigin = cookie.getValue();
						valueOrigin = valueOrigin.replace('*', '=');
						String value = new String(decoder.decode(valueOrigin));

						// The character class makes '|' a literal separator rather than regex
						// alternation.
						String[] props = value.split("[|]");
						for (int j = 0; j < props.length; j++) {
							// Limit -1 keeps a trailing empty part, so "name=" stores an empty
							// value. A part without '=' is skipped, and "a=b=c" stores "b" under
							// "a".
							String[] keyPair = props[j].split("[=]", -1);
							// A later pair with the same name overwrites an earlier one.
							if (keyPair.length > 1)
								newAttributes.put(keyPair[0], keyPair[1]);
						}
					}

				} catch (IllegalArgumentException e) {
					// Malformed Base64 only skips this cookie, and pairs already read are kept.
					e.printStackTrace();
				}

            }
		}
    }



    
   public String getAttribute(String cookieItem) {
        if (newAttributes != null && cookieItem != null)
	    return (String)newAttributes.get(cookieItem);
        else
	    return null;
    }

    
   /**
    * Order follows the HashMap, not the cookie. The array is empty when nothing was read.
    */
   public String[] getAttributesNames() {
        if (newAttributes != null) {
            String [] attributesNames = new String[newAttributes.size()];

            Set keySet = newAttributes.keySet();
            
            Iterator keyIterator = keySet.iterator();
            
            int i = 0;
            
            while (keyIterator.hasNext()) {
                attributesNames[i] = (String) keyIterator.next();
                
                i++;
            }
            
            return attributesNames;
        }
        
	else
            return null;
    }
}
