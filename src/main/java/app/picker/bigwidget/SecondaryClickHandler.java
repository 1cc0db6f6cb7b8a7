/*
 * Turns a one-argument callback into a click on the owner's include layout; the argument must be a
 * non-null Integer, or the unboxing cast throws.
 */
package app.picker.bigwidget;

import app.functions.ValueFunction;
import kotlin.Unit;

public final class SecondaryClickHandler implements ValueFunction {
    public final SmallWidgetCardWidgetDelegate owner;

    public SecondaryClickHandler(SmallWidgetCardWidgetDelegate o) {
        this.owner = o;
    }

    @Override
    public final Object invoke(Object arg) {
        ((Integer) arg).intValue();
        owner.onClick(owner.getIncludeLayout());
        return Unit.INSTANCE;
    }
}
