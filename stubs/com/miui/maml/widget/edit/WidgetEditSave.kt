// Stand-in for the MAML engine's WidgetEditSave (keeps a widget view's edit state: its local id,
// preview mode, and the user's saved configuration; the engine library is not served by a
// registry). The state lives in the view's variables, where a theme would read it. A saved
// configuration is a OneConfig stored as JSON (Gson) at the widget's config path.
package com.miui.maml.widget.edit

import android.util.Log
import com.google.gson.Gson
import com.miui.maml.component.MamlView
import java.io.File

object WidgetEditSave {
    private const val TAG = "WidgetEditSave"
    private const val LOCAL_ID = "launcherLocalId"
    private const val PREVIEW_MODE = "inPreviewMode"

    @JvmStatic
    fun setLocalId(view: MamlView?, localId: String?) {
        view?.putVariableString(LOCAL_ID, localId ?: "")
    }

    @JvmStatic
    fun getLocalId(view: MamlView?): String = view?.getVariableString(LOCAL_ID) ?: ""

    @JvmStatic
    fun setInPreviewMode(view: MamlView?, inPreview: Boolean) {
        view?.putVariableNumber(PREVIEW_MODE, if (inPreview) 1.0 else 0.0)
    }

    /** Reads the configuration saved at [configPath] and puts it on [view]; a missing file changes nothing. */
    @JvmStatic
    fun restoreFromConfigPath(view: MamlView?, configPath: String?) {
        if (view == null || configPath.isNullOrEmpty()) return
        val file = File(configPath)
        if (!file.isFile) return
        val config = try {
            Gson().fromJson(file.readText(), OneConfig::class.java)
        } catch (e: Exception) {
            Log.e(TAG, "restoreFromConfigPath: $configPath", e)
            null
        } ?: return
        restoreMamlView(config, view)
    }

    /** Puts every edit of [config] on [view] as the variable of the edited item's name. */
    @JvmStatic
    fun restoreMamlView(config: OneConfig, view: MamlView) {
        config.textConfig?.forEach { (k, v) -> view.putVariableString(k, v) }
        config.colorConfig?.forEach { (k, v) -> view.putVariableString(k, v) }
        config.textSizeConfig?.forEach { (k, v) -> view.putVariableNumber(k, v.toDouble()) }
        config.alignStyleConfig?.forEach { (k, v) -> view.putVariableNumber(k, v.toDouble()) }
        config.imageConfig?.forEach { (k, v) -> view.putVariableString(k, v) }
        config.onOffConfig?.forEach { (k, v) -> view.putVariableNumber(k, if (v) 1.0 else 0.0) }
        config.hyperMaterialOnOffConfig?.forEach { (k, v) -> view.putVariableNumber(k, if (v) 1.0 else 0.0) }
        config.dropDownSaveConfig?.forEach { (k, v) -> view.putVariableString(k, v) }
    }
}
