/*
 * TestNode with no fields or behavior of its own.
 */
package testing.junit.compat;

public final class EmptyNode implements TestNode {
}
