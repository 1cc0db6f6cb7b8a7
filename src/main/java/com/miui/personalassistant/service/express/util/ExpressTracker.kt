/*
 * Reports express analytics events for the express widget, the full express list page and the send
 * dialog. Each public method wraps its work in a Runnable passed to TaskBase.execute, so the
 * widget's display list and the auth state are read when the task runs, not at call time. Every
 * event starts from getCommonParams, which gets base parameters from TrackHelper, drops the report
 * when those are null, and adds the item count and card status. Event-specific fields go on top.
 * One widget-type lookup chooses both the tip id and the open-way label, so a given type always
 * gives matching values for both.
 */
package com.miui.personalassistant.service.express.util

import android.text.TextUtils

import app.task2.TaskBase

import app.track2.TrackHelper
import app.track2.TrackReporter

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.express.ExpressRepository
import com.miui.personalassistant.service.express.bean.ExpressEntry
import com.miui.personalassistant.service.express.widget.ExpressWidgetLayoutManager
import com.miui.personalassistant.service.express.widget.model.ExpressItem
import com.miui.personalassistant.utils.MiscUtils
import com.miui.personalassistant.utils.WidgetTypeUtils

object ExpressTracker {

    /**
     * Tip ids passed to TrackReporter. Widget events have one id per surface (widget area,
     * realtime card area, home screen), chosen by getWidgetTip. Page and dialog events have a
     * single id each.
     */
    private const val TIP_WIDGET_EXPOSE_PA = "603.1.6.1.18889"
    private const val TIP_WIDGET_EXPOSE_RTK = "603.1.4.1.18888"
    private const val TIP_WIDGET_EXPOSE_HOME = "603.2.4.1.18887"
    private const val TIP_WIDGET_CLICK_PA = "603.1.6.1.18892"
    private const val TIP_WIDGET_CLICK_RTK = "603.1.4.1.18891"
    private const val TIP_WIDGET_CLICK_HOME = "603.2.4.1.18890"
    private const val TIP_PAGE_MAIN_EXPOSE = "603.20.1.1.18893"
    private const val TIP_PAGE_MAIN_CLICK = "603.20.1.1.18896"
    private const val TIP_DIALOG_SEND_EXPOSE = "603.20.3.1.18903"
    private const val TIP_DIALOG_SEMD_CLICK = "603.20.3.1.18910"

    /**
     * These are public because callers pass them as click element types or open-way suffixes.
     */
    const val VALUE_CLICK_ELEMENT_TYPE_ITEM = "快递"
    const val VALUE_SHOW_ALL = "查看更多快递"
    const val VALUE_OPEN_WAY_MAIN = "全部快递页"

    private const val VALUE_OPEN_WAY_OTHER = "第三方"
    private const val VALUE_OPEN_WAY_RTK = "负一屏首页_实时动态_快递"
    private const val VALUE_OPEN_WAY_PA = "负一屏首页_组件区_快递"
    private const val VALUE_OPEN_WAY_HOME = "桌面_快递"

    private const val VALUE_EXPRESS_ITEM_EMPTY = "无快递"
    private const val VALUE_EXPRESS_ITEM = "有快递"

    private const val VALUE_EXPRESS_UNBIND = "未绑定"

    private const val VALUE_EXPRESS_SEND = "发"
    private const val VALUE_EXPRESS_RECEIVE = "收"

    private const val VALUE_EXPRESS_STATUS_SHIPPED = "已发货"
    private const val VALUE_EXPRESS_STATUS_ACCEPT = "已揽件"
    private const val VALUE_EXPRESS_STATUS_TRANSPORT = "运输中"
    private const val VALUE_EXPRESS_STATUS_DELIVERING = "派送中"
    private const val VALUE_EXPRESS_STATUS_AGENT_SIGN = "待取件"
    private const val VALUE_EXPRESS_STATUS_SIGN = "已签收"
    private const val VALUE_EXPRESS_STATUS_REJECT = "已拒签"
    private const val VALUE_EXPRESS_STATUS_FAILED = "疑难件"
    private const val VALUE_EXPRESS_STATUS_CREATE = "已下单"
    private const val VALUE_EXPRESS_STATUS_ABANDONED = "已作废"
    private const val VALUE_EXPRESS_STATUS_CANCELED = "已取消"

