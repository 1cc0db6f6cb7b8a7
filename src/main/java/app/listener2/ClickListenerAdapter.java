/*
 * Bridges a View.OnClickListener to a ValueFunction, so invoking the function delivers a click for
 * the stored view.
 */
package app.listener2;

import android.view.View;

import functions.ValueFunction;

import kotlin.Unit;

public final class ClickListenerAdapter implements ValueFunction {
    public final View.OnClickListener listener;
    public final View view;

    public ClickListenerAdapter(View.OnClickListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override // functions.ValueFunction
    public final Object invoke(Object obj) {
        ((Integer) obj).intValue();
        // The argument must be an Integer, or the cast above throws; its value is not used.
        this.listener.onClick(this.view);
        return Unit.INSTANCE;
    }
}
