/*
 * ActionEvent carrying an array of values; the array reference is stored as passed.
 */
package app.event;

public final class ValuesEvent extends ActionEvent {
    public final Object[] values;

    public ValuesEvent(Object[] values) {
        this.values = values;
    }
}
