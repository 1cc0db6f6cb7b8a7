/*
 * Shows a dialog that asks why the user dislikes the delivered service cards, then sends that
 * feedback out and reports analytics. onCreate reads the optional JSON service info and the
 * required instance ids from the launching intent, and builds one clickable row per dislike
 * option. onResume reports an exposure event. The positive button blocks data updates for a while,
 * broadcasts the ids and chosen index, drops the cached instances and reports a click event.
 * buildReportParams supplies the shared analytics fields for both events. Any dismissal of the
 * dialog finishes the activity.
 */
package com.miui.personalassistant.service.servicedelivery

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.google.gson.Gson
import com.miui.miuiwidget.servicedelivery.bean.IntentServiceInfo
import com.miui.miuiwidget.servicedelivery.track.ServiceDeliveryTracker
import com.miui.miuiwidget.servicedelivery.view.ReportActionRunnable
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.dialog.AdaptDarkModeDialogBuilder
import com.miui.personalassistant.service.servicedelivery.repository.ServiceDeliveryDataProcessor
import app.task2.TaskScheduler
import app.track2.AnalyticsTracker

import miuix.appcompat.app.AppCompatActivity

class ServiceDeliveryReportDislikeActivity : AppCompatActivity(), DialogInterface.OnClickListener {

    companion object {
        private const val TAG = "ReportDislikeActivity"

        /**
         * Maps an option index to the reported reason code; the code sent is the value plus one,
         * so 0 is left free to mean no choice.
         */
        val dislikeOptionValues = intArrayOf(0, 1, 2)
    }

    /**
     * Stays null when the "intent" extra is missing or empty, in which case buildReportParams
     * returns an empty map.
     */
    var intentServiceInfo: IntentServiceInfo? = null

