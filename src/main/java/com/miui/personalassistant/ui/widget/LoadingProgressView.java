/*
 * Shows loading, empty and error states for a data list by switching among a progress bar, a
 * message text and an action button inflated from one layout. A loader drives it through the
 * ProgressListener callbacks. onInit records the Reloadable and sets the first state,
 * onStartLoading shows the spinner, and onStopLoading or onError shows the outcome. Each
 * callback's hasData flag picks the mode: with data the view is a wrap-content strip with a
 * background that hides once loading ends; without data it fills its parent and shows a message.
 * Text resources given to setEmptyText and setErrorText are read when those callbacks run, so they
 * must be set beforehand.
 */
package com.miui.personalassistant.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.miui.personalassistant.R;
import com.miui.personalassistant.loader.ProgressListener;
import com.miui.personalassistant.loader.Reloadable;
import com.miui.personalassistant.request.BaseResult.State;

public class LoadingProgressView extends LinearLayout implements ProgressListener {
    private static final String TAG = "LoadingProgressView";

    private ProgressBar mProgressBar;
    private TextView mTextView;
    private Button mButton;
    /**
     * Supplied in onInit. Both the retry button and the notice agree listener call reload()
     * through it, and nothing happens while it is null.
     */
    private Reloadable mReloadable;
    /**
     * Zero means unset; when positive it overrides every other error description in onError.
     */
    private int mErrorResId;
    /**
     * Zero means unset; onStopLoading reads it ahead of mText.
     */
    private int mTextResId;
    private CharSequence mText;
    private Dialog mUserNoticeDialog;

