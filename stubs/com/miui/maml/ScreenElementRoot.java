package com.miui.maml;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.miui.maml.data.Variables;
import com.miui.maml.elements.ScreenElement;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the MAML engine's ScreenElementRoot (the root of a parsed widget theme; the engine
 * library is not served by a registry). It keeps what the app reads and writes on a root: its
 * variables, the resize ratio (the scale the content is drawn at), whether it follows configuration
 * changes itself, and whether it has been finished. It parses and draws nothing; the elements
 * made for it are found by their names.
 */
public class ScreenElementRoot {
    private static final String TAG = "ScreenElementRoot";

    public final Variables variables;
    private final Map<String, ScreenElement> mElements = new HashMap<>();
    private float mScale = 1.0f;
    private boolean mDisableInternalConfigChange;
    private boolean mFinished;
    private ScreenContext mScreenContext;
    private String mWidgetType;

    public ScreenElementRoot() {
        variables = new Variables();
    }

    public ScreenElementRoot(ScreenContext screenContext) {
        mScreenContext = screenContext;
        variables = screenContext != null ? screenContext.mVariables : new Variables();
    }

    public ScreenContext getContext() {
        return mScreenContext;
    }

    /** Keeps an element made for this root under its name (an element with no name is not kept). */
    public void addElement(String name, ScreenElement element) {
        if (name != null && !name.isEmpty()) {
            mElements.put(name, element);
        }
    }

    /** The element of that name made for this root, or null. */
    public ScreenElement findElement(String name) {
        return mElements.get(name);
    }

    /** Asks for a redraw; the stand-in draws nothing, so there is nothing to redo. */
    public void requestUpdate() {
    }

    /** The widget size the theme is loaded for, "width x height" in cells, e.g. "2x2". */
    public void setWidgetType(String widgetType) {
        mWidgetType = widgetType;
    }

    public String getWidgetType() {
        return mWidgetType;
    }

    /**
     * Loads the theme package: true when the package has its manifest.xml. (The stand-in reads
     * only that the manifest is there; it parses no elements.)
     */
    public boolean load() {
        if (mScreenContext == null || mScreenContext.mResourceManager == null) {
            return false;
        }
        java.io.InputStream in = mScreenContext.mResourceManager.getInputStream("manifest.xml");
        if (in == null) {
            return false;
        }
        try {
            in.close();
        } catch (java.io.IOException ignored) {
        }
        return true;
    }

    public Variables getVariables() {
        return variables;
    }

    public void setResizeRadio(float ratio) {
        if (ratio > 0) {
            mScale = ratio;
        }
    }

    public float getScale() {
        return mScale;
    }

    public void setDisableInternalConfigChange(boolean disable) {
        mDisableInternalConfigChange = disable;
    }

    public boolean isDisableInternalConfigChange() {
        return mDisableInternalConfigChange;
    }

    public void onConfigurationChanged(Configuration configuration) {
        Log.d(TAG, "onConfigurationChanged " + configuration);
    }

    public void finish() {
        mFinished = true;
    }

    public void selfFinish() {
        finish();
    }

    public boolean isFinished() {
        return mFinished;
    }

    public void detachFromVsync() {
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }
}
