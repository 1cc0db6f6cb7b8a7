/*
 * Decides whether the movie reminder may be switched on, based on whether the wallet package is
 * installed and how new it is. If the wallet is missing, it starts an install page and refuses. If
 * its version code is below the minimum, it posts an upgrade dialog on the fragment's lifecycle
 * scope and refuses. Otherwise it allows. The dialog is shown asynchronously, so the false result
 * is returned before the user answers.
 */
package com.miui.personalassistant.service.zalneza.setting.model

import androidx.lifecycle.lifecycleScope
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.AppWidgetUtil
import com.miui.personalassistant.service.zalneza.common.util.DialogClickListener
import com.miui.personalassistant.service.zalneza.common.util.EmptyCancelListener
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.NoOpClickListener
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationFragment
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PackageUtils2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import miuix.appcompat.app.AlertDialog

object RecommSwitchChange {
    /**
     * Lowest accepted wallet version code: 20577543 fails the version check and 20577544 passes.
     */
    private const val MIN_SUPPORTED_MIWALLET_VERSION = 20577544

    /**
     * 电影提醒: 钱包版本未安装/未达到要求
     * @return 是否可继续开启
     */
    fun prepareMovieReminder(fragment: RecommendationFragment): Boolean {
        val miWalletPkg = "com.mipay.wallet"

        // Checked first, so the version lookup below runs only for an installed wallet.
        val isMiWalletInstalled = PackageUtils2.isAppInstalled(PAApplication.instance, miWalletPkg)
        AppLog.info("RecommSwitchChange", "prepareMovieReminder isMiWalletInstalled:$isMiWalletInstalled")
        if (!isMiWalletInstalled) {
            LaunchUtils.startJumpInstallActivity(
                PAApplication.instance,
                miWalletPkg,
                PAApplication.instance.getString(R.string.pa_feature_recomm_life_item_movie_reminder_title),
                "\u5c0f\u7231\u5efa\u8bae\u8bbe\u7f6e\u9875",
                title = PAApplication.instance.getString(R.string.pa_comm_install_app_wallet)
            )
            // Returns without waiting for the install flow to finish.
            return false
        }

        val walletVersionCode = AppWidgetUtil.getVersionCodeByPackage(PAApplication.instance, miWalletPkg)
        AppLog.info("RecommSwitchChange", "prepareMovieReminder currWalletVersionCode:$walletVersionCode, minSupportedVersion:$MIN_SUPPORTED_MIWALLET_VERSION")
        // Example: an installed version code of 20000000 is below 20577544, so the dialog path
        // runs.
        if (walletVersionCode < MIN_SUPPORTED_MIWALLET_VERSION) {
            // Runs on the main thread inside the fragment's lifecycle scope, so the dialog work is
            // tied to that fragment.
            fragment.lifecycleScope.launch(Dispatchers.Main) {
                // If the fragment has no activity when the coroutine runs, no dialog appears.
                fragment.activity?.let { activity ->
                        val title: String = PAApplication.instance.getString(R.string.pa_feature_dialog_app_upgrade_title)
                        // Fills the upgrade template with the wallet name and the movie reminder
                        // title.
                        val message: String = StringUtils.getFormattedStringArgs(
                            R.string.pa_feature_dialog_app_upgrade_message_template,
                            PAApplication.instance.getString(R.string.pa_comm_wallet),
                            PAApplication.instance.getString(R.string.pa_feature_recomm_life_item_movie_reminder_title)
                        )
                        val negativeButton: String = PAApplication.instance.getString(R.string.pa_cancel)
                        val positiveButton: String = PAApplication.instance.getString(R.string.pa_comm_download_to_install)
                        val installClickListener = InstallClickListener(activity)
                        // Both buttons use one install listener; the cancel button wraps it in
                        // NoOpClickListener.
                        val negativeListener = NoOpClickListener(installClickListener)


                        AlertDialog.a_2(
                            activity,
                            R.style.AlertDialog_Theme_DayNight).apply {
                            g(R.drawable.pa_wallet_icon)
                            z(title)
                            k(message)
                            e()
                            n(negativeButton, negativeListener)
                            v(positiveButton, DialogClickListener(installClickListener, 0))
                            C().setOnCancelListener(EmptyCancelListener())
                        }
                }
            }

            // Returns false at once, before the dialog is shown or answered.
            return false
        }

        // Reached only when the wallet is installed and its version code is at least the minimum.
        return true
    }
}
