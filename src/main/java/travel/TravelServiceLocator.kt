package travel

import android.util.SparseArray
import com.miui.personalassistant.PAApplication.TravelBindLauncher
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

        @JvmStatic
        fun getTravelService(): Any? {
            var service: Any? = null
            val appCallback: TravelBindLauncher? = TravelCenter.appCallback
            if (appCallback != null) {
                val travelHolder: RetrofitHolder? = AccountClientFactory.getInstance(appCallback.app)
                if (travelHolder != null) {
                    service = travelHolder.getService(TravelApi::class.java)
                }
            }
            return service
        }
    }
}
