/*
 * Hosts one feature page chosen by a string key from the launching intent. onCreate reads the
 * intent extras into local values, copies them into the shared arguments Bundle and then calls
 * handleFeatureFragment. The "from" extra decides which extras are read: when it equals the fixed
 * marker only the feature type is taken, otherwise the event type and permission flag are read as
 * well. handleFeatureFragment builds the matching AbsFeatureFragment, titles the action bar from
 * it, hands it that Bundle and places it in the feature container. An empty or unrecognised
 * feature type closes the activity instead of showing a page.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.ActionBar
import androidx.core.widget.NestedScrollView
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.anniversary.page.AnniversaryFragment
import com.miui.personalassistant.service.zalneza.attendance.page.AttendanceFragment
import com.miui.personalassistant.service.zalneza.boarding.page.BoardingReminderFragment
import com.miui.personalassistant.service.zalneza.class_schedule.ClassScheduleFragment
import com.miui.personalassistant.service.zalneza.common.ui.AbsFeatureFragment
import com.miui.personalassistant.service.zalneza.countdown.page.CountDownFragment
import com.miui.personalassistant.service.zalneza.flag.page.FlagFragment
import com.miui.personalassistant.service.zalneza.food.page.FoodFragment
import com.miui.personalassistant.service.zalneza.iot.page.IotFragment
import com.miui.personalassistant.service.zalneza.medicine.page.MedicineFragment
import com.miui.personalassistant.service.zalneza.menstruation.page.MenstruationFragment
import com.miui.personalassistant.service.zalneza.metro_code.page.MetroCodeFragment
import com.miui.personalassistant.service.zalneza.park_asst.page.MiteTroFragment
import com.miui.personalassistant.service.zalneza.power_bank.PowerBankFragment
import com.miui.personalassistant.service.zalneza.restrict_driving.page.RestrictDrivingFragment
import com.miui.personalassistant.service.zalneza.scan.page.ScanFragment
import com.miui.personalassistant.service.zalneza.schedule.page.ScheduleFragment
import com.miui.personalassistant.service.zalneza.solar_terms.page.SolarTermsFragment
import com.miui.personalassistant.service.zalneza.travel.page.TravelFragment
import com.miui.personalassistant.service.zalneza.weather.page.WeatherFragment
import com.miui.personalassistant.utils.AppLog
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.m0_2

class FeatureActivity : AppCompatActivity() {
    private val tag = "FeatureActivity"

    /**
     * Set once in onCreate and read later by handleFeatureFragment; it stays empty when the intent
     * has no feature_type extra, which makes onCreate finish.
     */
    private var featureType: String = ""

    /**
     * Filled in onCreate before handleFeatureFragment runs, then attached as the fragment's
     * arguments under the keys feature_type, extra_event_type, requestPermission and fromWidget.
     */
    private val arguments = Bundle()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        m0_2.a(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLog.info(tag, "onCreate()")
        setContentView(R.layout.pa_zalneza_activity_feature)
        m0_2.a(this)
        val scrollView =
            findViewById<NestedScrollView>(R.id.nestedScrollView)

        // These keep their defaults (null, false, false) on the marker path, so that caller passes
        // only the feature type on to the fragment.
        var extraEventType: String? = null
        var requestPermission = false
        var fromWidget = false

        val from = intent.getStringExtra("from") ?: ""
        // from is never null here because of the elvis default, and the comparison is by content.
        if(TextUtils.equals(from, "小爱建议设置页")){
            featureType = intent.getStringExtra("feature_type") ?: ""
        }else{
            AppLog.info(tag, "checkParamValid featureDetail = null")
            featureType = intent.getStringExtra("feature_type") ?: ""
            extraEventType = intent.getStringExtra("extra_event_type")
            requestPermission = intent.getBooleanExtra("requestPermission", false)
            // For example, feature_type "weather" gives fromWidget true, while a missing extra
            // gives "" and false.
            fromWidget = featureType.isNotEmpty()
        }

        checkParamValid(featureType, extraEventType, requestPermission, fromWidget)
        arguments.putString("feature_type", featureType)
        // A null event type is stored as an empty string, so the fragment never reads null for
        // this key.
        arguments.putString("extra_event_type", extraEventType ?: "")
        arguments.putBoolean("requestPermission", requestPermission)
        arguments.putBoolean("fromWidget", fromWidget)
        // This check runs after the Bundle is complete, so the fragment receives every key; an
        // empty type finishes without adding any fragment.
        if (featureType.isNotEmpty()) {
            handleFeatureFragment()
        } else {
            finish()
            return
        }


    }

    override fun onRestart() {
        AppLog.info(tag, "onRestart()")
        super.onRestart()
    }

    override fun onResume() {
        super.onResume()
        m0_2.a(this)
    }

    /**
     * Only writes the four values to the log; it neither checks nor changes them, so onCreate
     * carries on whatever it receives.
     */
    private fun checkParamValid(
        featureType: String?,
        extraEventType: String?,
        requestPermission: Boolean,
        fromWidget: Boolean
    ) {
        AppLog.info(
            tag,
            "checkParamValid params, \nfeatureType = $featureType, \n" +
                    "extraEventType = $extraEventType, \n" +
                    "requestPermission = $requestPermission, \n" +
                    "fromWidget = $fromWidget"
        )
    }

    /**
     * Builds a new fragment for featureType on each call; for example "predict" yields
     * ScanFragment and "parking_assistant" yields MiteTroFragment, while any key not listed
     * reaches the else branch and gives null.
     */
    private fun handleFeatureFragment() {
        // Maps the feature type to the page that shows it
        val fragment: AbsFeatureFragment? = when (featureType) {
            "restrict_driving" -> RestrictDrivingFragment()
            "menstrual" -> MenstruationFragment()
            "anniversary" -> AnniversaryFragment()
            "medicine" -> MedicineFragment()
            "travel" -> TravelFragment()
            "boarding_reminder" -> BoardingReminderFragment()
            "schedule" -> ScheduleFragment()
            "metro_code" -> MetroCodeFragment()
            "predict" -> ScanFragment()
            "solar_terms" -> SolarTermsFragment()
            "iot" -> IotFragment()
            "flag" -> FlagFragment()
            "food" -> FoodFragment()
            "power_bank" -> PowerBankFragment()
            "parking_assistant" -> MiteTroFragment()
            "weather" -> WeatherFragment()
            "countdown" -> CountDownFragment()
            "class_schedule" -> ClassScheduleFragment()
            "attendance" -> AttendanceFragment()
            else -> {
                AppLog.error("FragmentFactory", "build fragment failed: Unknown feature type = $featureType")
                null
            }
        }
        // An unknown key ends the activity here, before the action bar or the fragment manager is
        // touched.
        if (fragment == null) {
            AppLog.error(tag, "unknown feature type = $featureType")
            AppLog.error(tag, "handleFeatureFragment failed finish current page")
            finish()
            return
        }
        // The title comes from the fragment itself, so the fragment has to exist first; with no
        // action bar the title step is skipped.
        val supportActionBar: ActionBar? = appCompatActionBar
        if (supportActionBar != null) {
            supportActionBar.setTitle(fragment.getFeatureDescription())
        }
        // Arguments are set before the fragment is added to the manager, which is when a
        // fragment's arguments may still be set.
        fragment.setArguments(arguments)
        val transaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in feature_container_fl, so the container ends up
        // holding only this page; commit schedules the change rather than running it at once.
        transaction.replace(R.id.feature_container_fl, fragment, null)
        transaction.commit()
    }
}
