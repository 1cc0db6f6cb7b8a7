/*
 * Loads five font files from the app's assets and hands out the resulting Typeface objects by
 * integer key. One shared instance holds a SparseArray that init fills and getTypeface reads, so
 * init must run with a context before lookups return anything; until then, or for a key whose font
 * failed to load, getTypeface returns null.
 */
package com.miui.personalassistant.util;

import android.content.Context;
import android.graphics.Typeface;
import android.util.SparseArray;

import com.miui.personalassistant.config.PALog;

public class TypefaceHelper {

    private static final String TAG = "TypefaceHelper";
    public static int TYPE_50 = 50;
    public static int TYPE_70 = 70;
    public static int TYPE_80 = 80;
    public static int TYPE_90 = 90;
    public static int TYPE_BOLD = 1;

    private SparseArray<Typeface> mTypefaceArrays = new SparseArray<>();

    /**
     * The holder class is loaded only when getInstance first reads it, which creates the instance
     * lazily and once without explicit locking.
     */
    private static final class Holder {
        private static final TypefaceHelper sInstance = new TypefaceHelper();
    }

    public static TypefaceHelper getInstance() {
        return Holder.sInstance;
    }

    private TypefaceHelper() {
    }

    /**
     * All loads share one try block, so an exception on one file skips the later ones, while fonts
     * already stored stay available.
     */
    public void init(Context context) {
        try {
            Typeface mTypeface_50 = Typeface.createFromAsset(context.getAssets(),
                    "mitype/Mitype2018-50.otf");
            mTypefaceArrays.put(TYPE_50, mTypeface_50);

            Typeface mTypeface_70 = Typeface.createFromAsset(context.getAssets(),
                    "mitype/Mitype2018-70.otf");
            mTypefaceArrays.put(TYPE_70, mTypeface_70);

            Typeface mTypeface_80 = Typeface.createFromAsset(context.getAssets(),
                    "mitype/Mitype2018-80.otf");
            mTypefaceArrays.put(TYPE_80, mTypeface_80);

            Typeface mTypeface_90 = Typeface.createFromAsset(context.getAssets(),
                    "mitype/Mitype2018-90.otf");
            mTypefaceArrays.put(TYPE_90, mTypeface_90);

            Typeface mTypeface_Bold = Typeface.createFromAsset(context.getAssets(),
                    "mitype/Mitype-Bold.otf");
            mTypefaceArrays.put(TYPE_BOLD, mTypeface_Bold);
        } catch (Exception e) {
            PALog.e(TAG, "init ", e);
        }
    }

    public Typeface getTypeface(int type) {
        return mTypefaceArrays == null ? null : mTypefaceArrays.get(type);
    }
}
