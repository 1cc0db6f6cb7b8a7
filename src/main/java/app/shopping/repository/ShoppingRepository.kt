/*
 * Fetches product recommendations and product jump links from a shopping API built by the account
 * client factory, through one lazily created shared instance. A product request is built from the
 * scene and model version, the installed shopping apps, and, for one scene, products already
 * shown. Each call runs synchronously on the calling thread, and Gson parses the response body.
 * Both network methods catch any exception and log it. They return null or an empty string
 * instead, so callers must treat those values as failure.
 */
package app.shopping.repository

import android.content.Context
import android.text.TextUtils
import android.util.Log
import app.shopping.api.ShoppingApi
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.shopping.model.bean.Product
import com.miui.personalassistant.service.shopping.model.bean.ShoppingAppItem
import com.miui.personalassistant.service.shopping.model.bean.ShoppingProductRequestParams
import com.miui.personalassistant.service.shopping.model.bean.ShoppingProducts
import com.miui.personalassistant.utils.MiscUtils
import java.util.Collections
import shopping.ShoppingPackageUtil
import shopping.ShownProductsUtil
import app.privacy.PreferenceStore
import app.network.retrofit.AccountClientFactory

class ShoppingRepository(context: Context) {

    val api: ShoppingApi =
        AccountClientFactory.getInstance(context).createRequest(ShoppingApi::class.java)

    companion object {
        // The anonymous TypeToken subclasses keep the full type, including the List element type,
        // so Gson parses into it.
        private val productsType = object : TypeToken<ShoppingProducts>() {}.type
        val appItemListType =
            object : TypeToken<List<ShoppingAppItem>>() {}.type

        fun buildRequestParams(
            scene: Int,
            modelVersion: Int
        ): ShoppingProductRequestParams {
            val shownIds: MutableList<Product> = ArrayList()
            // Only scene 2 with model version 1 sends the previously shown products. Scene 2 with
            // version 2, for example, sends an empty list.
            if (scene == 2 && modelVersion == 1) {
                @Suppress("UNCHECKED_CAST")
                shownIds.addAll(ShownProductsUtil.load() as ArrayList<Product>)
            }

            val appContext = PAApplication.instance

            val apiFromServer = ShoppingPackageUtil.api
            val appPackageList = PreferenceStore.prefs
                .getString("shopping_app_package_list")
            val packageList: MutableList<String?> = ArrayList()
            // A stored comma-separated list replaces the defaults. Trailing empty pieces are
            // dropped, so "a,b," yields two names.
            if (!TextUtils.isEmpty(appPackageList)) {
                Collections.addAll<String?>(packageList, *appPackageList!!.split(",".toRegex())
                    .dropLastWhile { it.isEmpty() }.toTypedArray())
            } else {
                // Default candidates used when nothing is stored.
                packageList.add("com.taobao.taobao")
                packageList.add("com.eg.android.AlipayGphone")
                packageList.add("com.xunmeng.pinduoduo")
                packageList.add("com.jingdong.app.mall")
            }
           var appList:MutableList<String?> = ArrayList()
            // Only packages installed on the device are sent, so the server sees that subset of
            // the candidates.
            for (i in packageList.indices) {
                if(MiscUtils.isPackageInstalled(appContext, packageList[i])){
                    appList.add(packageList[i])
                }
            }

            val shoppingInfo = ShoppingProductRequestParams.Info(
                scene, modelVersion, appList.filterNotNull(), shownIds
            )
            return ShoppingProductRequestParams(shoppingInfo)
        }

        @Volatile
        private var instance: ShoppingRepository? = null
        private val lock = Any()

        // Double-checked locking: the volatile field lets later calls skip the lock. The
        // application context is stored so the singleton does not hold an activity.
        fun getInstance(context: Context): ShoppingRepository {
            if (instance == null) {
                synchronized(lock) {
                    if (instance == null) {
                        instance = ShoppingRepository(context.applicationContext)
                    }
                }
            }
            return instance!!
        }
    }

    fun getShoppingProducts(scene: Int, modelVersion: Int): ShoppingProducts? {
        try {
            val call = api.getProducts(
                buildRequestParams(
                    scene, modelVersion
                )
            )
            val rsp = call.execute()
            if (rsp.isSuccessful) {
                // A non-successful response falls through to null, the same as an exception.
                return Gson().fromJson((rsp.body() as JsonObject), productsType)
            }
        } catch (e: Exception) {
            Log.e(
                "ShoppingRepository",
                "getShoppingResponse: error !", e
            )
        }
        return null
    }

    fun getJdDeepLink(
        channel: String,
        detailPageLink: String,
        couponLink: String,
        skuId: String
    ): String {
        try {
            val body = JsonObject()
            val info = JsonObject()
            info.addProperty("channel", channel)
            info.addProperty("detailPageLink", detailPageLink)
            info.addProperty("couponLink", couponLink)
            info.addProperty("skuId", skuId)
            body.add("info", info)
            val result = api.getProductJumpLink(body).execute()
            if (result.isSuccessful) {
                return Gson().fromJson(result.body() as String, String::class.java)
            }
        } catch (e: Exception) {
            Log.e("ShoppingRepository", "getShoppingJdDeepLink: error !", e)
        }
        // Any failure, including a non-successful response, yields an empty string rather than
        // null.
        return ""
    }
}
