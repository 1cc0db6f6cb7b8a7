// Stand-in for the MAML engine's widget edit-save helper (com.miui.maml.widget.edit.WidgetEditSave):
// it keeps, per view, the launcher-local id and the preview flag the app sets and reads back; the
// engine's config restore (applying saved edit configs to a rendered MAML view) has no renderer
// here, so those calls leave the view as it is.
package com.miui.maml.widget.edit;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public final class WidgetEditSave {
    private static final Map<View, String> LOCAL_IDS = new WeakHashMap<>();
    private static final Map<View, Boolean> PREVIEW = new WeakHashMap<>();

    private WidgetEditSave() {
    }

    public static synchronized void setLocalId(View view, String localId) {
        if (view != null) {
            LOCAL_IDS.put(view, localId);
        }
    }

    /** The id set for this view, or null when none was set. */
    public static synchronized String getLocalId(View view) {
        return view == null ? null : LOCAL_IDS.get(view);
    }

    public static synchronized void setInPreviewMode(View view, boolean inPreview) {
        if (view != null) {
            PREVIEW.put(view, inPreview);
        }
    }

    public static synchronized boolean isInPreviewMode(View view) {
        Boolean inPreview = view == null ? null : PREVIEW.get(view);
        return inPreview != null && inPreview;
    }

    /** Re-applies the saved edit config at this path to the view (no renderer: nothing to redraw). */
    public static void restoreFromConfigPath(View view, String configPath) {
    }

    /** Applies one saved edit config to the view (no renderer: nothing to redraw). */
    public static void restoreMamlView(Object config, View view) {
    }
}
