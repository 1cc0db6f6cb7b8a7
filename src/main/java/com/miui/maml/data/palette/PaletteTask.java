/*
 * Runs one palette request off the main thread and hands the result to a binder that it holds only
 * weakly. doInBackground checks the binder, calls ensureGlobalInit, then dispatches on the action
 * type to PaletteCalculator. onPostExecute passes any result to setColorResults and then calls
 * onUpdateComplete.
 */
package com.miui.maml.data.palette;

import android.os.AsyncTask;

import com.miui.maml.data.MiPaletteBinder;
import com.miui.maml.util.MamlLog;

import java.lang.ref.WeakReference;

/**
 * Async task for palette calculations to avoid blocking the main thread
 */
public class PaletteTask extends AsyncTask<Void, Void, ColorResult> {
    private static final String LOG_TAG = "PaletteTask";
    
    /**
     * Weak so that a pending task does not keep the binder reachable; both callbacks must handle
     * it being cleared.
     */
    private final WeakReference<MiPaletteBinder> mBinderRef;
    private final TaskParams mParams;
    /**
     * Set on the background thread when a calculation throws, and read in onPostExecute to log why
     * the result is null.
     */
    private String mErrorMessage;

    public PaletteTask(MiPaletteBinder binder, TaskParams params) {
        mBinderRef = new WeakReference<>(binder);
        mParams = params;
    }

    @Override
    public ColorResult doInBackground(Void... voids) {
        MiPaletteBinder binder = mBinderRef.get();
        if (binder == null || binder.isFinished()) {
            MamlLog.w(LOG_TAG, "Binder is null or finished, cancelling task");
            return null;
        }
        
        try {
            binder.ensureGlobalInit();
            // Cancellation is checked again after init, so a task cancelled meanwhile skips the
            // pixel work.
            if (isCancelled()) {
                return null;
            }
            return executeAction();
        } catch (Exception e) {
            mErrorMessage = "Task failed: " + e.toString();
            MamlLog.e(LOG_TAG, mErrorMessage, e);
            return null;
        }
    }

    private ColorResult executeAction() throws Exception {
        switch (mParams.actionType) {
            case PickActionType.ACTION_GET_MAIN_COLOR:
                return getMainColorResult();
            case PickActionType.ACTION_GET_PALETTE_COLOR:
                return getPaletteColorResult();
            default:
                throw new Exception("Unknown action type: " + mParams.actionType);
        }
    }

    private ColorResult getMainColorResult() throws Exception {
        int mainColor = PaletteCalculator.getMainColor(mParams.bitmap, mParams.samplingBounds);
        // isDeep here uses the unweighted pass and the same bounds as the main color.
        int isDeep = PaletteCalculator.isDeep(mParams.bitmap, false, mParams.samplingBounds) ? 1 : 0;
        
        return ColorResult.create()
            .setMainColor(mainColor)
            .setIsDeep(isDeep);
    }

    private ColorResult getPaletteColorResult() throws Exception {
        // A nonzero supplied main color is used as is; 0 (transparent black) means unset, so the
        // color is recomputed from the bitmap.
        int mainColor = mParams.isMainColorValid() 
            ? mParams.mainColor 
            : PaletteCalculator.getMainColor(mParams.bitmap, mParams.samplingBounds);

        if (mainColor == 0) {
            throw new Exception("Failed to get main color for palette");
        }

        int paletteColor = PaletteCalculator.getPaletteColor(mainColor, mParams.scheme, mParams.toneIndex);
        int isDeep = PaletteCalculator.isDeep(mParams.bitmap, false, mParams.samplingBounds) ? 1 : 0;
        
        return ColorResult.create()
            .setMainColor(mainColor)
            .setPaletteColor(paletteColor)
            .setIsDeep(isDeep);
    }

    @Override
    public void onPostExecute(ColorResult result) {
        MiPaletteBinder binder = mBinderRef.get();
        if (binder == null || binder.isFinished()) {
            MamlLog.w(LOG_TAG, "Binder is null or finished in onPostExecute");
            return;
        }
        
        if (result != null) {
            binder.setColorResults(result);
        } else if (mErrorMessage != null) {
            MamlLog.e(LOG_TAG, "Palette task failed: " + mErrorMessage);
        }
        
        // Called whether or not a result arrived, so the binder learns that the update ended even
        // on failure.
        binder.onUpdateComplete();
    }

    /**
     * On cancellation AsyncTask calls this instead of onPostExecute, so onUpdateComplete is not
     * called.
     */
    @Override
    public void onCancelled() {
        MamlLog.d(LOG_TAG, "Palette task was cancelled");
    }
}
