/*
 * Renders home-screen widgets that show a three-row medal table and a title with info icon. The
 * system onUpdate, onMiuiUpdate and updateAllWidgets all end in updateWidgets. updateWidgets reads
 * medal data once from OlympicRepository, then builds fresh RemoteViews per widget id through
 * OlympicWidgetRenderer. It first pushes a full update with default background and logo, then a
 * partial update if the real ones differ. Per-widget flags kept in OlympicWidgetUtils are read
 * back by the exposure and click tracking. Incoming broadcasts are wrapped in an OnReceiveTask and
 * posted to TaskScheduler instead of being dispatched inline.
 */
package com.miui.personalassistant.service.olympic.widget

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import base.app.core.service.olympic.widget.OlympicWidgetRenderer
import base.app.core.service.olympic.widget.OlympicWidgetUtils
import base.app.core.service.olympic.task.OnReceiveTask
import base.app.core.util.Logger

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.base.AbsWidgetProvider
import com.miui.personalassistant.service.olympic.repository.OlympicRepository
import com.miui.personalassistant.utils.ToastUtils
import com.miui.personalassistant.utils.WidgetTypeUtils
import app.task2.TaskScheduler
import app.track2.AnalyticsTracker
import app.track2.TrackHelper

/**
 * 冬奥会奖牌榜、冬奥会滑雪小部件
 */
