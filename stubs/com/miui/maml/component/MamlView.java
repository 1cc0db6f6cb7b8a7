package com.miui.maml.component;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.miui.maml.ScreenElementRoot;

/**
 * Stand-in for the MAML engine's MamlView (the view that renders a widget theme package; the engine
 * library is not served by a registry). It is a plain, empty frame that keeps the theme it was
 * given (path, mode, size), its root and variables, takes commands and hands the ones the theme
 * would send out ("extern" commands) to its listener, and follows resume/pause/destroy. It draws
 * no theme content: a view made for a theme path shows a plain placeholder with the widget's name.
 */
public class MamlView extends FrameLayout {
    private static final String TAG = "MamlView";

    /** What to load and how large: the theme package path, the path inside it, the mode, the size. */
    public static class Config {
        public String path;
        public String innerPath;
        public int mode;
        public boolean autoRemoveCache;
        public int viewWidth;
        public int viewHeight;
        public float resizeScale;
        /** Whether the view takes touches; the host turns this off for previews. */
        public boolean touchable = true;
    }

    /** Receives the commands a theme sends to its host. */
    public interface OnExternCommandListener {
        void onCommand(String action, Double value, String extra);
    }

    protected ScreenElementRoot mRoot;
    protected final Config mConfig;
    private OnExternCommandListener mExternCommandListener;
    private boolean mPaused = true;
    private boolean mDestroyed;

