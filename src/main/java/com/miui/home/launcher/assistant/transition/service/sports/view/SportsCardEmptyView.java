/*
 * Text view shown when the sports card has no matches, whose label and click action follow one of
 * two modes. setMode picks the text for the mode. onClick is registered on the view itself at
 * construction and acts on the current mode: in add-team mode it opens the club page through
 * SportsUtil, and in all-leagues mode it hands off to an OnAllLeaguesClickListener. Every click,
 * in any mode, is then reported through SportsTrackHelper with the current text as the button
 * name. The owner must set the listener before an all-leagues click can do more than tracking.
 */
package com.miui.home.launcher.assistant.transition.service.sports.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.sports.SportsTrackHelper;
import com.miui.personalassistant.sports.SportsUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SportsCardEmptyView extends AppCompatTextView implements View.OnClickListener {
    public static final String TAG = SportsCardEmptyView.class.getSimpleName();
    public static final int MODE_ADD_TEAM = 1;
    public static final int MODE_ALL_LEAGUES = 2;
    /**
     * Starts in add-team mode, but text is set only when setMode is called, so until then the view
     * shows whatever text its layout gave it.
     */
    private int mMode = MODE_ADD_TEAM;
    private OnAllLeaguesClickListener mOnAllLeaguesClickListener;

    public SportsCardEmptyView(Context context) {
        this(context, null);
    }

    public SportsCardEmptyView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The view is its own click listener; an owner calling setOnClickListener later would
        // replace this and stop onClick from running.
        setOnClickListener(this);
    }

    public void setMode(int mode) {
        mMode = mode;
        switch (mMode) {
            case MODE_ADD_TEAM:
                setText(R.string.app_sports_title_add_team);
                break;
            case MODE_ALL_LEAGUES:
                setText(R.string.app_sports_title_all_leagues);
                break;
            // An unknown mode is still stored in mMode but keeps the old text, so a later click
            // falls into onClick's default branch.
            default:
                PALog.w(TAG, "sports card empty title was wrong mode");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (mMode) {
            case MODE_ADD_TEAM:
                SportsUtil.startClub(getContext());
                break;
            case MODE_ALL_LEAGUES:
                // The listener is null until setOnAllLeaguesClickListener is called; until then an
                // all-leagues click does nothing but the tracking below.
                if (mOnAllLeaguesClickListener != null) {
                    mOnAllLeaguesClickListener.onAllLeaguesClick();
                }
                break;
            default:
                PALog.w(TAG, "sports card empty title clicked nothing with wrong mode");
                break;
        }
        // Runs after the switch for every mode, including an unknown one, with position 1 and type
        // "button" passed as fixed values.
        SportsTrackHelper.INSTANCE.trackClickButton(getContext(), getText().toString(),
                1, "button");
    }

    public void setOnAllLeaguesClickListener(OnAllLeaguesClickListener listener) {
        mOnAllLeaguesClickListener = listener;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Mode {
    }

    public interface OnAllLeaguesClickListener {
        void onAllLeaguesClick();
    }
}
