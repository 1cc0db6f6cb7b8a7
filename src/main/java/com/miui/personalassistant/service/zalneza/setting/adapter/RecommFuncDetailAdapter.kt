/*
 * Fills the two-column grid inside one feature group, one card per feature with an icon, title,
 * description, switch and arrow, and saves switch changes. Toggling a card's switch launches a
 * coroutine in the fragment's lifecycle scope. In that coroutine, handleSwitchCommChange first
 * checks AppMsgBridge.isCtaNeeded() and may revert the switch. If it does not, updateFeatureSwitch
 * runs on the IO dispatcher to write the database, push all switches to the intention provider and
 * report the click. Every switch listener is a SwitchCheckedChangeListener over this adapter, so
 * all of them ignore events while isFeatureEnabled is true.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.annotation.WorkerThread
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.utils.EditCacheResetter
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.communication.IntentServiceInfoListToken
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.util.ErrorReporter
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackClickFeatureCardArea
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackFeatureSwitchStatus
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.db.FeatureSwitchDataRepository
import com.miui.personalassistant.service.zalneza.setting.entity.FeatureSwitchInfo
import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationFragment
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.renvitra.AiCrLogger
import miuix.animation.Folme
import dialog.DialogSourceState
import app.track2.TrackReporter
import java.util.Locale

class RecommFuncDetailAdapter(
    val activity: FragmentActivity,
    val fragment: RecommendationFragment,
    private val isExpandable: Boolean
) : BaseListAdapter<RecyclerView.ViewHolder, RecommFuncViewData.FunctionItemData>() {

    /**
     * This flag is shared by every switch listener the adapter creates. While it is true,
     * SwitchCheckedChangeListener.shouldIgnoreEvent returns true, so toggles are dropped on every
     * card in the grid, not just one.
     */
    var isFeatureEnabled = false

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val isFoldDeviceOuterScreen = DeviceUtils2.isFoldableDevice() && DeviceUtils2.isScreenLayoutLarge()
        val isFoldDeviceInnerScreen = DeviceUtils2.isFoldableDevice() && !DeviceUtils2.isScreenLayoutLarge()
        val isJ18Device = ("cetus" == Build.DEVICE)

        AiCrLogger.logInfo(
            "RecommFuncDetailAdapter",
            "onCreateViewHolder isFoldDeviceOuterScreen:$isFoldDeviceOuterScreen, isJ18Device:$isJ18Device, " +
                    "isFoldDeviceInnerScreen:$isFoldDeviceInnerScreen"
        )


        // The alternate layout needs both conditions: a foldable with a large screen layout, and
        // Build.DEVICE equal to "cetus". All other devices use the standard card.
        val view = if (isFoldDeviceOuterScreen && isJ18Device) {
            LayoutInflater.from(activity).inflate(R.layout.pa_zalneza_item_recomm_func_detail_j18, parent, false)
        } else {
            LayoutInflater.from(activity).inflate(R.layout.pa_zalneza_item_recomm_func_detail, parent, false)
        }

        // Only a foldable without a large screen layout whose Build.DEVICE is "cetus" is scaled,
        // to 0.8; every other case is set to 1.
        if (isFoldDeviceInnerScreen) {
            if (isJ18Device) {
                view.scaleX = 0.8f
                view.scaleY = 0.8f
            } else {
                view.scaleX = 1.0f
                view.scaleY = 1.0f
            }
        } else {
            view.scaleX = 1.0f
            view.scaleY = 1.0f
        }
        return RecommFuncDetailViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val detailHolder = holder as RecommFuncDetailViewHolder
        val data = items[position] ?: return

        val featureKey = data.featureKey
        val enable = data.enable
        AppLog.info(
            "RecommFuncDetailAdapter",
            "onBindViewHolder featureKey:$featureKey, enable:$enable"
        )

        val title = data.title
        detailHolder.titleView.text = title

        val desc = data.subTitle
        detailHolder.descView.text = desc

        val iconRes = data.imageId
        // imageId must name a drawable resource, because getDrawable throws for an id that does
        // not resolve.
        val iconDrawable = activity.getDrawable(iconRes)
        detailHolder.imageView.setImageDrawable(iconDrawable)

        detailHolder.switchView.isChecked = enable

        // Items with visible false keep their grid slot but collapse their content to GONE, and
        // they get no click or switch listener.
        val isExpandItem = data.visible
        if (isExpandItem) {
            detailHolder.rootLayout.visibility = View.VISIBLE
            if (isExpandable) {
                detailHolder.arrowView.rotation = 180f
            }

            // When selected is true, the arrow is hidden with INVISIBLE, which keeps its space in
            // the layout rather than removing it.
            val disableArrow = data.selected
            if (disableArrow) {
                detailHolder.arrowArea.visibility = View.INVISIBLE
                detailHolder.shadowFrame.isClickable = false
            } else {
                detailHolder.arrowArea.visibility = View.VISIBLE
                detailHolder.shadowFrame.isClickable = true
            }
            detailHolder.shadowFrame.setOnClickListener(FuncClickListener(data, this))
            Folme.useAt(detailHolder.shadowFrame).touch().handleTouchOf(detailHolder.shadowFrame)

            // The lambda returns at once and the work runs in the fragment's lifecycle scope, so
            // it is cancelled if that lifecycle ends first. title and featureKey must be non-null,
            // since the !! calls otherwise throw inside the coroutine.
            val onCheckedChanged: (CompoundButton, Boolean) -> Unit = { _, isChecked ->
                fragment.lifecycleScope.launch {
                    if (!handleSwitchCommChange(detailHolder, data, isChecked, data.title!!)) {
                        // Reached only when handleSwitchCommChange did not revert the switch. The
                        // database and provider calls are kept off the main thread.
                        withContext(Dispatchers.IO) {
                            updateFeatureSwitch(data.title!!, data.featureKey!!, isChecked)
                        }
                    }
                }
            }

            val checkListener = SwitchCheckedChangeListener(this, onCheckedChanged)
            detailHolder.switchView.setOnCheckedChangeListener(checkListener)

            val language = Locale.getDefault().language

            // Locale.getDefault().language returns a language code. The description is hidden for
            // "en", "bo" and "ug" and shown for every other language.
            when (language) {
                "en", "bo" -> detailHolder.descView.visibility = View.GONE
                "ug" -> detailHolder.descView.visibility = View.GONE
                else -> detailHolder.descView.visibility = View.VISIBLE
            }

        } else {
            detailHolder.rootLayout.visibility = View.GONE
        }
    }

    /**
     * Returns true only when the switch was reverted, in which case the caller must not save it.
     * With isCtaNeeded true and isChecked true, it unchecks the switch and returns true. With
     * isCtaNeeded true and isChecked false, it still requests the dialog but returns false, so the
     * off state is saved. With isCtaNeeded false, it always returns false.
     */
    suspend fun handleSwitchCommChange(
        detailHolder: RecommFuncDetailViewHolder,
        data: RecommFuncViewData.FunctionItemData,
        isChecked: Boolean,
        title: String
    ): Boolean {
        val commChangeResult = if (AppMsgBridge.isCtaNeeded()) {
            // The pending title and source are left in DialogSourceState even when the host
            // activity is not a RecommendationNewActivity and no dialog is requested.
            DialogSourceState.openSource = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
            DialogSourceState.pendingFeatureTitle = title
            val openSource = DialogSourceState.openSource
            ((fragment.activity as? RecommendationNewActivity))?.requestCtaDialog(openSource)
            false
        } else {
            true
        }

        AiCrLogger.logInfo(TAG, "handleSwitchCommChange isChecked:$isChecked, " +
                "commChangeResult:$commChangeResult")

        if (isChecked && !commChangeResult) {
            // The item's enable field is cleared as well, so a later rebind shows the switch off
            // rather than the reverted on state.
            data.enable = false
            withContext(Dispatchers.Main) {
                // Unchecked with the row's listener ignoring it: a revert within its 200 ms window
                // would otherwise be reverted again, leaving the switch on with nothing saved.
                resetFeatureSwitch(detailHolder)
            }
            return true
        }
        return false
    }

    companion object {
        private const val TAG = "RecommFuncDetailAdapter"

        /**
         * Makes blocking database and provider calls, so it must run off the main thread. Each
         * step catches and reports its own errors, which means a failed write still sends the
         * switch set and the click report.
         */
        @WorkerThread
        fun updateFeatureSwitch(
            cardName: String,
            featureKey: String,
            newSwitch: Boolean
        ) {
            val featureSwitchInfo = FeatureSwitchInfo(featureKey, newSwitch)
            AppLog.info("ZalneZa_FeatureSwitchDataRepository", "updateOne:$featureSwitchInfo")
            // Invoked only when featureKey is non-empty, immediately before the database write.
            val onUpdate = EditCacheResetter(1)
            // An empty featureKey skips the database write, but the provider push and click report
            // below still run.
            if (featureSwitchInfo.featureKey.isNotEmpty()) {
                onUpdate.invoke()
                try {
                    AppDatabase.getInstance().featureSwitchDao().update(featureSwitchInfo)
                } catch (e: Exception) {
                    AppLog.error("ZalneZa_FeatureSwitchDataRepository", "updateOne $e")
                    e.printStackTrace()
                    ErrorReporter.reportError("ZalneZa_FeatureSwitchDataRepository", e)
                }
            }

            // Send the current feature switches to the ZalneZa intention provider
            try {
                // The provider receives the full switch set, not only the changed switch. The
                // "key_intent_param" extra holds a JSON string whose "feature_switch" member is
                // the result of getAllFeatureSwitchData2.
                val uri = Uri.parse("content://com.xiaomi.zalneza.intention.AssistantContentProvider")
                val featureSwitchJson = FeatureSwitchDataRepository.getAllFeatureSwitchData2()
                val extras = Bundle()
                val intentParam = JsonObject()
                intentParam.add("feature_switch", featureSwitchJson)
                extras.putString("key_intent_param", intentParam.toString())
                // The result is null-checked, so a null Bundle only leads to null code, message
                // and data in the log.
                val result = PAApplication.appContext.contentResolver.call(uri, "getIntentionData", null, extras)
                val code = result?.getInt("code")
                val message = result?.getString("message")
                val data = result?.getString("data")
                val gson = Gson()
                val type = IntentServiceInfoListToken().type
                AppLog.info("ZalneZa_AppMsgBridge", "requestIntentServiceList  code:$code, message:$message")
                val list: List<*>? = gson.fromJson(data, type)
            } catch (e: Exception) {
                AppLog.errorWithException("ZalneZa_AppMsgBridge", "fetchCardList", e)
                ErrorReporter.reportError("ZalneZa_AppMsgBridge", e)
            }

            val pageOpenWay = RecommendationNewActivity.pageOpenWay
            val clickArea = OneTrackClickFeatureCardArea.SWITCH.clickArea

            // after_click_status is OPEN when newSwitch is true and CLOSE otherwise. Because
            // clickArea was just read from SWITCH, the check below holds and the status is always
            // included.
            var switchStatus = OneTrackFeatureSwitchStatus.CLOSE.switchStatus
            if (newSwitch) {
                switchStatus = OneTrackFeatureSwitchStatus.OPEN.switchStatus
            }

            val params = HashMap<String, Any?>()
            params["page_open_way"] = pageOpenWay
            params["click_element_text"] = clickArea
            params["card_title"] = cardName
            params["feature_key"] = featureKey
            if (OneTrackClickFeatureCardArea.SWITCH.clickArea == clickArea) {
                params["after_click_status"] = switchStatus
            }
            TrackReporter.trackClick("603.34.5.1.34927", params)
        }
    }

}
