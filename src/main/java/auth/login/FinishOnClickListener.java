/*
 * Click listener that finishes the activity it was built with, whichever view was clicked.
 */
package auth.login;

import android.view.View;

import com.xiaomi.passport.ui.internal.LayoutWrapperActivity;

public final class FinishOnClickListener implements View.OnClickListener {

    public final LayoutWrapperActivity activity;

    public FinishOnClickListener(LayoutWrapperActivity layoutWrapperActivity) {
        this.activity = layoutWrapperActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.finish();
    }
}
