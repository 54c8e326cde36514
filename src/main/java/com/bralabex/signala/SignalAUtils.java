/*
 * Appends suffix c to s unless s already ends with it.
 */
package com.bralabex.signala;

public class SignalAUtils {
    public static String EnsureEndsWith(String s, String c) {
        if (!s.endsWith(c)) {
            return s + c;
        }
        return s;
    }
}