    public MamlView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        mConfig = new Config();
        mRoot = new ScreenElementRoot();
    }

    public MamlView(Context context, Config config) {
        super(context);
        mConfig = config != null ? config : new Config();
        mRoot = new ScreenElementRoot();
        if (mConfig.resizeScale > 0) {
            mRoot.setResizeRadio(mConfig.resizeScale);
        }
        showPlaceholder();
    }

    public MamlView(Context context, String path, int mode) {
        this(context, path, null, mode, true, null);
    }

    public MamlView(Context context, String path, int mode, boolean enabled) {
        this(context, path, null, mode, enabled, null);
    }

    public MamlView(Context context, String path, String innerPath, int mode) {
        this(context, path, innerPath, mode, true, null);
    }

    public MamlView(Context context, String path, String innerPath, int mode, boolean enabled) {
        this(context, path, innerPath, mode, enabled, null);
    }

    public MamlView(Context context, String path, String innerPath, int mode, boolean enabled, String extra) {
        super(context);
        mConfig = new Config();
        mConfig.path = path;
        mConfig.innerPath = innerPath;
        mConfig.mode = mode;
        mRoot = new ScreenElementRoot();
        showPlaceholder();
    }

    /**
     * The placeholder: the widget's name, the title in the description.xml of the package the
     * theme (a size folder or zip) was unpacked from, else the package folder's name.
     */
    private void showPlaceholder() {
        java.io.File pkg = mConfig.path != null ? new java.io.File(mConfig.path).getParentFile() : null;
        if (pkg == null) {
            return;
        }
        String name = pkg.getName();
        java.util.List<com.miui.maml.widget.edit.MamlWidget> widgets =
                com.miui.maml.widget.edit.ParseMamlResource.generateMamlWidget(pkg);
        if (!widgets.isEmpty() && !android.text.TextUtils.isEmpty(widgets.get(0).getInfo().getTitle())) {
            name = widgets.get(0).getInfo().getTitle();
        }
        android.widget.TextView label = new android.widget.TextView(getContext());
        label.setText(name);
        label.setGravity(android.view.Gravity.CENTER);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public MamlView(Context context, ScreenElementRoot root) {
        this(context, root, true);
    }

    public MamlView(Context context, ScreenElementRoot root, boolean enabled) {
        super(context);
        mConfig = new Config();
        mRoot = root != null ? root : new ScreenElementRoot();
    }

    public ScreenElementRoot getRoot() {
        return mRoot;
    }

    /** Binds a loaded root to a view made from a layout; a null root keeps the current one. */
    public void initMamlview(Context context, ScreenElementRoot root) {
        if (root != null) {
            mRoot = root;
        }
    }

    /**
     * The view as drawn now, in a bitmap of its size; null before it has been laid out. (The
     * stand-in draws no theme, so this is the frame and its children.)
     */
    public android.graphics.Bitmap captureShapeBitmap() {
        if (getWidth() <= 0 || getHeight() <= 0) {
            return null;
        }
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(getWidth(), getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        return bitmap;
    }

    public String getPath() {
        return mConfig.path;
    }

    /** Points the view at the theme package [path] (of the widget size [xy], e.g. "2x2") and shows it. */
    public void setPathThenVisible(String path, String xy) {
        mConfig.path = path;
        setVisibility(VISIBLE);
    }

    /** Whether touches reach the theme; when off the view takes none. */
    public void setTouchable(boolean touchable) {
        mConfig.touchable = touchable;
    }

    @Override
    public boolean dispatchTouchEvent(android.view.MotionEvent event) {
        return mConfig.touchable && super.dispatchTouchEvent(event);
    }

    public void setOnExternCommandListener(OnExternCommandListener listener) {
        mExternCommandListener = listener;
    }

    /** Hands a command the theme sends out to the host's listener. */
    protected void onExternCommand(String action, Double value, String extra) {
        OnExternCommandListener listener = mExternCommandListener;
        if (listener != null) {
            listener.onCommand(action, value, extra);
        }
    }

    public void putVariableNumber(String name, double value) {
        if (mRoot != null) {
            mRoot.variables.put(name, value);
        }
    }

    public void putVariableString(String name, String value) {
        if (mRoot != null) {
            mRoot.variables.put(name, value);
        }
    }

    public void putVariableString(String name, String value, int type) {
        putVariableString(name, value);
    }

    public void putVariableNumber(String name, double value, int type) {
        putVariableNumber(name, value);
    }

    /** Any value (an image path list, a bitmap) kept under the name, as the theme would read it. */
    public void putVariableObject(String name, Object value, int type) {
        if (mRoot != null) {
            mRoot.variables.put(name, value);
        }
    }

    /** The value kept under that name, or null if none was put. */
    public Object getVariableObject(String name) {
        return mRoot != null ? mRoot.variables.get(name) : null;
    }

    /** The number variable of that name, or 0 if the theme has not set it. */
    public double getVariableNumber(String name) {
        return numberVariable(name);
    }

    /** The stand-in has its root (and variables) from construction on, so it counts as loaded. */
    public boolean isLoaded() {
        return mRoot != null;
    }

    /** The string variable of that name, or "" if the theme has not set it. */
    public String getVariableString(String name) {
        Object value = mRoot != null ? mRoot.variables.get(name) : null;
        return value != null ? String.valueOf(value) : "";
    }

    private double numberVariable(String name) {
        Object value = mRoot != null ? mRoot.variables.get(name) : null;
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    /** The special-shape type the theme declares (variable "specialShapeWidgetType"); 0 for none. */
    public int getSpecialShapeWidgetType() {
        return (int) numberVariable("specialShapeWidgetType");
    }

    private boolean mGlassBackgroundBlurEnabled;

    /** Whether the host asked for the glass (blurred) background behind the theme. */
    public boolean getGlassBackgroundBlurEnabled() {
        return mGlassBackgroundBlurEnabled;
    }

    public void setGlassBackgroundBlurEnabled(boolean enabled) {
        mGlassBackgroundBlurEnabled = enabled;
        invalidate();
    }

    /** The corner cut the theme declares (variable "cornerCutType", e.g. "capsule_rect"); "" for none. */
    public String getCornerCutType() {
        return getVariableString("cornerCutType");
    }

    /** Whether the theme draws its own background blur (variable "supportBackgroundBlur" is 1). */
    public boolean supportBackgroundBlur() {
        return numberVariable("supportBackgroundBlur") == 1;
    }

    /** Whether the theme asks not to be clipped to round corners (variable "disableCutRoundCorner" is 1). */
    public boolean disableCutRoundCorner() {
        return numberVariable("disableCutRoundCorner") == 1;
    }

    /** Drops the rendered frames the view keeps; this stand-in renders none, so there is nothing to drop. */
    public void clearBitmapCache() {
    }

    public void sendCommand(String command) {
        Log.d(TAG, "command " + command + " for " + mConfig.path);
    }

    public void requestUpdate() {
        if (!mPaused && !mDestroyed) {
            invalidate();
        }
    }

    public void onResume() {
        mPaused = false;
        requestUpdate();
    }

    public void onPause() {
        mPaused = true;
    }

    public void onDestroy() {
        mDestroyed = true;
        if (mRoot != null) {
            mRoot.finish();
        }
    }

    /** Deferred refresh posted by callers (WindowRefreshRunnable): asks the view to redraw. */
    public static void b(MamlView view) {
        view.requestUpdate();
    }

    /** Deferred pause posted by callers (DispatchRunnable): the view stops updating. */
    public static void c(MamlView view) {
        view.onPause();
    }

    public boolean isPaused() {
        return mPaused;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (mRoot != null && !mRoot.isDisableInternalConfigChange()) {
            mRoot.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        return super.drawChild(canvas, child, drawingTime);
    }
}
