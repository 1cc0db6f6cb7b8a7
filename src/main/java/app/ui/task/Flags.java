/*
 * Holds one global mutable switch, false until some code sets it.
 */
package app.ui.task;

public final class Flags {
    public static boolean enabled = false;
}
