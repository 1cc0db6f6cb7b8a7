/*
 * Provides a Retrofit service for the TravelApi interface, built only when a travel application
 * callback is registered and the account client factory supplies a holder. If either is missing,
 * getTravelService returns null. The companion's volatile instance field is separate from this
 * lookup and is not read by getTravelService.
 */
package travel

import android.util.SparseArray
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.PAApplication.TravelCpBindLauncher
import com.miui.personalassistant.travelservice.TravelCenter
import app.network.retrofit.AccountClientFactory
import app.network.retrofit.RetrofitHolder
import travel.api.TravelApi

class TravelServiceLocator {

    init {
        // The array is created but not kept.
        SparseArray<Any>()
    }

    companion object {
        @Volatile
        @JvmField
        var instance: TravelServiceLocator? = null

        /**
         * The result is typed Any?, so callers must cast it to the TravelApi type themselves and
         * handle null.
         */
        @JvmStatic
        fun getTravelService(): Any? {
            var service: Any? = null
            val appCallback: TravelCpBindLauncher? = TravelCenter.applicationCallback
            if (appCallback != null) {
                val travelHolder: RetrofitHolder? = AccountClientFactory.getInstance(PAApplication.instance)
                if (travelHolder != null) {
                    service = travelHolder.getService(TravelApi::class.java)
                }
            }
            return service
        }
    }
}