    /**
     * -1 means no option has been recorded yet; it is sent as-is in the broadcast and reported as
     * reason 0.
     */
    var dislikeOptionIndex = -1

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val intentServiceInfoString = intent.getStringExtra("intent")
        if (!intentServiceInfoString.isNullOrEmpty()) {
            intentServiceInfo = Gson().fromJson(intentServiceInfoString, IntentServiceInfo::class.java)
        }
        val instanceIds = intent.getStringArrayExtra("instanceIds")
        // Without instance ids there is nothing to give feedback on, so the activity closes before
        // any dialog is built.
        if (instanceIds.isNullOrEmpty()) {
            Log.w(TAG, "no ids")
            finish()
            return
        }
        val builder = AdaptDarkModeDialogBuilder(this)
        builder.setMessage(R.string.pa_service_delivery_dislike_dialog_title)
        val container = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
        }
        // The index handed to each row's listener is the row's position in the option array, the
        // same index that onClick checks against dislikeOptionValues.
        resources.getStringArray(R.array.pa_service_delivery_dislike_option).forEachIndexed { index, option ->
            val optionContainer = LinearLayout(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    resources.getDimensionPixelSize(R.dimen.pa_service_delivery_dislike_option_height)
                )
                val paddingHorizontal = resources.getDimensionPixelSize(R.dimen.pa_service_delivery_dislike_option_padding_horizontal)
                setPadding(paddingHorizontal, 0, paddingHorizontal, 0)
            }
            val textView = TextView(this).apply {
                text = option
                setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.pa_service_delivery_dislike_option_text_size))
                layoutParams = LinearLayout.LayoutParams(
                    0,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                    weight = 1f
                }
                setTextColor(getColor(R.color.pa_report_dislike_dialog_text_color))
            }
            optionContainer.addView(textView)
            val imageView = ImageView(this).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.CENTER_VERTICAL
                }
                // The check mark starts hidden; INVISIBLE rather than GONE keeps its space
                // reserved, so the text width does not change when it is shown.
                visibility = View.INVISIBLE
                setImageDrawable(getDrawable(R.drawable.pa_ic_service_delivery_dislike_option_select))
            }
            optionContainer.addView(imageView)

            optionContainer.foreground = getDrawable(R.drawable.pa_selector_service_delivery_dislike_option)
            // The listener receives the whole container as well as the row index, so it can reach
            // the other rows too.
            optionContainer.setOnClickListener(ReportDislikeClickListener(this, container, index))

            container.addView(optionContainer)
        }
        builder.params.view = container
        builder.addPositiveButton(R.string.pa_sure, this)
        builder.addNegativeButton(R.string.pa_cancel, this)
        // Whether the dialog closes through a button, back or an outside tap, the activity ends
        // with it and is not left behind as an empty screen.
        builder.setOnDismissListener { finish() }
        builder.showDialog()
    }

    public override fun onResume() {
        super.onResume()
        // If building the params throws, the error is logged and no exposure is sent; with no
        // service info an empty map is still tracked.
        val refParams = try {
            buildReportParams()
        } catch (e: Exception) {
            Log.e(TAG, e.message.toString())
            null
        } ?: return
        AnalyticsTracker.trackExpose("603.1.6.1.34824", refParams)
    }

    override fun onClick(dialog: DialogInterface?, which: Int) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Blocks data updates for a window of 10000 starting at the current elapsed realtime,
            // so the feedback is not immediately overwritten by a refresh.
            ServiceDeliveryDataProcessor.getInstance().setForbidUpdate(SystemClock.elapsedRealtime(), 10000)
            val intent = Intent("com.miui.servicedelivery.dislikeFeedback")
            intent.putExtra("instanceIds", getIntent().getStringArrayExtra("instanceIds"))
            intent.putExtra("dislikeOptionIndex", dislikeOptionIndex)
            sendBroadcast(intent)
            // The same instance ids that were broadcast are removed from the processor's cache.
            ServiceDeliveryDataProcessor.getInstance().removeCacheIntentInstance(getIntent().getStringArrayExtra("instanceIds"))
            TaskScheduler.post(ReportActionRunnable(this, 3))

            var reportParams: HashMap<String, Any>? = null
            try {
                reportParams = buildReportParams()
                // Worked example: index 2 gives dislikeOptionValues[2] + 1 = 3. An index of -1, or
                // any index of 3 or more, gives 0. The bound of 3 matches the size of
                // dislikeOptionValues.
                val dislikeReason = if (dislikeOptionIndex != -1 && dislikeOptionIndex < 3) {
                    dislikeOptionValues[dislikeOptionIndex] + 1
                } else {
                    0
                }
                reportParams["dislike_reason"] = dislikeReason
            } catch (e: Exception) {
                Log.e(TAG, e.message.toString())
            }
            // reportParams is null only when buildReportParams itself threw; in that case no click
            // event is sent.
            if (reportParams != null) {
                AnalyticsTracker.trackClick("603.1.20.1.34826", reportParams)
            }
        }
    }

    /**
     * Collects the analytics fields for exposure and click. It returns an empty map when there is
     * no service info. Reading a listed key that is absent from the JSON throws, which both
     * callers catch and log.
     */
    fun buildReportParams(): HashMap<String, Any> {
        val params = HashMap<String, Any>()
        intentServiceInfo?.let { intentServiceInfo ->
            val extraInfo = intentServiceInfo.extraInfo
            val topicName = extraInfo?.get("topicName")?.asString
            var topicSubcategory = ""
            // Only a topic name with exactly three dot-separated parts yields a subcategory, the
            // middle one: "a.b.c" gives "b". Any other shape leaves it empty.
            val split = topicName?.split(".")
            if (split != null && split.size == 3) {
                topicSubcategory = split[1]
            }
            params["self_component_staus"] = intent.getStringExtra("self_component_staus") ?: ""
            // The offset is shifted by one, so a missing extra (-1) is reported as 0 and offset 0
            // as 1.
            params["self_component_service_offset"] = intent.getIntExtra("self_component_service_offset", -1) + 1
            params["self_component_topic_subcategory"] = topicSubcategory
            intentServiceInfo.intentionProperty?.let {
                params["self_component_intentId"] = it["intentId"].asString
                params["self_component_service_subCategory"] = it["subCategory"].asString
                params["self_component_service_name"] = it["name"].asString
                params["self_component_service_category"] = it["category"].asString
            }
            val gson = Gson()
            params["self_component_service_ranking"] = gson.toJson(intentServiceInfo.ranking)
            val intentCardList = intentServiceInfo.intentCardList
            if (!intentCardList.isNullOrEmpty()) {
                // Only the first card's expose type is reported.
                val targetExposeTypeRaw = intentCardList[0].targetExposeType
                params["self_component_targetExposeType"] = ServiceDeliveryTracker.getTargetExposeType(targetExposeTypeRaw)
            }
            extraInfo?.let {
                params["self_component_service_expId"] = it["expId"].asString
                params["self_component_service_traceId"] = it["traceId"].asString
                params["self_component_service_domain"] = it["domain"].asString
            }
            params["self_component_service_topicName"] = topicName ?: ""
            // -2 is reported when the launching intent carries no screen location.
            params["screen_location"] = intent.getIntExtra("screen_location", -2)
            params["component_default_source"] = "非默认"
            params["self_design_new"] = ""

            // The common card params are merged last, so any key they share with the fields above
            // overwrites them. A parse failure is logged and the fields already set are kept.
            intent.getStringExtra("cardCommonParam")?.also {
                if (it.isNotEmpty()) {
                    try {
                        params.putAll(Gson().fromJson(it, HashMap::class.java) as HashMap<String, Any>)
                    } catch (e: Exception) {
                        Log.e(TAG, e.message.toString())
                    }
                }
            }
        }
        return params
    }
}
