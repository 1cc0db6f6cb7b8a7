/*
 * Shows a tappable global-search bar on the home header. The one-argument constructor inflates the
 * layout, makes this view the touch listener of the inner container, and puts a press-scale and
 * tint animation on the whole view. onTouch plays that animation. For a short tap that is not
 * throttled, it also records analytics and starts the stored or default intent. The tint follows
 * dark mode through onConfigurationChanged, and setViewBlur applies a blur token that is built
 * once per instance.
 */
package com.miui.personalassistant.homepage.header;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.miui.personalassistant.R;
import com.miui.personalassistant.utils.DeviceUtils;

import app.theme.BlendColorConfig;
import homeheader.HeaderOutlineProvider;
import app.track2.AnalyticsTracker;

import java.util.HashMap;

import miuix.animation.Folme;
import miuix.animation.FolmeEase;
import miuix.animation.ITouchStyle;
import miuix.animation.base.AnimConfig;
import miuix.core.util.m_2;
import miuix.core.util.q_2;
import miuix.theme.token.BlendModeToken;
import miuix.theme.token.MaterialDayNightToken;
import miuix.theme.token.MaterialToken;

public class GlobalSearchView extends FrameLayout implements View.OnTouchListener {
    /**
     * Intent started on each accepted tap; when null, a default search intent is built on the
     * first tap and kept here for later taps.
     */
    public Intent intent;
    public Configuration configuration;
    public Context context;

    public float downX;
    public float downY;

    public LinearLayout searchContainer;
    public ITouchStyle touchStyle;

    /**
     * Elapsed-realtime of the last accepted tap; 0 means none yet, so the first tap is never
     * throttled.
     */
    public Long lastClickTime = 0L;

    public final Long clickIntervalMs = 1000L;

    public final AnimConfig touchAnimConfig = new AnimConfig().setEase(FolmeEase.spring(1, 0.35f));

    /**
     * Field initializers run right after the FrameLayout super constructor, so getContext()
     * already returns the passed context here in every constructor.
     */
    public final q_2 blurToken = createBlurToken(getContext());

    /**
     * Only this constructor inflates and wires the view; touches arrive through the container
     * while the scale animation is bound to this whole view, so a press shrinks the entire bar to
     * 0.982 and back to 1.
     */
    public GlobalSearchView(Context context) {
        super(context);
        View inflate = LayoutInflater.from(getContext()).inflate(R.layout.pa_app_global_search, this, true);
        this.context = context;
        configuration = new Configuration(this.context.getResources().getConfiguration());
        searchContainer = inflate.findViewById(R.id.miui_widget_content_layout);
        searchContainer.setOnTouchListener(this);
        searchContainer.setClipToOutline(true);
        searchContainer.setOutlineProvider(new HeaderOutlineProvider());
        touchStyle = Folme.useAt(this).touch();
        touchStyle.setScale(0.982f, ITouchStyle.TouchType.DOWN);
        touchStyle.setScale(1f, ITouchStyle.TouchType.UP);
        updateTintColor();
    }

    public static q_2 createBlurToken(Context context) {
        MaterialToken.b_2 builder = new MaterialToken.b_2(30, "button-thick", "light");
        BlendColorConfig blendColorConfig = new BlendColorConfig();
        // Colors and blendModes pair by index: the overlay color with OVERLAY, the color-dodge
        // color with COLOR_DODGE, so both arrays must keep the same length and order.
        blendColorConfig.colors = new int[]{
                context.getColor(R.color.pa_picker_entry_blend_overlay),
                context.getColor(R.color.pa_picker_entry_blend_color_dodge),
        };
        blendColorConfig.blendModes = new int[]{
                BlendModeToken.OVERLAY.value,
                BlendModeToken.COLOR_DODGE.value,
        };
        builder.c(blendColorConfig);
        builder.b(60);
        builder.a(new float[]{
                0.8f, 180.0f, 1.0f, 1.0f, 1.0f, 0.05f, 2.8f,
                0.5f, 0.5f, -0.5f, 1.0f, 1.0f, 1.0f, 0.4f, 0.5f,
                0.8f, -0.5f, 1.0f, 1.0f, 1.0f, 0.25f
        });
        MaterialToken materialToken = builder.a;
        return q_2.a(new MaterialDayNightToken(materialToken));
    }

    public GlobalSearchView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GlobalSearchView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the one-argument constructor sets configuration, so a view built by the other
        // constructors just records the first change here.
        if (configuration == null) {
            configuration = new Configuration(newConfig);
            return;
        }
        // updateFrom copies the changed fields into configuration and returns a bitmask of them,
        // so every later diff is against the latest state; only a UI-mode change, such as
        // switching dark mode, triggers a retint.
        int configurationDiff = configuration.updateFrom(newConfig);
        if ((configurationDiff & ActivityInfo.CONFIG_UI_MODE) != 0) {
            updateTintColor();
        }
    }

    public final void updateTintColor() {
        if (touchStyle == null) {
            return;
        }
        touchStyle.clearTintColor();
        boolean isDark = DeviceUtils.isDarkMode();
        if (isDark) {
            touchStyle.setTint(0.08f, 1f, 1f, 1f);
        } else {
            touchStyle.setTint(0.08f, 0f, 0f, 0f);
        }
    }

    public View getSearchContainer() {
        return searchContainer;
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Folme.clean(this);
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        ITouchStyle localTouchStyle = touchStyle;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                if (localTouchStyle != null) {
                    localTouchStyle.touchDown(touchAnimConfig);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (localTouchStyle != null) {
                    localTouchStyle.touchUp(touchAnimConfig);
                }

                // A tap means moving less than the touch slop on both axes: with a slop of 8 px,
                // moving 5 and 3 px is a tap, while moving 10 px on either axis only plays the
                // release animation.
                int touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
                float dx = Math.abs(downX - event.getX());
                float dy = Math.abs(downY - event.getY());
                if (dx < touchSlop && dy < touchSlop) {
                    // Throttle: after an accepted tap at 5000 ms, a tap at 5600 ms is ignored
                    // since 6000 > 5600, while one at 6100 ms is accepted; ignored taps do not
                    // move lastClickTime.
                    if (lastClickTime != 0 && (lastClickTime + clickIntervalMs) > SystemClock.elapsedRealtime()) {
                        Log.w("GlobalSearch", "click too frequently, less then 1s");
                        return true;
                    }
                    AnalyticsTracker.trackClick("603.40.0.1.52842", new HashMap<>());

                    // Tracking and this timestamp come before the launch, so a failed launch still
                    // counts as a click and starts the one-second window.
                    lastClickTime = SystemClock.elapsedRealtime();

                    try {
                        if (intent == null) {
                            Intent searchIntent = new Intent("android.intent.action.SEARCH");
                            searchIntent.setData(Uri.parse("qsb://query?clear=cl&ref=widget_search"));
                            searchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            searchIntent.putExtra("widget", "widget_search");
                            intent = searchIntent;
                        }
                        getContext().startActivity(intent);
                    } catch (Exception e) {
                        Log.w("GlobalSearch", "Global search activity not found");
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (localTouchStyle != null) {
                    localTouchStyle.touchUp(touchAnimConfig);
                }
                break;
        }
        return true;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setViewBlur() {
        setViewBlur(searchContainer);
    }

    public void setViewBlur(View view) {
        m_2.b(view, blurToken.b(true));
    }
}
