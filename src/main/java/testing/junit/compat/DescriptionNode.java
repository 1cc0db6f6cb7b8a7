/*
 * TestNode that wraps a JUnit Description and prints as that description's own text.
 */
package testing.junit.compat;

import org.junit.runner.Description;

public final class DescriptionNode implements TestNode {
    public final Description description;

    public DescriptionNode(Description description) {
        this.description = description;
    }

    @Override
    public final String toString() {
        return description.toString();
    }
}
