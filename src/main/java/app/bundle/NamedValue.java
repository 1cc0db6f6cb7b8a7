/*
 * Immutable key and value pair whose constructor takes the value first.
 */
package app.bundle;

public final class NamedValue {

    public final String key;
    public final Object value;

    public NamedValue(Object value, String key) {
        this.key = key;
        this.value = value;
    }
}