class OlympicWidgetProvider
    : AbsWidgetProvider() {

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        // Each removed id is passed to OlympicWidgetUtils separately, after the base cleanup; an
        // empty array does nothing.
        appWidgetIds.forEach { widgetId ->
            OlympicWidgetUtils.onWidgetDeleted(widgetId)
        }
    }

    override fun onClickItem(context: Context, intent: Intent) {
    }

    override fun onMiuiUpdate(context: Context, intent: Intent) {
        // A missing extras bundle or id array becomes an empty array, so updateWidgets still runs
        // its shouldUpdate check but renders no widget.
        val ids = intent.extras?.getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS) ?: intArrayOf()
        updateWidgets(context, ids)
    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger.debug("OlympicWidgetProvider", "onReceive: ${intent.action}")
        // super.onReceive is not called here; the intent, this provider, the context and the
        // application go into the posted task, and dispatchToBase is the way back into the base
        // dispatch.
        TaskScheduler.post(OnReceiveTask(this, intent, context, PAApplication.instance))
    }

    /** The base provider's dispatch (its own actions, then the standard widget broadcasts). */
    fun dispatchToBase(context: Context, intent: Intent) = super.onReceive(context, intent)

    override fun onTrackExposure(context: Context, intent: Intent) {
        // INVALID_APPWIDGET_ID is the fallback when the extra is absent, and it skips tracking
        // entirely.
        val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            // If buildWidgetCommonParams returns null the ?. chain drops the event; otherwise
            // three fields are added to the common map.
            TrackHelper.buildWidgetCommonParams(appWidgetId, PAApplication.instance)?.apply {
                // Content status and banner flag are looked up per widget id, while the experiment
                // id is read without any id.
                this["component_content_status"] = if (OlympicWidgetUtils.isContentNormal(appWidgetId)) "正常" else "异常"
                put("if_has_banner_ad", if (OlympicWidgetUtils.hasBannerAd(appWidgetId)) "是" else "否")
                put("exp_id", OlympicWidgetUtils.getExpId())
            }?.let {
                // The event id depends only on widget type: type 2 uses one id, every other type
                // the other.
                AnalyticsTracker.trackExpose(
                    if (WidgetTypeUtils.getWidgetType(appWidgetId) == 2) {
                        "603.2.4.1.17358"
                    } else {
                        "603.1.6.1.17357"
                    }, it
                )
            }
        }
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        // The base update runs before the medal rendering for the same ids.
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        updateWidgets(context, appWidgetIds)
    }

    // A null ids array is accepted: shouldUpdate receives it as is and the per-widget loop is
    // skipped.
    fun updateWidgets(context: Context, appWidgetIds: IntArray?) {
        // When shouldUpdate returns false nothing is fetched or pushed.
        if (OlympicWidgetRenderer.shouldUpdate(context, appWidgetIds)) {
            // Loaded once and shared by every id in this call.
            val widgetData = OlympicRepository.instance.getRepository(context).getMedalData()
            appWidgetIds?.forEach { widgetId ->
                val views = OlympicWidgetRenderer.createRemoteViews(context)
                // Availability is recorded even for null data; in that case nothing is pushed and
                // the widget keeps its previous views.
                OlympicWidgetUtils.setDataAvailable(widgetId, widgetData != null)
                // 数据加载成功
                if (widgetData != null) {
                    // setExperiment takes no widget id, so every widget in the loop writes the
                    // same value again.
                    OlympicWidgetUtils.setExperiment(widgetData.experiment)
                    val renderer = OlympicWidgetRenderer(context, widgetId, views, widgetData)
                    renderer.apply {
                        //先显示根布局，设置默认背景图片和 logo
                        views.setViewVisibility(R.id.ll_olympic_medal_root, View.VISIBLE)
                        // Defaults go in first so the full update shows them; the real background
                        // and logo are compared to these defaults further down.
                        setBackground(OlympicWidgetRenderer.defaultBackground)
                        setLogo(OlympicWidgetRenderer.defaultLogo)
                        //信息图标的点击事件
                        views.setOnClickPendingIntent(R.id.iv_olympic_title_info, OlympicWidgetRenderer.createPendingIntent(context, "com.miui.personalassistant.action.OLYMPIC_CLICK_INFO", widgetId, implUniqueCode = widgetData.implUniqueCode))
                        //标题区域点击跳转
                        val title = widgetData.title
                        // h5Url is null when title, its action or the URL is missing, and the
                        // intent is still attached.
                        views.setOnClickPendingIntent(R.id.ll_olympic_title, OlympicWidgetRenderer.createPendingIntent(context, "com.miui.personalassistant.action.OLYMPIC_CLICK_TITLE", widgetId, h5Url = title?.action?.h5Url))
                        //内容区域点击跳转
                        val button = widgetData.button
                        views.setOnClickPendingIntent(R.id.ll_olympic_content, OlympicWidgetRenderer.createPendingIntent(context, "com.miui.personalassistant.action.OLYMPIC_CLICK_CONTENT", widgetId, h5Url = button?.action?.h5Url))
                        //背景图片点击跳转，与内容区域相同
                        views.setOnClickPendingIntent(R.id.iv_olympic_widget_bg, OlympicWidgetRenderer.createPendingIntent(context, "com.miui.personalassistant.action.OLYMPIC_CLICK_CONTENT", widgetId, h5Url = button?.action?.h5Url))
                        // 记录业务标识
                        val business = widgetData.business
                        // Only business == 1 sets the flag; any other value, including 0, clears
                        // it. The same test picks the logo below.
                        OlympicWidgetUtils.setBusinessFlag(widgetId, business == 1)
                        //更新标题
                        title?.let { views.setTextViewText(R.id.tv_olympic_title_text, it.name) }
                        //更新图标
                        val experiment = widgetData.experiment
                        // The icon is swapped only with a non-empty implUniqueCode and renderer
                        // support; experiment values outside the two listed pairs keep the
                        // layout's own icon.
                        if (!TextUtils.isEmpty(widgetData.implUniqueCode) && OlympicWidgetRenderer.isSupported()) {
                            // 根据实验分组切换信息图标
                            when (experiment) {
                                187796, 233941 -> {
                                    views.setImageViewResource(R.id.iv_olympic_title_info, R.drawable.pa_ic_olympic_skiing_programme_b)
                                }
                                187797, 233942 -> {
                                    views.setImageViewResource(R.id.iv_olympic_title_info, R.drawable.pa_ic_olympic_skiing_programme_a)
                                }
                            }
                        }
                        //部件数据不为空，隐藏加载动画
                        val items = widgetData.content?.items
                        // isNullOrEmpty covers both a missing content object and an empty list.
                        if (!items.isNullOrEmpty()) {
                            //数据不为空，正常展示
                            views.setViewVisibility(R.id.iv_olympic_loading_bg, View.GONE)
                            views.setViewVisibility(R.id.ll_olympic_content, View.VISIBLE)
                            // Only indices 0 to 2 fill rows. A list of five fills three rows and
                            // drops two; a list of two leaves the third row as the fresh layout
                            // holds it.
                            items.forEachIndexed { index, item ->
                                when (index) {
                                    0 -> {
                                        // The rank icon uses both rank and the item's isEmpty
                                        // flag, and the row's content description is built from
                                        // the whole item.
                                        renderer.setRankIcon(R.id.iv_olympic_medal_item_num_one_icon, item.rank, item.isEmpty)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_one_name, item.countryName)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_one_gold, item.gold)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_one_silver, item.silver)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_one_bronze, item.copper)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_one_total, item.sum)
                                        views.setContentDescription(R.id.ll_olympic_the_first, renderer.getItemDescription(item))
                                    }
                                    1 -> {
                                        renderer.setRankIcon(R.id.iv_olympic_medal_item_num_two_icon, item.rank, item.isEmpty)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_two_name, item.countryName)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_two_gold, item.gold)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_two_silver, item.silver)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_two_bronze, item.copper)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_two_total, item.sum)
                                        views.setContentDescription(R.id.ll_olympic_the_second, renderer.getItemDescription(item))
                                    }
                                    2 -> {
                                        renderer.setRankIcon(R.id.iv_olympic_medal_item_num_three_icon, item.rank, item.isEmpty)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_three_name, item.countryName)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_three_gold, item.gold)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_three_silver, item.silver)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_three_bronze, item.copper)
                                        views.setTextViewText(R.id.tv_olympic_medal_item_num_three_total, item.sum)
                                        views.setContentDescription(R.id.ll_olympic_the_third, renderer.getItemDescription(item))
                                    }
                                }
                            }
                        } else {
                            // 数据为空，显示加载动画
                            views.setViewVisibility(R.id.iv_olympic_loading_bg, View.VISIBLE)
                            views.setViewVisibility(R.id.ll_olympic_content, View.GONE)
                        }
                        // Full update carrying the defaults and all fields set above; it replaces
                        // the widget's whole view.
                        AppWidgetManager.getInstance(renderer.context).updateAppWidget(renderer.appWidgetId, renderer.views)
                        //更新背景URL
                        // 标记背景和logo是否更新，需要时局部刷新
                        var partialUpdate = false
                        // Any difference from the default, including a null URL against a non-null
                        // default, marks a partial update.
                        if (widgetData.backgroundUrl != OlympicWidgetRenderer.defaultBackground) {
                            partialUpdate = true
                            renderer.setBackground(widgetData.backgroundUrl)
                        }
                        // business 为 1 时使用业务图标，否则 logo 为空
                        widgetData.logo?.let {
                            val bIsPink = 1 == business
                            // Business 1 gives businessIcon, anything else null; e.g. business 0
                            // yields null, which counts as a change whenever defaultLogo is
                            // non-null. A missing logo object skips this and keeps the default.
                            val logo = if (bIsPink) it.businessIcon else null
                            if (logo != OlympicWidgetRenderer.defaultLogo) {
                                partialUpdate = true
                                renderer.setLogo(logo)
                            }
                        }
                        // The second push happens only when background or logo changed, and goes
                        // on top of the full update.
                        if (partialUpdate) {
                            AppWidgetManager.getInstance(renderer.context)
                                .partiallyUpdateAppWidget(renderer.appWidgetId, renderer.views)
                        }
                    }
                }
            }
        }
    }

    /**
     * 点击奖牌榜的“信息图标”弹窗
     */
    fun showOlympicInfo(context: Context, implUniqueCode: String?, appWidgetId: Int) {
        // TextUtils.isEmpty treats null as empty, so the else branch only sees a non-empty code
        // and the !! below cannot throw. The toast branch records no click.
        if (TextUtils.isEmpty(implUniqueCode) || !OlympicWidgetRenderer.isSupported()) {
            ToastUtils.showToastRes(R.string.pa_olympic_info_content, context)
        } else {
            //缓存信息并更新信息图标
            OlympicWidgetRenderer.cacheInfo(context, implUniqueCode!!)
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // Every instance of this provider gets the icon change, not only appWidgetId.
            val appWidgetIds = appWidgetManager.getAppWidgetIds(ComponentName(context, OlympicWidgetProvider::class.java))
            // These fresh views carry only the icon change, so the partial update leaves the rest
            // of each widget as it was.
            val views = OlympicWidgetRenderer.createRemoteViews(context)
            views.setImageViewResource(R.id.iv_olympic_title_info, R.drawable.pa_ic_olympic_info)
            appWidgetIds?.let {
                appWidgetManager.partiallyUpdateAppWidget(it, views)
            }
            // Click params repeat the exposure fields, then add element and jump type; a null from
            // buildWidgetCommonParams skips tracking.
            TrackHelper.buildWidgetCommonParams(appWidgetId, PAApplication.instance)?.apply {
                this["component_content_status"] = if (OlympicWidgetUtils.isContentNormal(appWidgetId)) "正常" else "异常"
                put("if_has_banner_ad", if (OlympicWidgetUtils.hasBannerAd(appWidgetId)) "是" else "否")
                put("exp_id", OlympicWidgetUtils.getExpId())
            }?.apply {
                this["click_element_type"] = "滑雪小部件导流位"
                this["jump_type"] = "无跳转"
            }?.let {
                // As with exposure, widget type 2 selects one event id and every other type the
                // other.
                AnalyticsTracker.trackClick(
                    if (WidgetTypeUtils.getWidgetType(appWidgetId) == 2) {
                        "603.2.4.1.17360"
                    } else {
                        "603.1.6.1.17359"
                    }, it
                )
            }
        }
    }

    fun updateAllWidgets(context: Context) {
        // Re-renders every widget bound to this provider; a null id array skips the update.
        AppWidgetManager.getInstance(context).getAppWidgetIds(ComponentName(context, OlympicWidgetProvider::class.java))?.let {
            updateWidgets(context, it)
        }
    }

}
