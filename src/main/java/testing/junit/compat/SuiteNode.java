/*
 * TestNode for a named group holding child nodes; it prints its name, or Object's default text
 * when the name is null.
 */
package testing.junit.compat;

import java.util.Vector;

public final class SuiteNode implements TestNode {
    public String name;
    public Vector<TestNode> children;

    @Override
    public final String toString() {
        if (name != null)
            return name;
        else
            return super.toString();
    }
}
