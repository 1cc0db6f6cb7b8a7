/*
 * Holds one static mutable flag, false until some code sets it.
 */
package app.floating;

public final class FlagHolder {
    public static boolean enabled = false;
}
