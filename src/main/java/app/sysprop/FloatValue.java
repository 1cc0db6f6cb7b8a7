/*
 * A mutable box for one float, so code can pass it along and write a result back.
 */
package app.sysprop;

public final class FloatValue {
    public float value;
}
