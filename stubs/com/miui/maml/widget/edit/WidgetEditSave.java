// Stand-in for the MAML engine's widget edit-save helper (com.miui.maml.widget.edit.WidgetEditSave):
// it keeps, per view, the launcher-local id and the preview flag the app sets and reads back (on a
// MamlView also as the view's variables, where a theme would read them), and restores a saved edit
// configuration (a OneConfig stored as JSON at the widget's config path) onto a MamlView as the
// variables of the edited items' names.
package com.miui.maml.widget.edit;

import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.miui.maml.component.MamlView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.WeakHashMap;

public final class WidgetEditSave {
    private static final String TAG = "WidgetEditSave";
    private static final String LOCAL_ID = "launcherLocalId";
    private static final String PREVIEW_MODE = "inPreviewMode";
    private static final Map<View, String> LOCAL_IDS = new WeakHashMap<>();
    private static final Map<View, Boolean> PREVIEW = new WeakHashMap<>();

    private WidgetEditSave() {
    }

    public static synchronized void setLocalId(View view, String localId) {
        if (view != null) {
            LOCAL_IDS.put(view, localId);
        }
        if (view instanceof MamlView) {
            ((MamlView) view).putVariableString(LOCAL_ID, localId == null ? "" : localId);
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
        if (view instanceof MamlView) {
            ((MamlView) view).putVariableNumber(PREVIEW_MODE, inPreview ? 1.0 : 0.0);
        }
    }

    public static synchronized boolean isInPreviewMode(View view) {
        Boolean inPreview = view == null ? null : PREVIEW.get(view);
        return inPreview != null && inPreview;
    }

    /**
     * Reads the configuration saved at configPath and puts it on the view; a missing or unreadable
     * file changes nothing.
     */
    public static void restoreFromConfigPath(View view, String configPath) {
        if (view == null || configPath == null || configPath.isEmpty()) {
            return;
        }
        File file = new File(configPath);
        if (!file.isFile()) {
            return;
        }
        OneConfig config;
        try {
            config = new Gson().fromJson(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8), OneConfig.class);
        } catch (Exception e) {
            Log.e(TAG, "restoreFromConfigPath: " + configPath, e);
            return;
        }
        if (config != null) {
            restoreMamlView(config, view);
        }
    }

    /** Puts every edit of a OneConfig on a MamlView as the variable of the edited item's name. */
    public static void restoreMamlView(Object config, View view) {
        if (!(config instanceof OneConfig) || !(view instanceof MamlView)) {
            return;
        }
        OneConfig oneConfig = (OneConfig) config;
        MamlView mamlView = (MamlView) view;
        putStrings(mamlView, oneConfig.getTextConfig());
        putStrings(mamlView, oneConfig.getColorConfig());
        putNumbers(mamlView, oneConfig.getTextSizeConfig());
        putNumbers(mamlView, oneConfig.getAlignStyleConfig());
        putStrings(mamlView, oneConfig.getImageConfig());
        putFlags(mamlView, oneConfig.getOnOffConfig());
        putFlags(mamlView, oneConfig.getHyperMaterialOnOffConfig());
        putStrings(mamlView, oneConfig.getDropDownSaveConfig());
    }

    private static void putStrings(MamlView view, Map<String, String> values) {
        if (values != null) {
            for (Map.Entry<String, String> e : values.entrySet()) {
                view.putVariableString(e.getKey(), e.getValue());
            }
        }
    }

    private static void putNumbers(MamlView view, Map<String, Integer> values) {
        if (values != null) {
            for (Map.Entry<String, Integer> e : values.entrySet()) {
                view.putVariableNumber(e.getKey(), e.getValue());
            }
        }
    }

    private static void putFlags(MamlView view, Map<String, Boolean> values) {
        if (values != null) {
            for (Map.Entry<String, Boolean> e : values.entrySet()) {
                view.putVariableNumber(e.getKey(), e.getValue() ? 1.0 : 0.0);
            }
        }
    }
}
