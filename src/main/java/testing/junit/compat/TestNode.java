package testing.junit.compat;

/**
 * A node of a test tree (a suite, a described test, or an empty place); each kind prints itself
 * through toString.
 */
public interface TestNode {
}
