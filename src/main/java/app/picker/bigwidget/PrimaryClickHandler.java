/*
 * Turns a one-argument callback into a click on the owner's preview image layout; the argument
 * must be a non-null Integer, or the unboxing cast throws.
 */
package app.picker.bigwidget;

import app.functions.ValueFunction;
import kotlin.Unit;

public final class PrimaryClickHandler implements ValueFunction {
    public final LargeWidgetCardDelegate owner;

    public PrimaryClickHandler(LargeWidgetCardDelegate o) {
        this.owner = o;
    }

    @Override
    public final Object invoke(Object arg) {
        ((Integer) arg).intValue();
        owner.onClick(owner.getPreviewImageLayout());
        return Unit.INSTANCE;
    }
}
