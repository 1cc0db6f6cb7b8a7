// Stand-in for the sign-in SDK's script-bridge result (package jsbcore in this tree): the value a
// handler hands back to the page.
package jsbcore;

public class JsbResult {
    public final Object value;

    public JsbResult(boolean value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