    private const val VALUE_EXPRESS_STATUS_UNKNOWN = "暂无信息"

    /**
     * Parameter keys shared across events. The item-level keys are used both in itemParams and in
     * clickWidget, so an exposed item and a clicked item report the same fields.
     */
    private const val KEY_OPEN_WAY_WHOLE = "whole_express_open_way"
    const val KEY_OPEN_WAY_SEND = "send_express_open_way"
    private const val KEY_STAY_DURATION = "stay_duration"

    private const val KEY_EXPRESS_QUANTITY = "express_quantity"
    private const val KEY_EXPRESS_CARD_STATUS = "express_card_status"

    private const val KEY_SEND_NAME = "express_name"
    private const val KEY_SEND_NUMBER = "express_number"
    private const val KEY_SEND_LIST = "express_list"

    private const val KEY_EXPRESS_TYPE = "express_type"
    private const val KEY_EXPRESS_STATUS = "express_status"
    private const val KEY_EXPRESS_UPDATE_TIME = "express_update_time"
    private const val KEY_EXPRESS_PARTNER_NAME = "express_partner_name"

    /**
     * Reports a click on a send option. index is recorded exactly as passed, while exposeSend
     * numbers its options from 1, so callers must pass the matching base.
     */
    fun clickSend(type: Int, index: Int, name: String, openWayParam: String? = null) {
        val task = Runnable {
            val params = commonPageParams(type) ?: return@Runnable

            params[KEY_OPEN_WAY_SEND] = getOpenWay(type, openWayParam)
            params[KEY_SEND_NUMBER] = index
            params[KEY_SEND_NAME] = name
            TrackReporter.trackClick(TIP_DIALOG_SEMD_CLICK, params)
        }
        TaskBase.execute(task)
    }

    fun exposeWidget(type: Int) {
        val task = Runnable {
            // A single read of the getter, which builds a new list on each access, so the count,
            // card status and item array all describe the same list.
            val displayList = displayList
            val params = getCommonParams(type, displayList) ?: return@Runnable

            val listSize = displayList?.size ?: 0
            var listItem: ArrayList<Map<String, Any?>>? = null
            if (displayList != null) {
                listItem = ArrayList(listSize)
                for ((index, it) in displayList.withIndex()) {
                    listItem.add(itemParams(index, it))
                }
            }
            // The array keeps display order, and each entry's location is its index plus one.
            params["self_component_item_array"] = listItem
            val widgetTip = getWidgetTip(type, TIP_WIDGET_EXPOSE_PA, TIP_WIDGET_EXPOSE_RTK, TIP_WIDGET_EXPOSE_HOME)
            TrackReporter.trackExpose(widgetTip, params)
        }
        TaskBase.execute(task)
    }

    /**
     * The default index of -1 marks a click not tied to an entry: location becomes 0 and the
     * per-item fields are left out. For index 2, location is 3 and the fields come from the third
     * entry, if it exists.
     */
    fun clickWidget(type: Int, index: Int = -1, valueItem: String? = null) {
        val task = Runnable {
            val displayList = displayList
            val params = getCommonParams(type, displayList) ?: return@Runnable

            params["self_component_item_location"] = index + 1
            // With no label given, the click is reported as an item click.
            val elementType = valueItem ?: VALUE_CLICK_ELEMENT_TYPE_ITEM
            params["click_element_type"] = elementType
            if (!MiscUtils.isListEmpty(displayList) && index != -1) {
                // getOrNull stops an out-of-range index from throwing. The event is still sent,
                // with only the common fields, location and element type.
                val s = displayList.getOrNull(index)
                if (s != null) {
                    params["self_component_item_name"] = s.companyName
                    params[KEY_EXPRESS_TYPE] = if (s.isSelfSend) VALUE_EXPRESS_SEND else VALUE_EXPRESS_RECEIVE
                    params[KEY_EXPRESS_STATUS] = getExpressStatus(s.state)
                    params[KEY_EXPRESS_UPDATE_TIME] = s.latestTime
                    params[KEY_EXPRESS_PARTNER_NAME] = s.providerName ?: ""
                }
            }
            val widgetTip = getWidgetTip(type, TIP_WIDGET_CLICK_PA, TIP_WIDGET_CLICK_RTK, TIP_WIDGET_CLICK_HOME)
            TrackReporter.trackClick(widgetTip, params)
        }
        TaskBase.execute(task)
    }

