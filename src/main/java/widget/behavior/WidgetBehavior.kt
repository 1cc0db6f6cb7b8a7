/*
 * Base for the per-type add behaviors. Its static completeAddWidget is the final step that every
 * behavior and dialog callback here calls to hand an item to the picker activity.
 */
package widget.behavior

import android.util.Log
import com.miui.personalassistant.widget.entity.ItemInfo
import picker.drag.DragHelper

abstract class WidgetBehavior {
    companion object {
        /**
         * Lets Java callers invoke it as WidgetBehavior.completeAddWidget without going through
         * the Companion reference.
         */
        @JvmStatic
        fun completeAddWidget(params: BehaviorParams, itemInfo: ItemInfo?) {
            val pickerActivity = params.pickerActivity
            if (pickerActivity == null) {
                Log.w(TAG, "completeAddWidget failed: pickerActivity is null")
                return
            }

            if (itemInfo == null) {
                Log.w(TAG, "completeAddWidget failed: itemInfo is null")
                return
            }

            val previewView = params.preview
            // If the preview is not reported as loaded, the call ends silently and nothing is
            // added.
            if (DragHelper.checkPreviewLoaded(pickerActivity.applicationContext, previewView)) {
                previewView?.elevation = 0f
                previewView?.translationZ = 0f
                pickerActivity.addWidget(previewView, params.openSource, itemInfo, 0,
                    params.isNotExternalPush
                )
            }
        }

        private const val TAG = "WidgetBehavior"
    }

    abstract fun addWidget(params: BehaviorParams)
}
