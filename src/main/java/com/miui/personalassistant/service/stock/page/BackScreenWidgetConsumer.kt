/*
 * Decides, once the consumer is called, whether to start loading stock data, show the settings
 * fragment's stock info container and post the rear stock notification. It first requires the
 * fragment to be attached and to have a view. It then takes the new back-screen path when a system
 * property (default true) is set and the OS version code is at least 4. Otherwise it falls back to
 * a saved checkbox preference, and that path also writes a secure setting.
 */
package com.miui.personalassistant.service.stock.page

import android.content.Context
import android.os.SystemProperties
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.core.util.Consumer
import com.miui.personalassistant.utils.DeviceVersionUtils
import stock.rear.StockRearNotifier
import executor.TaskExecutor

class BackScreenWidgetConsumer(val context: Context, val stockSettingFragment: StockSettingFragment,
                               val cardHelper: StockViewModel) : Consumer<Boolean?> {
    override fun accept(isWidgetAdded: Boolean?) {
        // Returns early because every later step reaches into the fragment's view hierarchy
        // through stockInfoContainer.
        if (!stockSettingFragment.isAdded || stockSettingFragment.view == null) {
            Log.w("StockSettingFragment", "createOrUpdateWidget: Fragment view is unavailable")
            return
        }
        val supportAppCard = SystemProperties.getBoolean("persist.sys.app.widget.enable", true)
        val osVersion = DeviceVersionUtils.getMiuiOsVersionCode()
        // Both conditions must hold. For example, the property true with version code 3 gives
        // false, and the code drops to the preference path.
        val isNewBackScreen = supportAppCard && osVersion >= 4
        Log.i("BackScreenBridge", "isNewBackScreen: $isNewBackScreen, supportAppCard=$supportAppCard, osVersion=$osVersion")
        if (isNewBackScreen) {
            // Reading recommendData is handed to TaskExecutor rather than done inline here.
            TaskExecutor.execute { cardHelper.recommendData }
            stockSettingFragment.stockInfoContainer.visibility = View.VISIBLE
            StockRearNotifier.showStockNotification(Int.MIN_VALUE, context)
            return
        }
        // Reads the app's default-named preferences file ("<package>_preferences"). The default of
        // false means nothing happens if the checkbox was never saved.
        val rear_stock_enabled = context.getSharedPreferences("${context.packageName}_preferences",
                Context.MODE_PRIVATE).getBoolean("rear_stock_checkbox", false)
        if (rear_stock_enabled) {
            TaskExecutor.execute { cardHelper.recommendData }
            stockSettingFragment.stockInfoContainer.visibility = View.VISIBLE
            // Only this fallback path writes the reminder flag as 1 before notifying.
            Settings.Secure.putInt(context.contentResolver, "key_back_screen_rear_stock_reminder_enabled", 1)
            StockRearNotifier.showStockNotification(Int.MIN_VALUE, context)
        }
    }
}
