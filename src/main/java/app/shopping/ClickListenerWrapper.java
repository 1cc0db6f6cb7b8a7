/*
 * A click listener that forwards each click to the wrapped listener. If it was built with null, a
 * click does nothing.
 */
package app.shopping;

import android.view.View;

public final class ClickListenerWrapper implements View.OnClickListener {
    public final View.OnClickListener delegate;

    public ClickListenerWrapper(View.OnClickListener onClickListener) {
        this.delegate = onClickListener;
    }

    @Override
    public final void onClick(View view) {
        View.OnClickListener onClickListener = this.delegate;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }
}
