/*
 * Static string helpers: joining any number of parts, and literal replacement of a key where a
 * null value counts as empty.
 */
package com.zalralor.helpers;

public class Strings {

    public static String build(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (String part : parts) {
            // StringBuilder appends a null part as the text null.
            sb.append(part);
        }
        return sb.toString();
    }

    /**
     * Replaces every occurrence of key, taken literally, with value.
     */
    public static String replaceValues(String text, String key, String value) {
        return text.replace(key, value == null ? "" : value);
    }
}
