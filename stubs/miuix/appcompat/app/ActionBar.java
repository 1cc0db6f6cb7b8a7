// Stand-in for miuix.appcompat.app.ActionBar: the activity's action bar (the androidx support action bar underneath).
package miuix.appcompat.app;

import android.view.View;

public abstract class ActionBar {
    protected final androidx.appcompat.app.AppCompatActivity mActivity;

    protected ActionBar(androidx.appcompat.app.AppCompatActivity activity) {
        mActivity = activity;
    }

    protected androidx.appcompat.app.ActionBar bar() {
        return mActivity.getSupportActionBar();
    }

    public void setTitle(CharSequence title) {
        if (bar() != null) {
            bar().setTitle(title);
        }
    }

    public void setTitle(int titleId) {
        setTitle(mActivity.getText(titleId));
    }

    public CharSequence getTitle() {
        return bar() == null ? null : bar().getTitle();
    }

    public void setSubtitle(CharSequence subtitle) {
        if (bar() != null) {
            bar().setSubtitle(subtitle);
        }
    }

    public void setSubtitle(int subtitleId) {
        setSubtitle(mActivity.getText(subtitleId));
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        if (bar() != null) {
            bar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    public void setCustomView(View view) {
        if (bar() != null) {
            bar().setCustomView(view);
            bar().setDisplayShowCustomEnabled(view != null);
        }
    }

    public View getCustomView() {
        return bar() == null ? null : bar().getCustomView();
    }

    public void show() {
        if (bar() != null) {
            bar().show();
        }
    }

    public void hide() {
        if (bar() != null) {
            bar().hide();
        }
    }

    public boolean isShowing() {
        return bar() != null && bar().isShowing();
    }
}