    private DialogInterface.OnClickListener mUserNoticeAgreeListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mUserNoticeDialog = null;
            if (mReloadable != null) {
                mReloadable.reload();
            }
        }
    };

    /**
     * Only drops the dialog reference; unlike the agree listener it does not reload.
     */
    private DialogInterface.OnClickListener mUserNoticeCancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            mUserNoticeDialog = null;
         }
    };

    public LoadingProgressView(Context context) {
        this(context, null);
    }

    /**
     * Always reports the touch as consumed, so taps on this overlay are not passed on to views
     * beneath it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        return true;
    }


    public LoadingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Attaches the inflated children to this view, so the three lookups below find them
        // directly.
        LayoutInflater.from(context).inflate(R.layout.loading_progress, this, true);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
        mTextView = (TextView) findViewById(R.id.text);
        mButton = (Button) findViewById(R.id.button);
    }

    /**
     * Reads getLayoutParams(), so the view must already have layout params, as it does once added
     * to a parent. With data it becomes a compact strip with a background; without data it fills
     * the parent with no background.
     */
    private void updateStyle(boolean hasData){
        if (hasData) {
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            setBackgroundResource(R.drawable.loading_view_bg);
        } else {
            getLayoutParams().height = LayoutParams.MATCH_PARENT;
            setBackground(null);
        }
    }

    @Override
    public void onStartLoading(boolean hasData) {
        updateStyle(hasData);

        // Resets the children to show only the spinner before fading in; showView animates only if
        // the view was GONE.
        mProgressBar.setVisibility(VISIBLE);
        mTextView.setVisibility(GONE);
        mButton.setVisibility(GONE);
        showView(this);
    }

    /**
     * With data the view fades out. Without data it shows the empty message from mTextResId, else
     * from mText. If neither is set, the text view keeps its earlier visibility, which after
     * onStartLoading is GONE. The empty icon is applied either way.
     */
    @Override
    public void onStopLoading(boolean hasData) {
        updateStyle(hasData);

        if (hasData) {
            hideView(this);
        } else {
            showView(this);
            mProgressBar.setVisibility(GONE);

            if (mTextResId != 0) {
                mTextView.setVisibility(VISIBLE);
                mTextView.setText(mTextResId);
            } else if (!TextUtils.isEmpty(mText)) {
                mTextView.setVisibility(VISIBLE);
                mTextView.setText(mText);
            }

            mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.list_empty), null, null);
            mButton.setVisibility(GONE);
        }
    }

    /**
     * Sets visibility directly, with no animation. When idle with no data, the text view is left
     * exactly as an earlier call set it.
     */
    @Override
    public void onInit(boolean hasData, boolean isLoading, Reloadable reloadable) {
        mReloadable = reloadable;

        updateStyle(hasData);

        if (isLoading) {
            setVisibility(VISIBLE);
            mProgressBar.setVisibility(VISIBLE);
            mTextView.setVisibility(GONE);
            mButton.setVisibility(GONE);
        } else {
            if (hasData) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                mProgressBar.setVisibility(GONE);
                mButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Animates and shows only a view that is GONE. A VISIBLE or INVISIBLE view is left alone, so
     * repeated calls do not replay the fade.
     */
    private void showView(View view) {
        if (view != null && view.getVisibility() == GONE) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.appear));
            view.setVisibility(VISIBLE);
        }
    }

    /**
     * Plays the fade-out only when the view is actually on screen, but sets GONE whenever it was
     * VISIBLE.
     */
    private void hideView(View view) {
        if (view != null && view.getVisibility() == VISIBLE) {
            if (view.isShown()) {
                view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.disappear));
            }

            view.setVisibility(GONE);
        }
    }

    public void setEmptyText(int emptyRes) {
        mTextResId = emptyRes;
    }

    public void setErrorText(int errorRes) {
        mErrorResId = errorRes;
    }

    @Override
    public void onError(boolean hasData, final State state) {
        onError(hasData, state, null);
    }

    /**
     * The message comes from mErrorResId if positive, else from the description argument if
     * non-empty, else from the state's own description resource. With data, the view hides and the
     * message is toasted, except for NETWORK_ACCESS_ERROR, which shows nothing. Without data, the
     * message, icon and button are chosen per state below.
     */
    @Override
    public void onError(final boolean hasData, final State state, String description) {
        String errorDescription;
        if (mErrorResId > 0) {
            errorDescription = getContext().getResources().getString(mErrorResId);
        } else if (!TextUtils.isEmpty(description)) {
            errorDescription = description;
        } else {
            errorDescription = getContext().getResources().getString(state.getDescription());
        }

        updateStyle(hasData);

        if (hasData) {
            hideView(this);
            if (state != State.NETWORK_ACCESS_ERROR) {
                Toast.makeText(getContext(), errorDescription, Toast.LENGTH_SHORT).show();
            }
        } else {
            showView(this);
            mProgressBar.setVisibility(GONE);
            mTextView.setVisibility(VISIBLE);
            mTextView.setText(errorDescription);
            mButton.setVisibility(VISIBLE);

            if (state == State.NETWORK_ERROR) {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.network_error), null, null);
                mButton.setVisibility(VISIBLE);
                mButton.setText(R.string.check_network);
            } else if (state == State.NETWORK_ACCESS_ERROR) {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.list_empty), null, null);
                mButton.setVisibility(GONE);
            } else if (state == State.DATA_ERROR && "success".equals(errorDescription)) {
                mTextView.setText(getContext().getResources().getString(R.string.data_error_show));
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.list_empty), null, null);
                mButton.setVisibility(GONE);
            } else {
                mTextView.setCompoundDrawablesWithIntrinsicBounds(null, getContext().getResources().getDrawable(R.drawable.list_empty), null, null);
                mButton.setText(R.string.try_again);
                // Without a Reloadable the retry button would do nothing, so it stays hidden.
                if (mReloadable == null) {
                    mButton.setVisibility(GONE);
                }
            }

            // Replaced on every error call. The listener captures this call's state, so the button
            // always acts on the most recent error.
            mButton.setOnClickListener( new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (state == State.NETWORK_ERROR) {
                        // FLAG_ACTIVITY_NEW_TASK lets the settings screen start even when the
                        // view's context is not an Activity.
                        Intent intent = new Intent(Settings.ACTION_SETTINGS);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    } else {
                        if (mReloadable != null) {
                            mReloadable.reload();
                        }
                    }
                }
            });
        }
    }

    /**
     * Does nothing if the mode already matches. Indeterminate mode gives a centered wrap-content
     * spinner; determinate mode gives a full-width bar 1dp tall at the top, e.g. 2 px at density
     * 2.0, or 1 px at density 1.5 once the int cast truncates. The LayoutParams cast assumes the
     * bar's parent is a LinearLayout.
     */
    public void setIndeterminate(boolean indeterminate) {
        if (mProgressBar.isIndeterminate() != indeterminate) {
            LayoutParams params = (LayoutParams) mProgressBar.getLayoutParams();

            if (indeterminate) {
                params.width = LayoutParams.WRAP_CONTENT;
                params.height = LayoutParams.WRAP_CONTENT;
                params.gravity = Gravity.CENTER;
            } else {
                params.width = LayoutParams.MATCH_PARENT;
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                params.gravity = Gravity.TOP;
            }

            mProgressBar.setLayoutParams(params);
            mProgressBar.setIndeterminate(indeterminate);
        }
    }

    public void setProgress(int progress) {
        mProgressBar.setProgress(progress);
    }

    public int getProgress() {
        return mProgressBar.getProgress();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Any state other than VISIBLE triggers this, so INVISIBLE dismisses a showing notice
        // dialog just as GONE does.
        if (visibility != View.VISIBLE) {
            if (mUserNoticeDialog != null && mUserNoticeDialog.isShowing()) {
                mUserNoticeDialog.dismiss();
            }
        }
    }
}
