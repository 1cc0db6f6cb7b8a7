/*
 * Extracts colors from the bitmap of a named image element or the thumbnail of a video element,
 * and publishes them into bound variables. Each `refresh` calls `startQuery`, which evaluates the
 * attribute expressions into `TaskParams` and starts a `PaletteTask` on the local executor. It
 * cancels any earlier task first, so only the newest request stays active. Results come back
 * through `setColorResults`, which writes each color as an int variable and an "…Hex" string
 * variable. `pause` and `finish` cancel the running task. Any path that starts no task calls
 * `onUpdateComplete` directly, so the update cycle still ends.
 */
package com.miui.maml.data;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.miui.maml.ScreenElementRoot;
import com.miui.maml.data.palette.ColorResult;
import com.miui.maml.data.palette.PaletteTask;
import com.miui.maml.data.palette.TaskParams;
import com.miui.maml.elements.BitmapProvider;
import com.miui.maml.elements.ImageScreenElement;
import com.miui.maml.elements.ScreenElement;
import com.miui.maml.elements.video.VideoElement;
import com.miui.maml.util.ExecutorHelper;
import com.miui.maml.util.MamlLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import miuix.mipalette.MiPalette;

import org.w3c.dom.Element;

public class MiPaletteBinder extends VariableBinder {
    public static final String TAG_NAME = "MiPaletteBinder";
    private static final String LOG_TAG = "MiPaletteBinder";

    // Global atomic initialization flag for MiPalette
    private static final AtomicBoolean sGlobalInitialized = new AtomicBoolean(false);
    /**
     * Guards the double-checked initialization together with `sGlobalInitialized`.
     */
    private static final Object sInitLock = new Object();

    private Expression mImageName;
    private Expression mToneIndexExp;
    /**
     * Only the first four expressions are used, read as left, top, right, bottom.
     */
    private Expression[] mSamplingBoundsExp;
    private Expression mSchemeExp;
    private Expression mMainColorExp;

    // 0: get main color, 1: get palette color
    private int mPickActionType = 0;
    /**
     * Holds the newest task without keeping it alive. The field is volatile so a cancel on another
     * thread sees the last assignment.
     */
    private volatile WeakReference<PaletteTask> mCurrentTaskRef;

    public static class Variable extends VariableBinder.Variable {
        public String mBinderVar;

        public Variable(Element ele, Variables vars) {
            super(ele, vars);
            // "bindFrom" takes priority and "column" is the fallback when it is empty.
            // `findVariable` matches result color keys against this name.
            mBinderVar = ele.getAttribute("bindFrom");
            if (mBinderVar.isEmpty()) mBinderVar = ele.getAttribute("column");
        }

        public Variable(String name, String binderVar, Variables vars) {
            super(name, binderVar, vars);
        }
    }

    public MiPaletteBinder(Element ele, ScreenElementRoot root) {
        super(ele, root);
        loadVariables(ele);
        Variables vars = getVariables();
        mImageName = Expression.build(vars, ele.getAttribute("imageName"));
        mSamplingBoundsExp = Expression.buildMultiple(vars, ele.getAttribute("samplingBounds"));
        mSchemeExp = Expression.build(vars, ele.getAttribute("scheme"));
        mToneIndexExp = Expression.build(vars, ele.getAttribute("toneIndex"));
        mMainColorExp = Expression.build(vars, ele.getAttribute("mainColor"));
        parseActionType(ele.getAttribute("actionType"));
    }

    @Override
    public Variable onLoadVariable(Element ele) {
        return new Variable(ele, getContext().mVariables);
    }

    /**
     * Ensures MiPalette is initialized only once.
     */
    public void ensureGlobalInit() {
        // The unlocked check is the fast path. The re-check under the lock means only one thread
        // calls `MiPalette.init`. If init throws, the flag stays false and a later call retries.
        if (!sGlobalInitialized.get()) {
            synchronized (sInitLock) {
                if (!sGlobalInitialized.get()) {
                    try {
                        MiPalette.init();

                        MiPalette.setMode(MiPalette.MODE.MODE_PRESION);
                        sGlobalInitialized.set(true);
                        MamlLog.d(LOG_TAG, "MiPalette initialized successfully");
                    } catch (Exception e) {
                        MamlLog.e(LOG_TAG, "Failed to initialize MiPalette: " + e.toString());
                    }
                }
            }
        }
    }

    @Override
    public void init() {
        super.init();
    }

    @Override
    public void finish() {
        // The task is cancelled before the superclass finishes, so a late result is less likely to
        // reach a finished binder.
        cancelCurrentTask();
        super.finish();
    }

    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public void refresh() {
        super.refresh();
        // Every refresh starts a fresh query, which cancels any task still running.
        startQuery();
    }

