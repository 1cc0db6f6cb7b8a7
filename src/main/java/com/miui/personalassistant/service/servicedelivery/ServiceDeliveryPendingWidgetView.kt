/*
 * Placeholder card shown while a service-delivery widget is pending download. It shows a preview
 * image and, once asked, swaps itself for the real widget view. tryReplaceWidget turns the held
 * ItemInfo into an AppWidgetItem or MamlWidgetItem and fills in id and intent extras from this
 * view. It then queues a ReplaceRunnable on one of two executors, depending on whether the
 * controller's app widget factory is ready. That runnable builds the real view through
 * widgetController and posts a WidgetReplaceRunnable back onto this view. Most other overrides are
 * fixed no-op answers.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.util.Log
import android.view.ViewGroup
import app.image.ImageUtil
import app.task2.ExecutorHolder
import widget.WidgetEvent
import com.miui.miuiwidget.servicedelivery.appwidget.IServiceDeliveryWidgetView
import com.miui.miuiwidget.servicedelivery.appwidget.WidgetController
import com.miui.miuiwidget.servicedelivery.model.AppWidgetItem
import com.miui.miuiwidget.servicedelivery.model.MamlWidgetItem
import com.miui.miuiwidget.servicedelivery.model.WidgetItem
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.ViewActionRunnable
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.widget.download.NeedDownloadCardView
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import java.lang.ref.WeakReference

class ServiceDeliveryPendingWidgetView : NeedDownloadCardView {
    /**
     * Must be assigned before tryReplaceWidget runs. While it is null, the factory check reads as
     * not initialized and createWidgetView yields null.
     */
    var widgetController: WidgetController? = null

    constructor(context: Context) : super(context)

    override fun setup(layoutParams: ViewGroup.LayoutParams?, itemInfo: ItemInfo?) {
    }

    override fun getBoundsOnScreen(): Rect {
        return Rect()
    }

    override fun getEditIntent(): Intent? {
        return null
    }

    override fun getEditUri(): String {
        return ""
    }

    override val skipNextAutoLayoutAnimation: Boolean
        get() = false

    override fun getWidgetEvent(): WidgetEvent? {
        return null
    }

    override fun isAutoStartDownload(): Boolean {
        return true
    }

    /**
     * Picks a light or dark preview URL through PickerDetailUtil. An empty result shows the
     * bundled pending icon instead. With no item info, nothing changes.
     */
    override fun refreshImageUrl() {
        mItemInfo?.run {
            val previewUrl = PickerDetailUtil.getPreviewUrl(lightPreviewUrl, darkPreviewUrl)
            if (previewUrl.isNotEmpty()) {
                ImageUtil.loadImageDefaults(previewUrl, mImageView)
            } else {
                mImageView.setImageResource(R.drawable.pa_maml_download_pending_icon)
            }
        }
    }

    override fun setWidgetId(widgetId: Int) {}

    override fun setSkipNextAutoLayoutAnimation(isSkipNextAutoLayoutAnimation: Boolean) {}

    override fun setDrawingCacheStatus(cacheStatus: Boolean) {}

    /**
     * A view with no parent has already been removed from its container, so there is nothing to
     * replace.
     */
    override fun tryReplaceWidget() {
        if (parent == null) {
            Log.i(TAG, "tryReplaceWidget, view has been remove.")
            return
        }
        val itemInfo: WidgetItem
        mItemInfo?.run {
            // itemType 1 is cast to AppWidgetItemInfo. Every other type is cast to MaMlItemInfo,
            // so an item of neither class throws here.
            itemInfo = if (itemType == 1) {
                (this as AppWidgetItemInfo).run {
                    AppWidgetItem().apply {
                        widgetId = this@run.getWidgetId()
                        implUniqueCode = this@run.implUniqueCode
                        lightPreviewUrl = this@run.lightPreviewUrl
                        darkPreviewUrl = this@run.darkPreviewUrl
                        appWidgetProviderInfo = this@run.providerInfo
                    }
                }
            } else {
                (this as MaMlItemInfo).run {
                    MamlWidgetItem().apply {
                        widgetId = this@run.gadgetId
                        implUniqueCode = this@run.implUniqueCode
                        productId = this@run.productId
                        layoutStyle = this@run.type
                        resPath = this@run.resPath
                        this.title = this@run.title
                        downloadUrl = this@run.maMlDownloadUrl
                        versionCode = this@run.versionCode
                        darkPreviewUrl = this@run.darkPreviewUrl
                        lightPreviewUrl = this@run.lightPreviewUrl
                    }
                }
            }
            itemInfo.run {
                id = IServiceDeliveryWidgetView.getId(this@ServiceDeliveryPendingWidgetView)
                intentExtra = IServiceDeliveryWidgetView.getIntentExtra(this@ServiceDeliveryPendingWidgetView)
            }
            val appWidgetFactoryInitialized = widgetController?.isAppWidgetFactoryInitialized
            Log.i(TAG, "tryReplaceWidget, appWidgetFactoryInitialized: $appWidgetFactoryInitialized")
            val replaceRunnable = ReplaceRunnable(itemInfo)
            // Only an explicit true takes the scheduled pool. Both false and null (no controller)
            // take the widget executor, wrapped in a ViewActionRunnable.
            if (appWidgetFactoryInitialized == true) {
                ExecutorHolder.getInstance().scheduledPool.execute(replaceRunnable)
            } else {
                ExecutorHolder.getInstance().widgetExecutor.execute(ViewActionRunnable(replaceRunnable, 1))
            }
            // Returns from tryReplaceWidget, so the error log below runs only when mItemInfo is
            // null.
            return
        }
        Log.e(TAG, "tryReplaceWidget error, itemInfo is null")
    }

    /**
     * Holds the view weakly, so a queued task does not keep a removed card alive. If the view is
     * gone, or its parent is no longer a ViewGroup, the task stops without replacing anything.
     * Otherwise it posts the replacement through this view's own post.
     */
    inner class ReplaceRunnable(val item: WidgetItem) : Runnable {
        val viewRef = WeakReference(this@ServiceDeliveryPendingWidgetView)
        override fun run() {
            viewRef.get()?.let {
                val deliveryWidgetView = widgetController?.createWidgetView(item)
                val parent = it.parent as? ViewGroup ?: return
                post(WidgetReplaceRunnable(deliveryWidgetView, parent, this, it))
            } ?: Log.i(TAG, "tryReplaceWidget, ServiceDeliveryPendingWidgetView == null")
        }
    }

    companion object {
        const val defaultState = 0
        private const val TAG = "DeliveryPendingWidgetView"
    }
}
