/*
 * Fans one update signal out into one background update task per widget id. When accept runs, its
 * Unit argument is ignored, and every id in appWidgetIds gets a SportsWidgetUpdateTask handed to
 * WorkExecutor, all tied to the same originWidgetId.
 */
package com.miui.personalassistant.service.sports.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.util.Log

import androidx.core.util.Consumer

import executor.WorkExecutor

import kotlin.Unit

/**
 * Desction: 收到结果后，为每个小部件提交更新任务
 *
 */
class SportsWidgetBatchUpdater(
    private val context: Context,
    private val appWidgetIds: IntArray,
    private val originWidgetId: Int,
    private val appWidgetManager: AppWidgetManager
) : Consumer<Unit> {

    override fun accept(mediaResult: Unit) {
        // 所有更新任务共用同一个卡片提供者
        val cardProvider = SportsWidgetTypeProvider()

        // An empty appWidgetIds array submits no task, and ids are not deduplicated, so a repeated
        // id gets two tasks.
        for (appWidgetId in appWidgetIds) {
            Log.i("SportsWidgetProvider", "update, appWidgetId: $appWidgetId, originWidgetId: $originWidgetId")
            WorkExecutor.execute(
                    SportsWidgetUpdateTask(
                            appWidgetId,
                            originWidgetId,
                            context,
                            cardProvider,
                            appWidgetManager
                    )
            )
        }
    }

}
