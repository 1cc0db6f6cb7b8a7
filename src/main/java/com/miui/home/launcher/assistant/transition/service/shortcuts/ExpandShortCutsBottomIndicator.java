/*
 * Bottom indicator of the expanded shortcuts. After inflation it listens for taps on its
 * shrink_indicator child and answers them with the inherited startShrink.
 */
package com.miui.home.launcher.assistant.transition.service.shortcuts;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.miui.home.launcher.assistant.transition.core.widget.ShrinkIndicator;
import com.miui.internal.R;
import com.miui.personalassistant.config.PALog;

public class ExpandShortCutsBottomIndicator extends ShrinkIndicator implements View.OnClickListener {

    private static final String TAG = "AssistBottomSearchView";

    private ImageView mShrinkIndicator;

    public ExpandShortCutsBottomIndicator(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The child exists only once inflation has finished, so the lookup and listener hookup
        // happen here.
        mShrinkIndicator = findViewById(R.id.shrink_indicator);
        mShrinkIndicator.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        PALog.d(TAG, "onClick " + view);
        // Only this child registers the listener; the id check keeps clicks from any other view
        // from shrinking.
        if (view.getId() == R.id.shrink_indicator) {
            startShrink();
        }
    }
}
