/*
 * Label prints as L plus four hex digits of its index, so 26 gives L001a; index -1, the default,
 * prints the identity hash in eight hex digits.
 */
package mapping;

public final class Label {
    public int index;

     public Label() {
        this.index = -1;
    }

     @Override
    public String toString() {
        return this.index >= 0 ? String.format("L%04x", Integer.valueOf(this.index)) : String.format("L%08x", Integer.valueOf(hashCode()));
    }

     public Label(int i) {
        this.index = i;
    }
}
