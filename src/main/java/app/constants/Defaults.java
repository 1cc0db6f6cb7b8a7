/*
 * Holds one public, non-final static string default that any code may read or reassign.
 */
package app.constants;

public final class Defaults {

    public static String emptyText = "";
}
