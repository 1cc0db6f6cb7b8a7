/*
 * Supplies one of two results, chosen by mode, from an untyped target and payload. Mode 0 finishes
 * dismissing a HyperWidgetMenuPresenter menu: it clears the selection and flags, dispatches any
 * pending item click, drops the cell and stack references, and posts a DismissCompletionRunnable
 * to the anchor view with the AssistantOverlayWindow payload. It returns Unit. Any other mode
 * resolves a MaML resource path for a MamlWidgetItem. It first copies bundled resources and falls
 * back to importing a preset mtz file, then returns the path, which may be null.
 */
package com.miui.personalassistant.homepage.shortcut

import android.net.Uri
import android.text.TextUtils
import android.util.Log
import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.service.servicedelivery.MamlWidgetFactoryImpl
import functions.NoArgSupplier
import java.io.File
import app.privonex.task.MaMlUtilCompat

class ShortcutFunction(
    val mode: Int,
    val target: Any,
    val payload: Any,
) : NoArgSupplier<Any?> {

    override fun invoke(): Any? = when (mode) {
        0 -> {
            val menuView = target as HyperWidgetMenuPresenter
            // An anchor is kept only when the hide was requested and no animation is running.
            // Otherwise it is null and no completion runnable is posted.
            val anchorView = if (!menuView.isMenuAnimating && menuView.isMenuHideRequested) {
                menuView.currentCell?.view
            } else {
                null
            }
            // The selection and both flags are cleared before handleMenuItemClick runs, so the
            // handler sees a reset menu state.
            val clickedMenuItem = menuView.selectedMenuItem
            menuView.selectedMenuItem = null
            menuView.isMenuHideRequested = false
            menuView.isMenuFromTouch = false
            if (clickedMenuItem != null) {
                menuView.handleMenuItemClick(clickedMenuItem)
            }
            // The cell, host and top card references are cleared only after the click is handled,
            // so the handler can still read them.
            menuView.currentCell = null
            menuView.stackHostView = null
            menuView.stackTopCard = null
            // The remaining dismissal work runs on the anchor view's next frame.
            anchorView?.post(
                DismissCompletionRunnable(
                    menuView,
                    payload as AssistantOverlayWindow,
                    anchorView,
                    0,
                ),
            )
            Unit
        }

        else -> {
            val factory = target as MamlWidgetFactoryImpl
            val item = payload as MamlWidgetItem
            val just2x2Kiddie = item.productId
            val maMlData = factory.context.let {
                MaMlUtilCompat.copyMaMlResource(
                    item.versionCode,
                    just2x2Kiddie,
                    it,
                )
            }
            // Only the first copied entry's resPath is used. An empty result list leaves resPath
            // null.
            var resPath = maMlData.firstOrNull()?.resPath
            val count = maMlData.size
            Log.i(
                "MamlWidgetFactoryImpl",
                "preparePresetResPath copyMaMlResource productId=${item.productId} version=${item.versionCode} count=$count resPath=$resPath",
            )
            // TextUtils.isEmpty treats null and "" alike, so either one triggers the preset import
            // fallback.
            if (TextUtils.isEmpty(resPath)) {
                var installVersion = item.versionCode
                // A versionCode of 0 or below is imported as version 1. For example, versionCode 0
                // gives installVersion 1.
                if (installVersion <= 0) {
                    installVersion = 1
                }
                val file = File("/system/media/theme/default/maml/maml_weather_2x2_new.mtz")
                // The file's existence is only logged. The import is attempted even when the file
                // is missing.
                val exists = file.isFile
                Log.i(
                    "MamlWidgetFactoryImpl",
                    "preparePresetResPath moveRes begin productId=${item.productId} installVersion=$installVersion presetMtzExists=$exists path=/system/media/theme/default/maml/maml_weather_2x2_new.mtz",
                )
                try {
                    resPath = MaMlWidgetCompat.importAndFindWidget(
                        item.productId,
                        installVersion,
                        item.spanX,
                        item.spanY,
                        Uri.parse("file:///system/media/theme/default/maml/maml_weather_2x2_new.mtz"),
                    )
                    Log.i("MamlWidgetFactoryImpl", "preparePresetResPath moveRes done resPath=$resPath")
                } catch (ex: Exception) {
                    // On failure, resPath keeps the empty or null value from the copy step, and
                    // that value is what gets returned.
                    Log.w("MamlWidgetFactoryImpl", "preparePresetResPath moveRes failed: ${ex.message}", ex)
                }
            }
            resPath
        }
    }
}
