package app.network.interceptor

import android.content.Context
import com.miui.personalassistant.core.cta.CtaUtils
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException

/**
 * Lets a request reach the network only once the user has granted the app's consent; before that
 * the call fails with an IOException and nothing leaves the device.
 */
class NetPermInterceptor(private val context: Context) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        if (!CtaUtils.isCtaAgreed(context)) {
            throw IOException("network not permitted: consent not granted")
        }
        return chain.proceed(chain.request())
    }
}
