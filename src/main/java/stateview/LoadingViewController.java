package stateview;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.ViewUtil;

/**
 * The loading state of a page: a spinner (progress_loading) and its text (tv_loading) inside a
 * container. Setting isLoading shows or hides the container and starts or stops the spinner.
 */
public class LoadingViewController {

    private final View container;
    private final ProgressBar progressView;
    private final TextView loadingText;
    /** Width and height of the spinner drawable, in pixels. */
    private int progressSize;
    private boolean loading;
    private boolean darkMode;

    public LoadingViewController(View container) {
        this.container = container;
        this.progressView = container.findViewById(R.id.progress_loading);
        this.loadingText = container.findViewById(R.id.tv_loading);
        this.progressSize = container.getResources()
                .getDimensionPixelSize(R.dimen.pa_paging_list_loading_progress_size);
    }

    public View getContainer() {
        return container;
    }

    public ProgressBar getProgressView() {
        return progressView;
    }

    public TextView getLoadingText() {
        return loadingText;
    }

    public int getProgressSize() {
        return progressSize;
    }

    public void setProgressSize(int progressSize) {
        this.progressSize = progressSize;
        refreshDarkMode(darkMode);
    }

    public boolean isLoading() {
        return loading;
    }

    /** Shows the container and spins while loading; hides it and stops the spinner otherwise. */
    public void setLoading(boolean loading) {
        this.loading = loading;
        container.setVisibility(loading ? View.VISIBLE : View.GONE);
        Drawable drawable = progressView == null ? null : progressView.getIndeterminateDrawable();
        if (drawable instanceof Animatable) {
            if (loading) {
                ((Animatable) drawable).start();
            } else {
                ((Animatable) drawable).stop();
            }
        }
    }

    public void showLoading() {
        setLoading(true);
    }

    /** Applies the light or dark spinner and text colour; a running spinner keeps spinning. */
    public void refreshDarkMode(boolean isDarkMode) {
        darkMode = isDarkMode;
        if (progressView != null) {
            Drawable drawable = ContextCompat.getDrawable(progressView.getContext(), isDarkMode
                    ? R.drawable.miuix_appcompat_progressbar_indeterminate_dark
                    : R.drawable.miuix_appcompat_progressbar_indeterminate_light);
            if (drawable != null) {
                drawable.setBounds(0, 0, progressSize, progressSize);
            }
            progressView.setIndeterminateDrawable(drawable);
            if (loading && drawable instanceof Animatable) {
                ((Animatable) drawable).start();
            }
        }
        if (loadingText != null) {
            ViewUtil.setTextColorRes(loadingText, R.color.pa_text_color_light_black_100_night_white_90);
        }
    }
}
