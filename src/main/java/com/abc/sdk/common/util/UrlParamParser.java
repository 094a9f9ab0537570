/*
 * Extracts an integer parameter value from a URL string and tests bits in integer flags.
 * findUrlParamValue looks for the parameter name with a URL delimiter on both sides, then hands
 * the remainder to extractParamValue, which cuts the value at the next delimiter. The value is
 * parsed as an int, and -1 means not found or not numeric.
 */
package com.abc.sdk.common.util;

public class UrlParamParser {

    public static int resolveFlag(int i) {
        if (isFlagClear(i)) {
        }
        return 0;
    }

    /**
     * 0 if bit 0x2 is clear, 1 if bit 0x4 is clear, otherwise 2
     * @param i
     * @return
     */
    public static int flagIndex(int i) {
        if ((i & 0x2) == 0)
            return 0;
        if ((i & 0x4) == 0) {
            return 1;
        }
        return 2;
    }

    /**
     * True when bit 0x20 is not set; for example, 0x1F gives true and 0x20 gives false.
     */
    public static boolean isFlagClear(int i) {
        return (i & 0x20) == 0;
    }

    public static int findUrlParamValue(String url, String paramName) {
        int index = -1;
        if (url != null && url.contains(paramName) && paramName != null) {
            // Each pass searches from the start of a shrinking url. A match without delimiters
            // drops everything through its end and retries. With "xid=1&id=7" and name "id", "xid"
            // is skipped first, then "id=7" matches and 7 is returned.
            while(true) {
                int startIndex = url.indexOf(paramName, 0);
                if (startIndex < 0) {
                    break;
                }
                if (startIndex + paramName.length() == url.length()) {
                    break;
                }
                // A match at index 0 has no preceding character, so it is not treated as delimited.
                char preChar = startIndex > 0 ? url.charAt(startIndex - 1) : ' ';
                char postChar = url.charAt(startIndex + paramName.length());
                System.out.println("prefixChar is :" + preChar + "; suffixChar is :" + postChar);
                if (isUrlDelimiter(preChar) && isUrlDelimiter(postChar)) {
                    url = url.substring(startIndex);
                    // At least one character must follow the name and its delimiter, so a
                    // remaining "id=" stops with -1.
                    if (paramName.length() + 1 >= url.length()) {
                        break;
                    }
                    System.out.println("I hava find the key in url:" + url);
                    try {
                        // A non-numeric value such as "abc", or a null from extractParamValue,
                        // throws inside parseInt and ends the search with -1.
                        index = Integer.parseInt(extractParamValue(postChar, url));
                        break;
                    }catch (Exception e) {
                        break;
                    }
                }
                url = url.substring(startIndex + paramName.length());
                if (paramName.length() > url.length()) {
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Takes the text after the first occurrence of c, then cuts it at the next '/' when c is '/',
     * or at the next '&' when c is '='. If neither is found it cuts at '?'. For example, ('/',
     * "id/42/x") gives "42". Any other delimiter gives null.
     */
    private static String extractParamValue(char c, String url) {
        String p = url.substring(url.indexOf(c) + 1);
        if ('/' == c) {
        	int paramEnd = p.indexOf(c);
            if (paramEnd > 0) {
                p = p.substring(0, paramEnd);
            } else {
                if ((paramEnd = p.indexOf('?')) > 0) {
                    p = p.substring(0, paramEnd);
                }
            }
        } else if ('=' == c) {
        	int paramEnd = p.indexOf('&');
            if (paramEnd > 0) {
                p = p.substring(0, paramEnd);
            } else {
                if ((paramEnd = p.indexOf('?')) > 0) {
                    p = p.substring(0, paramEnd);
                }
            }
        } else {
            p = null;
        }
        return p;
    }

    /**
     * The char codes 47, 61, 63 and 38 are '/', '=', '?' and '&'.
     */
    private static boolean isUrlDelimiter(char c) {
    	return c == 47 || c == 61 || c == 63 || c == 38;
    }
}
