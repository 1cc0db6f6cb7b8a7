package com.miui.maml.util;

import android.view.SurfaceHolder;

import java.lang.ref.WeakReference;

/**
 * Shared surface configuration state.
 */
public class MamlSurfaceConfig {
    /** Undefined canvas type */
    public static final int CANVAS_TYPE_UNDEFINED = 0;

    /** Hardware accelerated canvas */
    public static final int CANVAS_TYPE_HARDWARE = 1;

    /** Software canvas */
    public static final int CANVAS_TYPE_SOFTWARE = 2;

    /** Current canvas type */
    public static int sUseCanvasType;

    /** Last used SurfaceHolder */
    public static WeakReference<SurfaceHolder> sLastSurfaceHolderRef;
}
