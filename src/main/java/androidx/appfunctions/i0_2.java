/*
 * Small helpers that concatenate four strings, append an int and a char to a builder and return
 * its text, and add two char-keyed map entries.
 */
package androidx.appfunctions;

import java.util.HashMap;

public final class i0_2 {
    public static String a(String first, String second, String third, String fourth) {
        return first + second + third + fourth;
    }

    public static String b(StringBuilder sb, int i, char c) {
        sb.append(i);
        sb.append(c);
        return sb.toString();
    }

    /**
     * If both keys are equal, the second put overwrites the first value, leaving one entry.
     */
    public static void c(char firstKey, HashMap map, String firstValue, char secondKey, String secondValue) {
        map.put(Character.valueOf(firstKey), firstValue);
        map.put(Character.valueOf(secondKey), secondValue);
    }
}
