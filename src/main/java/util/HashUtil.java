/*
 * combineHash(1, 2, 31) gives (1 + 2) * 31 = 93, wrapping on int overflow.
 */
package util;

public final class HashUtil {

    public static int combineHash(int code, int hash, int magic) {
        return (Integer.hashCode(code) + hash) * magic;
    }

}
