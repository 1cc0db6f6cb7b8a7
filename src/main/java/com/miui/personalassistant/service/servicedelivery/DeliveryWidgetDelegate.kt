/*
 * Builds service delivery widget cards and places them through a wrapped WidgetContainer, to which
 * this delegate hands add and replace calls. One PaAppWidgetHost, one AppWidgetFactoryImpl and one
 * WidgetTrackerAdapter are made per delegate and shared by every card it builds. The init block
 * wires them into a single WidgetController that each card's ServiceDeliveryLayout receives. Each
 * add or replace first builds a fresh card with createWidget and then forwards it with the item
 * info to the wrapped container.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Context
import android.util.Log
import android.view.View
import widget.host.PaAppWidgetHost
import app.home.util.HomeSupportFlags
import app.task2.ExecutorHolder
import app.track2.WidgetTrackerAdapter
import com.miui.miuiwidget.servicedelivery.ServiceDeliveryAccessibilityDesc
import com.miui.miuiwidget.servicedelivery.appwidget.WidgetController
import com.miui.miuiwidget.servicedelivery.view.ServiceDeliveryLayout
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.blur.BlurManager
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.ZipUtils
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import widget.StackIdGenerator

class DeliveryWidgetDelegate(
    val context: Context,
    val widgetContainer: WidgetContainer,
) : WidgetContainer {

    private val controller: WidgetController

    private val componentCache = WidgetTrackerAdapter()
    private val contextHelper = PaAppWidgetHost(context)
    private val deliveryDataSource = AppWidgetFactoryImpl(context, contextHelper)

    /** The host of the delivery cards' app widgets; the page starts and stops its listening. */
    val appWidgetHost: PaAppWidgetHost
        get() = contextHelper

    /** Called once the host listens: app widget views can then be made at once, not queued. */
    fun onHostListening() {
        // The data source set here is the same instance passed to the pending loader and the
        // controller in init, so all of them see the flag.
        deliveryDataSource.initialized = true
    }

    /**
     * Runs after the property initializers above, so contextHelper and deliveryDataSource already
     * exist when the loaders and controller are built around them.
     */
    init {
        val materialWidgetLoader = MamlWidgetFactoryImpl(context)
        val pendingWidgetLoader =
            PendingWidgetFactoryImpl(context, contextHelper, deliveryDataSource, materialWidgetLoader)
        controller = WidgetController(contextHelper, deliveryDataSource, materialWidgetLoader, pendingWidgetLoader)
    }

    /**
     * Returns null for anything but a ServiceDeliveryItemInfo; otherwise it mutates the item (id,
     * wrap flag, blur flag) and builds a new layout, card and track delegate on every call.
     */
    fun createWidget(itemInfo: ItemInfo?, cleanUi: Boolean): ServiceDeliveryWidgetCard? {
        if (itemInfo !is ServiceDeliveryItemInfo) {
            Log.w(TAG, "createWidget error itemInfo is not AppWidgetItemInfo")
            return null
        }
        // An id of zero or below is replaced with the next value from StackIdGenerator; a positive
        // id is kept as is.
        if (itemInfo.appWidgetId <= 0) {
            itemInfo.appWidgetId = StackIdGenerator.nextStackId()
        }

        itemInfo.shouldWrap = true
        itemInfo.supportBackgroundBlur = HomeSupportFlags.supportPABlur

        val descFactory = ServiceDeliveryAccessibilityDesc(
            R.string.pa_service_delivery_carousel_desc_talkback,
            R.string.pa_service_delivery_carousel_page_up_talkback,
            R.string.pa_service_delivery_carousel_page_down_talkback
        )
        val layoutHost = ServiceDeliveryLayoutHostImpl(itemInfo)
        val dataFetcher = DataFetcherImpl()
        val scheduledPool = ExecutorHolder.getInstance().scheduledPool
        val workExecutor = ExecutorHolder.getInstance().widgetExecutor
        // All three must hold: blur enabled on the device, an OS version code of at least 2, and
        // the item flag set from HomeSupportFlags above; for example, version code 1 disables it
        // even when both other checks pass.
        val bgBlurAvailable =
            DeviceUtils2.isBackgroundBlurEnabled(PAApplication.sInstance) && ZipUtils.getOsVersionCode() >= 2 && itemInfo.supportBackgroundBlur
        val deliveryLayout = ServiceDeliveryLayout.create(
            context,
            layoutHost,
            controller,
            dataFetcher,
            componentCache,
            scheduledPool,
            workExecutor,
            descFactory,
            cleanUi,
            bgBlurAvailable
        )

        val widgetCard = ServiceDeliveryWidgetCard(context)
        widgetCard.contentDescription = context.getString(R.string.pa_feature_zalneza_name)

        // The rule config is built once and cached on the provider, under its lock so that
        // concurrent callers here do not each build one.
        val config = synchronized(ServiceDeliveryRuleProvider) {
            ServiceDeliveryRuleProvider.ruleConfig ?: ServiceDeliveryRuleProvider.buildRuleConfig().also {
                ServiceDeliveryRuleProvider.ruleConfig = it
            }
        }
        deliveryLayout.setRuleConfig(config)
        widgetCard.serviceDeliveryLayout = deliveryLayout
        widgetCard.setItemInfo(itemInfo)
        widgetCard.widgetBackgroundBlurSupported = itemInfo.supportBackgroundBlur

        val trackDelegate = ServiceDeliveryTrackDelegate().apply {
            this.widgetCard = widgetCard
            this.layoutHost = deliveryLayout.layoutHost
        }
        widgetCard.trackDelegate = trackDelegate
        widgetCard.addView(deliveryLayout)
        // Registers the card as an observer of BlurManager.
        BlurManager.addObserver(widgetCard)
        // The card's view tag holds the item info it was built from.
        widgetCard.tag = itemInfo

        return widgetCard
    }

    /**
     * A null item is logged and dropped; a non-delivery item makes createWidget return null, so
     * nothing reaches the wrapped container.
     */
    override fun addWidget(view: View?, itemInfo: ItemInfo?) {
        if (itemInfo == null) {
            Log.e(TAG, "addWidget error itemInfo is null")
            return
        }
        val widgetCard = createWidget(itemInfo, false)
        if (widgetCard == null) {
            Log.w(TAG, "addWidget error")
            return
        }
        widgetContainer.addWidget(widgetCard, itemInfo)
    }

    override fun removeWidget(view: View?) {
        Log.i(TAG, "removeWidget")
    }

    override fun removeWidget(itemInfoList: List<ItemInfo>?) {
        Log.i(TAG, "removeWidget ${itemInfoList?.size}")
    }

    /**
     * The passed view is not used; a new card replaces it, and false is returned without touching
     * the container if the card cannot be built.
     */
    override fun replaceWidget(view: View?, newItemInfo: ItemInfo, replacedItemInfo: ItemInfo): Boolean {
        val widgetCard = createWidget(newItemInfo, false)
        if (widgetCard == null) {
            Log.w(TAG, "replaceWidget error")
            return false
        }
        return widgetContainer.replaceWidget(widgetCard, newItemInfo, replacedItemInfo)
    }

    private companion object {
        const val TAG = "DeliveryWidgetDelegate"
    }
}
