/*
 * Keeps one TypefaceHelper that caches typefaces by integer key. The Holder class creates the
 * instance on the first getInstance call. init loads the MiClock Light font from assets under
 * MI_CLOCK_LIGHT, and getTypeface returns null for that key until a load succeeds.
 */
package com.miui.personalassistant.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

public class TypefaceHelper {
    /**
     * The key init stores the font under. It is public and not final, so getTypeface must be
     * called with the same value that init used.
     */
    public static int MI_CLOCK_LIGHT = 1;
    private static final String TAG = "TypefaceHelper";
    private boolean isInit = false;
    private SparseArray<Typeface> mTypefaceArrays = new SparseArray<>();

    public static final class Holder {
        private static final TypefaceHelper sInstance = new TypefaceHelper();

        private Holder() {
        }
    }

    public static TypefaceHelper getInstance() {
        return Holder.sInstance;
    }

    public Typeface getTypeface(int i) {
        SparseArray<Typeface> sparseArray = this.mTypefaceArrays;
        if (sparseArray == null) {
            return null;
        }
        return sparseArray.get(i);
    }

    public void init(Context context) {
        // isInit is set only after a successful load, so a failed attempt is logged and tried
        // again on the next init call.
        if (!this.isInit) {
            try {
                Typeface createFromAsset = Typeface.createFromAsset(context.getAssets(), "mifont/MiClock-Light.otf");
                this.mTypefaceArrays.put(MI_CLOCK_LIGHT, createFromAsset);
                this.isInit = true;
            } catch (Exception e) {
                PALog.e(TAG, "init ", e);
            }
        }
    }

    private TypefaceHelper() {
    }
}