    @Override
    public void pause() {
        // `resume` starts no query itself, so after a pause colors update again only on the next
        // refresh.
        cancelCurrentTask();
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    /**
     * Cancels the current processing task if it exists.
     * This ensures only the most recent request is processed.
     */
    private void cancelCurrentTask() {
        // After the check the reference is always cleared, so a second call does nothing.
        // `cancel(true)` may interrupt the worker thread.
        if (mCurrentTaskRef != null) {
            PaletteTask task = mCurrentTaskRef.get();
            if (task != null && !task.isCancelled()) {
                task.cancel(true);
                MamlLog.d(LOG_TAG, "Cancelled previous palette task");
            }
            mCurrentTaskRef = null;
        }
    }

    /**
     * Executes a PaletteTask with the given parameters.
     *
     * @param taskParams Parameters for the palette task
     */
    private void executeTask(TaskParams taskParams) {
        // Cancel any existing task
        cancelCurrentTask();

        // Create and execute new task
        try {
            // The task receives this binder, which it uses to report its results.
            PaletteTask task = new PaletteTask(this, taskParams);
            mCurrentTaskRef = new WeakReference<>(task);
            task.executeOnExecutor(ExecutorHelper.getLocalTaskExecutor());
        } catch (Exception e) {
            MamlLog.e(LOG_TAG, "Failed to execute task: " + e.getMessage());
            mCurrentTaskRef = null;
            onUpdateComplete();
        }
    }

    private Bitmap extractBitmap(ImageScreenElement imageScreenElement) {
        BitmapProvider.VersionedBitmap vb = imageScreenElement.getBitmap("");
        if (vb != null && vb.getBitmap() != null) {
            Bitmap bitmap = vb.getBitmap();
            // Recycled or zero-sized bitmaps are rejected. The null result makes `startQuery`
            // complete the update without a task.
            if (!bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                return bitmap;
            }
        }
        return null;
    }

    private Bitmap extractBitmap(VideoElement videoElement) {
        Bitmap bitmap = videoElement.getVideoThumbnail();
        if (bitmap != null && !bitmap.isRecycled()
                && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            return bitmap;
        }
        return null;
    }

    /**
     * Retrieves bitmap from ImageScreenElement or VideoElement.
     * This method extracts the bitmap object from the screen element.
     *
     * @return Bitmap object or null if not found or invalid
     */
    private Bitmap getBitmap() {
        if (mImageName == null) {
            MamlLog.w(LOG_TAG, "Image name expression is null");
            return null;
        }

        String imageName = mImageName.evaluateStr();
        if (TextUtils.isEmpty(imageName)) {
            MamlLog.w(LOG_TAG, "Image name is empty");
            return null;
        }

        // The element name is evaluated on each query, so the source can change along with the
        // expression.
        ScreenElement se = mRoot.findElement(imageName);
        if (se instanceof ImageScreenElement) {
            return extractBitmap((ImageScreenElement) se);
        } else if (se instanceof VideoElement) {
            return extractBitmap((VideoElement) se);
        } else {
            MamlLog.w(LOG_TAG, "No ScreenElement found for: " + imageName);
        }

        return null;
    }

    private Rect getSamplingBounds() {
        // With fewer than four expressions, null bounds are passed to the builder.
        if (mSamplingBoundsExp != null && mSamplingBoundsExp.length >= 4) {
            try {
                int left = (int) mSamplingBoundsExp[0].evaluate();
                int top = (int) mSamplingBoundsExp[1].evaluate();
                int right = (int) mSamplingBoundsExp[2].evaluate();
                int bottom = (int) mSamplingBoundsExp[3].evaluate();
                // For example, 10,20,110,220 yields a Rect, while 50,0,50,10 is rejected because
                // left is not less than right. Right and bottom are not checked against the bitmap
                // size.
                if (left < right && top < bottom && left >= 0 && top >= 0) {
                    return new Rect(left, top, right, bottom);
                } else {
                    MamlLog.w(LOG_TAG, "Invalid sampling bounds");
                }
            } catch (Exception e) {
                MamlLog.e(LOG_TAG, "Failed to parse sampling bounds: " + e.toString());
            }
        }
        return null;
    }

    private void parseActionType(String actionTypeStr) {
        if (TextUtils.isEmpty(actionTypeStr)) {
            MamlLog.w(LOG_TAG, "actionType is null or empty, using default ACTION_GET_MAIN_COLOR");
            mPickActionType = 0;
            return;
        }

        // Only these two strings are recognized; anything else falls back to 0, the main-color
        // mode.
        switch (actionTypeStr) {
            case "get_main_color_int":
                mPickActionType = 0;
                break;
            case "get_palette_color_string":
                mPickActionType = 1;
                break;
            default:
                MamlLog.w(LOG_TAG, "Unknown actionType: " + actionTypeStr + ", using default");
                mPickActionType = 0;
        }
    }

    @Override
    public void startQuery() {
        // A finished binder returns without calling `onUpdateComplete`.
        if (mFinished) {
            return;
        }

        try {
            TaskParams taskParams = prepareTaskParams();
            // A null result means the source bitmap was unavailable. Variables keep their previous
            // values.
            if (taskParams == null) {
                MamlLog.w(LOG_TAG, "Bitmap not ready, task preparation failed");
                onUpdateComplete();
                return;
            }
            executeTask(taskParams);
        } catch (RuntimeException e) {
            MamlLog.e(LOG_TAG, "Parameter preparation failed: " + e.getMessage());
            onUpdateComplete();
        }
    }

    private Variable findVariable(String name) {
        if (this.mVariables == null) {
            return null;
        }

        // The cast assumes every loaded variable came from `onLoadVariable`. The first variable
        // whose bind name matches wins.
        for (VariableBinder.Variable v : this.mVariables) {
            Variable variable = (Variable) v;
            if (variable.mBinderVar.equals(name)) {
                return variable;
            }
        }
        return null;
    }

    /**
     * For example, name "primary" with color 0xFF336699 sets the "primary" variable to that int
     * and "primaryHex" to "#FF336699". `%X` prints a negative int as its unsigned 32-bit value.
     */
    private void setColorVariable(String name, int color) {
        // Set integer value
        Variable intVar = findVariable(name);
        if (intVar != null) {
            intVar.set(color);
        }

        // Set hex value
        Variable hexVar = findVariable(name + "Hex");
        if (hexVar != null) {
            hexVar.set(String.format("#%08X", color));
        }
    }

    public void setColorResults(ColorResult colorResult) {
        // Colors missing for a key are written as 0, and the Hex variable for 0 becomes
        // "#00000000".
        for (String key : colorResult.getColorTypes()) {
            setColorVariable(key, colorResult.getColor(key, 0));
        }
    }

    /**
     * Prepares task parameters for the palette task.
     *
     * @return TaskParams for the async task
     * @throws RuntimeException if required parameters are invalid
     */
    private TaskParams prepareTaskParams() throws RuntimeException {
        TaskParams.Builder builder = TaskParams.builder().actionType(mPickActionType);

        // Prepare main color parameters
        if (mMainColorExp != null) {
            // The expression result is truncated from a double to int.
            int mainColor = (int) mMainColorExp.evaluate();
            builder.mainColor(mainColor);
        }

        // For MAIN_COLOR, we need bitmap regardless
        // For PALETTE_COLOR, we need bitmap only if mainColor is not valid
        if (mPickActionType == 0
               ||(mPickActionType == 1 && !builder.isMainColorValid())) {
            // Check if bitmap is ready
            Bitmap bitmap = getBitmap();
            if (bitmap == null) {
                // Returning null rather than throwing routes this case to the "Bitmap not ready"
                // branch of `startQuery`.
                return null;
            }
            builder.bitmap(bitmap)
                   .samplingBounds(getSamplingBounds());
        }

        // Palette settings are validated only after the bitmap step, so a missing bitmap ends the
        // query before this check runs.
        if (mPickActionType == 1) {
            validateAndSetPaletteParams(builder);
        }

        return builder.build();
    }

    /**
     * Validates and sets palette extraction parameters for palette color type.
     *
     * @param builder Task parameters builder
     * @throws RuntimeException if required parameters are missing or invalid
     */
    private void validateAndSetPaletteParams(TaskParams.Builder builder) throws RuntimeException {
        // If either expression is null, the query fails through the `RuntimeException` path.
        if (mSchemeExp == null || mToneIndexExp == null) {
            throw new RuntimeException("Missing required expressions for palette color");
        }

        String scheme = mSchemeExp.evaluateStr();
        int toneIndex = (int) mToneIndexExp.evaluate();
        // For example, a toneIndex of -1 or an empty scheme is rejected, while 0 is accepted. No
        // upper bound is checked here.
        if (TextUtils.isEmpty(scheme) || toneIndex < 0) {
            throw new RuntimeException(
                "Invalid scheme or toneIndex: scheme=" + scheme + ", toneIndex=" + toneIndex);
        }

        builder.scheme(scheme)
               .toneIndex(toneIndex);
    }
}
