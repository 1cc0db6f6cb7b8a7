package com.miui.home.launcher.assistant.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.miui.home.launcher.assistant.AssistantContext;
import com.miui.home.launcher.assistant.ui.widget.GuidingLayer;
import com.miui.personalassistant.config.PALog;

/**
 * Shows each first-use guide once: a GuidingLayer over the page's window that dims everything
 * but the hole around the view being explained. A guide counts as shown once it has ended.
 */
public class GuidingManager {
    private static final String TAG = "GuidingManager";
    private static final String PREFS = "assistant_guiding";
    private static final String KEY_SHOWN = "guide_shown_";

    private static final GuidingManager sInstance = new GuidingManager();

    private GuidingLayer mLayer;
    private int mGuidingType;

    public static GuidingManager getInstance() {
        return sInstance;
    }

    private static SharedPreferences prefs() {
        Context context = AssistantContext.getPaContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True while no guide is showing and the guide of this type has not been shown yet. */
    public boolean needGuiding(int type) {
        SharedPreferences prefs = prefs();
        if (prefs == null || isGuiding()) {
            return false;
        }
        mGuidingType = type;
        return !prefs.getBoolean(KEY_SHOWN + type, false);
    }

    /** The view's bounds in its window, where the layer draws; null when it is not laid out. */
    public Rect calculateHolePos(View view) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return null;
        }
        int[] location = new int[2];
        view.getLocationInWindow(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    public boolean isGuiding() {
        return mLayer != null;
    }

    public void startGuiding(int l, int t, int r, int b) {
        Window window = AssistantContext.getWindow();
        if (window == null || isGuiding()) {
            PALog.w(TAG, "startGuiding skipped, window " + window);
            return;
        }
        final ViewGroup decor = (ViewGroup) window.getDecorView();
        final int type = mGuidingType;
        GuidingLayer layer = new GuidingLayer(decor.getContext());
        layer.setGuidingListener(new GuidingLayer.GuidingListener() {
            @Override
            public void onStart(GuidingLayer guidingLayer) {
            }

            @Override
            public void onEnd(GuidingLayer guidingLayer) {
                decor.removeView(guidingLayer);
                if (mLayer == guidingLayer) {
                    mLayer = null;
                }
                SharedPreferences prefs = prefs();
                if (prefs != null) {
                    prefs.edit().putBoolean(KEY_SHOWN + type, true).apply();
                }
            }

            @Override
            public void onGuidingRepeat(GuidingLayer guidingLayer, int repeatCount) {
            }
        });
        decor.addView(layer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mLayer = layer;
        layer.startGuiding(l, t, r, b);
    }

    public void endGuiding() {
        if (mLayer != null) {
            mLayer.endGuiding();
        }
    }
}
