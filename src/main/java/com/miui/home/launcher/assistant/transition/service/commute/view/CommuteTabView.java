/*
 * Abstract vertical container for one commute tab. onCreate inflates a shared shell, fills its
 * content stub with the subclass layout and then lets the subclass bind its views. showContentView
 * and showNoDataView each remove every child and add back one panel, so only one panel is attached
 * at a time. Subclasses report clicks to mParent, which setParent supplies.
 */
package com.miui.home.launcher.assistant.transition.service.commute.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.util.TimeUtils;

public abstract class CommuteTabView extends LinearLayout {
    private static final String TAG = "Commute:TabContentView";

    protected View mContentView;

    protected View mNoDataView;

    protected CommuteCardView mParent;

    protected Resources mResources;

    public CommuteTabView(Context context) {
        this(context, null);
    }

    public CommuteTabView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommuteTabView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mResources = this.getResources();
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Call this before showContentView, because mContentView stays null until the stub is inflated
     * here. onFinishInflateContent runs only after that inflation, so subclass lookups can find
     * the content children.
     */
    public void onCreate() {
        LayoutInflater.from(getContext()).inflate(R.layout.app_card_view_commute_tab_view, this);
        ViewStub stub = (ViewStub) findViewById(R.id.viewstub_content);
        if (stub != null) {
            stub.setLayoutResource(contentViewLayout());
            mContentView = stub.inflate();
            onFinishInflateContent();
        } else {
            PALog.w(TAG, "content view stub is null");
        }
    }

    /**
     * 设定父容器
     * @param parent 父容器
     */
    public void setParent(CommuteCardView parent) {
        this.mParent = parent;
    }

    @LayoutRes
    protected abstract int contentViewLayout();
    protected abstract void onFinishInflateContent();

    /**
     * The no-data panel is inflated at most once and then cached. Inflating replaces the stub, and
     * removeAllViews detaches the shell, so a later lookup would find nothing.
     */
    public void showNoDataView() {
        if (mNoDataView == null) {
            ViewStub stub = (ViewStub) this.findViewById(R.id.viewstub_no_data);
            if (stub != null) {
                mNoDataView = stub.inflate();
            } else {
                PALog.w(TAG, "showNoDataView: view stub is null");
            }
        }

        if (mNoDataView != null) {
            removeAllViews();
            addView(mNoDataView);
        } else {
            PALog.w(TAG, "showNoDataView: content view is null");
        }
    }

    /**
     * Inflates the no-data stub while it is still in the tree, so its panel is kept in mNoDataView
     * before removeAllViews detaches the shell that holds it.
     */
    public void showContentView() {
        if (mContentView != null) {
            if (mNoDataView == null) {
                ViewStub stub = (ViewStub) this.findViewById(R.id.viewstub_no_data);
                if (stub != null) {
                    mNoDataView = stub.inflate();
                }
            }
            removeAllViews();
            addView(mContentView);
        } else {
            PALog.w(TAG, "showContentView: content view is null");
        }
    }

    /**
     * The arrival clock time is now plus second times 1000 ms, and minutes are truncated, e.g. 150
     * seconds shows 2 minutes.
     */
    protected String formatText(int second, String sum) {
        int minute = second / 60;
        String time = TimeUtils.formatTimeNoDays(getContext(), System.currentTimeMillis() + second * 1000);
        return String.format(getResources().getString(R.string.app_commute_time_taking), time, minute, sum);
    }
}
