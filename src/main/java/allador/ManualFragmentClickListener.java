/*
 * On click, hides the fragment's soft keyboard, then posts a BackgroundTaskRunnable for the
 * fragment to run on the UI thread 300 ms later; the clicked view is not used.
 */
package allador;

import android.view.View;

import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment;
import com.miui.maml.elements.BackgroundTaskRunnable;

public final class ManualFragmentClickListener implements View.OnClickListener {
    public final BaseAllaDorFragment fragment;

    public ManualFragmentClickListener(BaseAllaDorFragment baseAllaDorFragment) {
        this.fragment = baseAllaDorFragment;
    }

    @Override
    public final void onClick(View view) {
        BaseAllaDorFragment fragment = this.fragment;
        fragment.tryHideSoftInput();
        View rootView = fragment.getRootView();
        // Without a root view nothing is posted; only the keyboard is hidden.
        if (rootView != null) {
            rootView.postDelayed(new BackgroundTaskRunnable(fragment, 4), 300L);
        }
    }
}