    /**
     * displaySize is reported as given rather than counted from the display list, so it can differ
     * from self_component_item_quantity.
     */
    fun clickMain(type: Int, clickType: String, displaySize: Int) {
        val task = Runnable {
            val params = commonPageParams(type) ?: return@Runnable

            params[KEY_EXPRESS_QUANTITY] = displaySize
            params[KEY_OPEN_WAY_WHOLE] = getOpenWay(type, null)
            params["click_element_type"] = clickType
            TrackReporter.trackClick(TIP_PAGE_MAIN_CLICK, params)
        }
        TaskBase.execute(task)
    }

    /**
     * stayTime is forwarded unchanged, in whatever unit the caller measures. This event goes
     * through trackOpen, not trackExpose.
     */
    fun exposeMain(type: Int, numberDisplay: Int, stayTime: Long) {
        val task = Runnable {
            val params = commonPageParams(type) ?: return@Runnable
            params[KEY_EXPRESS_QUANTITY] = numberDisplay
            params[KEY_OPEN_WAY_WHOLE] = getOpenWay(type, null)
            params[KEY_STAY_DURATION] = stayTime
            TrackReporter.trackOpen(TIP_PAGE_MAIN_EXPOSE, params)
        }
        TaskBase.execute(task)
    }

    fun exposeSend(type: Int, titles: List<String>, openWayParam: String? = null) {
        val task = Runnable {
            val params = commonPageParams(type) ?: return@Runnable

            params[KEY_OPEN_WAY_SEND] = getOpenWay(type, openWayParam)
            val listSize = titles.size
            val listSend = ArrayList<Map<String, Any?>>(listSize)
            for ((index, it) in titles.withIndex()) {
                // Options are numbered from 1: titles ["a", "b"] give entries numbered 1 and 2.
                listSend.add(mapOf(KEY_SEND_NUMBER to index + 1, KEY_SEND_NAME to it))
            }
            params[KEY_SEND_LIST] = listSend
            TrackReporter.trackExpose(TIP_DIALOG_SEND_EXPOSE, params)
        }
        TaskBase.execute(task)
    }

    private fun commonPageParams(type: Int) =
        getCommonParams(type, displayList)

    /**
     * Returns null only when TrackHelper gives no base params. Every caller then returns from its
     * Runnable, so nothing is reported.
     */
    private fun getCommonParams(
        type: Int,
        displayList: List<ExpressEntry?>?
    ): MutableMap<String, Any?>? {
        val params =
            TrackHelper.buildWidgetCommonParams(type, PAApplication.instance) ?: return null

        params["self_component_item_quantity"] = displayList?.size ?: 0
        val isUnBind = !ExpressRepository.getInstance(PAApplication.instance).isExpressAuth
        // Order matters here. An unauthorized account reports the unbind status even when entries
        // are showing. Only an authorized account is split into empty and non-empty.
        val value = when {
            isUnBind -> VALUE_EXPRESS_UNBIND
            MiscUtils.isListEmpty(displayList) -> VALUE_EXPRESS_ITEM_EMPTY
            else -> VALUE_EXPRESS_ITEM
        }
        params[KEY_EXPRESS_CARD_STATUS] = value
        return params
    }

