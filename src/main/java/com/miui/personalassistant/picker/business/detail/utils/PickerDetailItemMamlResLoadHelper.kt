/*
 * Loads a MAML widget resource from a zip path into a ScreenElementRoot and hands the result, or
 * null, to an optional callback. The build work runs inside a TaskScheduler task. It creates a
 * ResourceManager over a ZipResourceLoader, sets the widget type and a preview resize scale from
 * applyPreviewResizeScale, then calls load(). The task's result is passed to the runAsync block,
 * which invokes the callback and logs under the file-level TAG.
 */
package com.miui.personalassistant.picker.business.detail.utils

import android.content.Context

import com.miui.maml.ResourceManager
import com.miui.maml.ScreenContext
import com.miui.maml.ScreenElementRoot
import com.miui.maml.util.ZipResourceLoader
import com.miui.personalassistant.utils.DebugLog
import resize.ResizeScaleCalculator
import app.task2.TaskScheduler

class PickerDetailItemMamlResLoadHelper {

    /**
     * @param type 尺寸格式为"宽x高"
     * @param previewWidth 预览宽度，宽高均大于 0 时才计算缩放比例
     * @param previewHeight 预览高度，宽高均大于 0 时才计算缩放比例
     */
    fun loadMamlRes(
        context: Context,
        path: String?,
        type: String,
        previewWidth: Int,
        previewHeight: Int,
        loadResultCallback: ((path: String, type: String, root: ScreenElementRoot?) -> Unit)? = null
    ) {
        // A null or empty path returns without creating a task or invoking the callback, so a
        // caller waiting on the callback gets no answer.
        if (path.isNullOrEmpty()) {
            return
        }

        // The key only tags log lines; it identifies the path and size pair being loaded.
        val taskKey = "$path-$type"
        TaskScheduler.newTask {
            try {
                val resourceManager = ResourceManager(ZipResourceLoader(path))
                // Only the application context is passed to the ScreenContext, not the context the
                // caller supplied.
                ScreenElementRoot(ScreenContext(context.applicationContext, resourceManager)).apply {
                    widgetType = type
                    applyPreviewResizeScale(this, type, previewWidth, previewHeight)
                    // The root leaves the task only when load() reports success; otherwise
                    // execution falls through to the null result.
                    if (load()) {
                        return@newTask this
                    }
                    DebugLog.e(TAG, "loadMamlRes taskKey $taskKey load failure")
                }
            } catch (e: Exception) {
                DebugLog.e(TAG, "loadMamlRes taskKey $taskKey error ${e.message ?: ""}")
            }
            null
        }.runAsync {
            // The callback fires in both branches, so callers must handle a null root as the
            // failure signal.
            if (it != null) {
                loadResultCallback?.invoke(path, type, it)
                DebugLog.i(TAG, "loadMamlRes taskKey $taskKey load success")
            } else {
                loadResultCallback?.invoke(path, type, null)
                DebugLog.e(TAG, "loadMamlRes taskKey $taskKey load result is null")
            }
        }

    }

}

/**
 * A scale is computed only when both preview sizes are positive and type splits on "x" into
 * exactly two positive ints; otherwise it stays 0f. For example, "2x2" with a 300x300 preview
 * calls calculate(2, 2, 300, 300, 0f). "2x" gives a blank second part and stays 0f, and "4x2x1"
 * has three parts and stays 0f.
 */
private fun applyPreviewResizeScale(
    root: ScreenElementRoot,
    type: String,
    previewWidth: Int,
    previewHeight: Int
) {
    var resizeScale = 0f
    if (previewWidth > 0 && previewHeight > 0) {
        val nameDisplaySizeList = type.split("x")
        if (nameDisplaySizeList.size == 2) {
            val widgetWidth = nameDisplaySizeList[0].toIntOrNull()
            val widgetHeight = nameDisplaySizeList[1].toIntOrNull()
            if (widgetWidth != null && widgetHeight != null && widgetWidth > 0 && widgetHeight > 0) {
                resizeScale = ResizeScaleCalculator.calculate(
                    widgetWidth,
                    widgetHeight,
                    previewWidth,
                    previewHeight,
                    0f
                )
            }
        }
    }
    DebugLog.i(
        "PickerDetailItemMamlResLoadHelper",
        "applyPreviewResizeScale: type=$type, preview=${previewWidth}x${previewHeight}, " + "resizeScale=$resizeScale"
    )
    // Always set, including 0f.
    root.setResizeRadio(resizeScale)
}

private const val TAG = "PickerDetailItemMamlResLoadHelper"
