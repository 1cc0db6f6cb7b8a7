/*
 * Opens after a travel notification tap, reads trip details from its intent, launches the matching
 * page and then finishes. The work runs in a lifecycleScope coroutine on the IO dispatcher. For
 * flights, sources 1, 4 and 5 open a URL chosen from the deeplink, qa and h5 extras, and any other
 * source goes through TravelCenter.umeJumpHelper. For trains, the page is a deeplink or web URL
 * depending on an installed app, or the CP bind flow when the source needs authority that is
 * missing.
 */
package com.miui.personalassistant.travelservice.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import androidx.annotation.CallSuper
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.miui.personalassistant.travelservice.TravelCenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class TravelNotificationJumpActivity : AppCompatActivity() {
    companion object {
        private const val TAG = "travelService_TravelNotificationJumpActivity"

        @JvmStatic
        fun isPackageInstalled(context: Context): Boolean {
            val pm = context.packageManager
            val info = try {
                pm.getPackageInfo("com.norsabex.android.msky.app", 0)
            } catch (e: Exception) {
                Log.i(TAG, "isPackageInstalled: ", e)
                return false
            }
            return info != null
        }
    }

    @CallSuper
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Passes 0 as the window animation resource, so no window animation style applies to this
        // pass-through activity.
        window.setWindowAnimations(0)

        lifecycleScope.launch(Dispatchers.IO) {
            // Missing int extras become -1, so an absent travel_type falls to the else branch
            // below; missing strings become empty.
            val requestCode = intent.getIntExtra("request_code", -1)
            val notificationId = intent.getIntExtra("notification_id", -1)
            val travelType = intent.getIntExtra("travel_type", -1)
            val travelSource = intent.getIntExtra("travel_source", -1)
            val cardId = intent.getStringExtra("card_id") ?: ""
            val travelId = intent.getStringExtra("travel_id") ?: ""
            val deeplinkUrl = intent.getStringExtra("deeplink_url") ?: ""
            val webUrl = intent.getStringExtra("web_url") ?: ""
            val h5Url = intent.getStringExtra("h5_url") ?: ""
            val qaUrl = intent.getStringExtra("qa_url") ?: ""
            val travelDate = intent.getStringExtra("travel_date") ?: ""
            val travelNumber = intent.getStringExtra("travel_number") ?: ""
            val trainH5Url = intent.getStringExtra("train_h5_url") ?: ""

            // whether the 12306 app is installed
            val context: Context? = this@TravelNotificationJumpActivity
            val is12306Installed = if (context == null) {
                Log.e("Travel.TravelDeviceUtil", "isPackageInstalled err: context = null")
                false
            } else {
                // getPackageInfo throws when the package is absent, which is reported as not
                // installed.
                try {
                    context.packageManager.getPackageInfo("com.MobileTicket", 0) != null
                } catch (e: Exception) {
                    Log.e("Travel.TravelDeviceUtil", "isPackageInstalled err", e)
                    false
                }
            }
            Log.i(
                TAG, buildString {
                    append("notificationClick: travelType=")
                    append(travelType)
                    append(", travelSource=")
                    append(travelSource)
                    append(", requestCode=")
                    append(requestCode)
                    append(", notificationId=")
                    append(notificationId)
                    append(", is12306Installed=")
                    append(is12306Installed)
                })

            when (travelType) {
                // flight
                1 -> {
                    // Sources 1, 4 and 5 open a URL directly; every other source delegates to
                    // umeJumpHelper.
                    if (travelSource == 1 || travelSource == 4 || travelSource == 5) {
                        TravelCenter.authority.isUmeAuthority()
                        val isUmeInstalled = isPackageInstalled(this@TravelNotificationJumpActivity)
                        var jumpUrl: String? = deeplinkUrl
                        // The deeplink is kept only when it is non-empty and the package is
                        // installed; otherwise qaUrl wins, then h5Url, then null. Example:
                        // deeplink set but not installed, qa empty, h5 "y" gives "y".
                        if (deeplinkUrl.isEmpty() || !isUmeInstalled) {
                            jumpUrl = if (qaUrl.isEmpty()) {
                                if (h5Url.isEmpty()) {
                                    Log.i(TAG, "because h5Url is empty, so can not jump page")
                                    null
                                } else {
                                    h5Url
                                }
                            } else {
                                qaUrl
                            }
                        }
                        // A null or empty choice launches nothing and only logs.
                        if (!jumpUrl.isNullOrEmpty()) {
                            try {
                                val jumpIntent = Intent(Intent.ACTION_VIEW, Uri.parse(jumpUrl))
                                jumpIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                startActivity(jumpIntent)
                            } catch (e: Exception) {
                                Log.i(TAG, "launchUmeAndCrgtPage: ", e)
                            }
                        } else {
                            Log.i(TAG, "launchUmeAndCrgtPage: empty")
                        }
                    } else {
                        // cache the android id once
                        if (DeviceIdCache.androidId.isEmpty() && context != null) {
                            synchronized(DeviceIdCache.androidId) {
                                if (DeviceIdCache.androidId.isEmpty()) {
                                    DeviceIdCache.androidId = Settings.Secure.getString(
                                        context.contentResolver,
                                        Settings.Secure.ANDROID_ID
                                    ) ?: ""
                                }
                            }
                        }
                        val androidId = DeviceIdCache.androidId
                        // Falls back to an empty secret when there is no bind info or no secret in
                        // it.
                        val clientSecret = TravelCenter.authority.umeBindInfo.get()?.clientSecret ?: ""
                        val isAuthorized = TravelCenter.authority.isUmeAuthority()
                        val isUmeInstalled = isPackageInstalled(this@TravelNotificationJumpActivity)
                        TravelCenter.umeJumpHelper.jumpIntent(
                            this@TravelNotificationJumpActivity,
                            requestCode,
                            cardId,
                            androidId,
                            clientSecret,
                            isAuthorized,
                            isUmeInstalled
                        )
                    }
                }

                // train
                2 -> {
                    val isTravelEnabled = TravelCenter.authority.isCrgtAuthority()
                    // Reads as (source not 1, 4 or 5) or authorized: other sources always open the
                    // page, while 1, 4 and 5 need CRGT authority. Example: source 4 without
                    // authority goes to the bind flow.
                    if (travelSource != 1 && travelSource != 4 && travelSource != 5 || isTravelEnabled) {
                        // The deeplink is used only when the checked app is installed; otherwise
                        // the web URL. Both are trimmed before parsing.
                        val uri = Uri.parse((if (is12306Installed) deeplinkUrl else webUrl).trim())
                        try {
                            Log.d(TAG, "TrainPage: uri=$uri")
                            val trainIntent = Intent(Intent.ACTION_VIEW, uri)
                            trainIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                            trainIntent.addCategory(Intent.CATEGORY_BROWSABLE)
                            startActivity(trainIntent)
                        } catch (e: Exception) {
                            Log.e(TAG, "launchTrainPage: error!", e)
                        }
                    } else {
                        // Nothing happens when no applicationCallback is set.
                        TravelCenter.applicationCallback?.launchTravelCpBind(this@TravelNotificationJumpActivity, true)
                    }
                }

                else -> {
                    Log.i(TAG, "onReceive: travel type not match")
                }
            }
            // Runs after every branch, including failed launches and unknown travel types, so the
            // activity never stays open.
            finish()
        }
    }
}
