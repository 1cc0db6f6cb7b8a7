package umesdk

import android.content.Context

/**
 * Stand-in for the flight partner's SDK entry (its init with the client key and with the client
 * secret). There is no partner service here: the key and secret are kept, and the secret init
 * answers its callback at once with no result.
 */
object UmeSdkHelper {

    @Volatile
    var isUmeSdkInit = false
        private set

    @Volatile
    var clientKey: String? = null
        private set

    @Volatile
    var clientSecret: String? = null
        private set

    fun initUmeSdk(context: Context, clientKey: String) {
        this.clientKey = clientKey
        isUmeSdkInit = true
    }

    fun initUmeSdkWithSecret(context: Context, clientSecret: String, callback: IUmeInitCallback?) {
        this.clientSecret = clientSecret
        callback?.onResult(null)
    }
}
