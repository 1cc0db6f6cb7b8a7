/*
 * Holds one QueryHelper, created when the holder itself is constructed.
 */
package app.holder;

public final class StackQueryHolder {
    public final QueryHelper queryHelper = new QueryHelper();
}
