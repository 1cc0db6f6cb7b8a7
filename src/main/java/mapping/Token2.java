/*
 * Token holding either a String (kind 0) or, from the no-argument constructor, an empty ArrayList
 * (kind 1). kind is fixed, but value can be reassigned.
 */
package mapping;

import java.io.Serializable;
import java.util.ArrayList;

public final class Token2 {
    public final int kind;
    public Serializable value;

     public Token2(String stringValue) {
        this.kind = 0;
        this.value = stringValue;
    }

     public Token2() {
        this.kind = 1;
        this.value = new ArrayList<>();
    }

     @Override
     public String toString() {
        // Only kind 0 prints its value, and that value must still be a String or the cast throws.
        if (this.kind != 0) {
            return super.toString();
        }
        return (String) this.value;
    }
}
