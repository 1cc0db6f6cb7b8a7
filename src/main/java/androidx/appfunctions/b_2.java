/*
 * Declares an empty final class with no fields or methods.
 */
package androidx.appfunctions;

public final class b_2 {
}