    /**
     * A new list is built on each access. Any widget status other than 3 gives an empty list, so
     * the count is 0 and the card status reads as empty, or as unbind when not authorized.
     */
    private val displayList: ArrayList<ExpressEntry>
        get() {
            var displayList:ArrayList<ExpressEntry> = ArrayList()
            val widgetStatus = ExpressWidgetLayoutManager.getWidgetStatus()
            // Only status 3 means the widget is showing express data
            if (widgetStatus == 3) {
                // The cast requires ExpressItem to return an ArrayList. Any other list type throws
                // ClassCastException inside the task.
                displayList = ExpressItem(PAApplication.instance).displayList as ArrayList<ExpressEntry>
            }
            return displayList
        }

    // Widget type 0 is the realtime card area, 1 the widget area, anything else the home screen
    private fun getWidgetTip(type: Int, tipPA: String, tipRtk: String, tipHome: String):String {
        return when(WidgetTypeUtils.getWidgetType(type)) {
            0 -> tipRtk
            1 -> tipPA
            else -> tipHome
        }
    }

    /**
     * Maps raw state codes to status labels. null, -1 and any code outside 101–111 all give the
     * unknown label.
     */
    private fun getExpressStatus(state: Int?): String {
        return when (state) {
            101 -> VALUE_EXPRESS_STATUS_CREATE
            -1 -> VALUE_EXPRESS_STATUS_UNKNOWN
            102 -> VALUE_EXPRESS_STATUS_SHIPPED
            103 -> VALUE_EXPRESS_STATUS_ACCEPT
            104 -> VALUE_EXPRESS_STATUS_TRANSPORT
            105 -> VALUE_EXPRESS_STATUS_DELIVERING
            106 -> VALUE_EXPRESS_STATUS_AGENT_SIGN
            107 -> VALUE_EXPRESS_STATUS_SIGN
            108 -> VALUE_EXPRESS_STATUS_REJECT
            109 -> VALUE_EXPRESS_STATUS_FAILED
            110 -> VALUE_EXPRESS_STATUS_ABANDONED
            111 -> VALUE_EXPRESS_STATUS_CANCELED
            else -> VALUE_EXPRESS_STATUS_UNKNOWN
        }
    }

    /**
     * A null entry still yields a full map: empty name, type, time and provider, the unknown
     * status, and location index plus one. This keeps positions in the exposed array aligned with
     * display order.
     */
    private fun itemParams(index: Int, s: ExpressEntry?): Map<String, Any?> {
        val name = s?.companyName ?: ""
        val type = if (s != null) if (s.isSelfSend) VALUE_EXPRESS_SEND else VALUE_EXPRESS_RECEIVE else ""
        val status = getExpressStatus(s?.state)
        val time = s?.latestTime ?: ""
        val providerName = s?.providerName ?: ""
        return mapOf(
            "self_component_item_location" to index + 1,
            "self_component_item_name" to name,
            KEY_EXPRESS_TYPE to type,
            KEY_EXPRESS_STATUS to status,
            KEY_EXPRESS_UPDATE_TIME to time,
            KEY_EXPRESS_PARTNER_NAME to providerName
        )
    }

    /**
     * A type of 0 or below means the page was opened from outside any widget, so no widget-type
     * lookup is done. For example, with widget type 1 and param "x", the result is
     * VALUE_OPEN_WAY_PA followed by "_x".
     */
    private fun getOpenWay(type: Int, param:String?): String {
        if (type <= 0) {
            return VALUE_OPEN_WAY_OTHER
        }
        val tip = when (WidgetTypeUtils.getWidgetType(type)) {
            0 -> VALUE_OPEN_WAY_RTK
            1 -> VALUE_OPEN_WAY_PA
            else -> VALUE_OPEN_WAY_HOME
        }
        // A null or empty suffix leaves the bare surface label, without a trailing underscore.
        if (TextUtils.isEmpty(param)) {
            return tip
        }
        return tip + "_" + param
    }

}
