/*
 * MamlView subclass that lets its host mark drawing-cache passes and pause updates. While cache
 * mode is on, each child draw runs with the MAML variable drawPagImageView set to 1, and the
 * variable goes back to 0 after each child draw, so the content sees 1 only inside a cached draw.
 * While suspended, update requests and commands are dropped rather than queued. All constructors
 * forward their arguments to MamlView unchanged.
 */
package com.miui.personalassistant.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.component.MamlView;

import app.image.DrawingCacheHost;

public class PaMaMlView extends MamlView implements DrawingCacheHost {
    public static final String DRAW_PAG_IMAGE_VIEW = "drawPagImageView";
    private static String TAG = "ScreenShotMaMlView";
    private boolean mIsDrawingCache;
    private boolean mIsSuspendCommandAndUpdate;

    public PaMaMlView(@NonNull Context context, @Nullable AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override
    public boolean drawChild(@NonNull Canvas canvas, View view, long drawingTime) {
        if (this.mIsDrawingCache) {
            putVariableNumber("drawPagImageView", 1.0d);
        }
        // The variable is reset to 0 after every child draw, even when cache mode was off and it
        // was never set to 1.
        boolean drawChild = super.drawChild(canvas, view, drawingTime);
        putVariableNumber("drawPagImageView", 0.0d);
        return drawChild;
    }

    @Override
    public void requestUpdate() {
        // A request dropped while suspended is not replayed when the suspension ends, so the
        // caller has to request an update again.
        if (!this.mIsSuspendCommandAndUpdate) {
            super.requestUpdate();
        }
    }

    @Override
    public void sendCommand(String command) {
        // Commands sent while suspended are discarded, not buffered.
        if (!this.mIsSuspendCommandAndUpdate) {
            super.sendCommand(command);
        }
    }

    @Override
    public void setDrawingCacheStatus(boolean isDrawingCache) {
        this.mIsDrawingCache = isDrawingCache;
    }

    /**
     * The flag stays set until it is cleared explicitly; it is not reset by drawing or by cache
     * mode changes.
     */
    public void suspendCommandAndUpdate(boolean suspend) {
        this.mIsSuspendCommandAndUpdate = suspend;
    }

    public PaMaMlView(Context context, String str, int mode) {
        super(context, str, mode);
    }

    public PaMaMlView(Context context, String str, int mode, boolean enabled) {
        super(context, str, mode, enabled);
    }

    public PaMaMlView(Context context, String str, String str2, int mode) {
        super(context, str, str2, mode);
    }

    public PaMaMlView(Context context, String str, String str2, int mode, boolean enabled) {
        super(context, str, str2, mode, enabled);
    }

    public PaMaMlView(Context context, String str, String str2, int mode, boolean enabled, String str3) {
        super(context, str, str2, mode, enabled, str3);
    }

    public PaMaMlView(Context context, @NonNull Config config) {
        super(context, config);
    }

    public PaMaMlView(Context context, ScreenElementRoot screenElementRoot) {
        super(context, screenElementRoot);
    }

    public PaMaMlView(Context context, ScreenElementRoot screenElementRoot, boolean enabled) {
        super(context, screenElementRoot, enabled);
    }
}
