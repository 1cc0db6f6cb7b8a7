/*
 * Supplies the user's nickname to the anniversary widget, preferring a copy kept in preferences
 * and otherwise asking the server. getCachedNickname reads the stored nickname and its expiry time
 * and returns the stored value while it is still current. When the cache is stale, it calls
 * fetchNickname and saves a non-empty result with a new expiry two hours ahead. fetchNickname runs
 * the request synchronously with execute() and yields an empty string unless both the HTTP code
 * and the body status are 200. Any failure ends with an empty string from getCachedNickname.
 */
package anniversary.widget

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.zalneza.service
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceIds
import com.miui.personalassistant.utils.PreferenceUtils
import prefs.DataStoreWriter

object AnniversaryNicknameHelper {

    private const val TAG = "AnniversaryWidgetHelper"

    // 首选项的键名
    private const val KEY_NICKNAME = "user_nickname"
    private const val KEY_EXPIRATION_TIME = "user_nickname_expiration_time"
    /**
     * 2 * 60 * 60 * 1000 = 7,200,000 ms, added to the current time when a fresh nickname is
     * stored.
     */
    private const val CACHE_EXPIRATION_DURATION = 2 * 60 * 60 * 1000 // 缓存有效期为2个小时


    fun getCachedNickname(): String {
        // 尝试从缓存加载昵称
        AppLog.info(TAG, "getCachedNickname")
        try {
            val cachedNickname = PreferenceUtils.reader.getString(KEY_NICKNAME, null)
            // A missing expiry defaults to 0, which is always in the past, so the cache counts as
            // invalid.
            val expirationTime = PreferenceUtils.reader.getLong(KEY_EXPIRATION_TIME, 0)
            // 如果缓存的昵称不为空且未过期
            if (cachedNickname != null && System.currentTimeMillis() < expirationTime) {
                // 返回缓存的昵称
                AppLog.info(TAG, "getCachedNickname cache is valid")
                return cachedNickname
            }
            AppLog.info(TAG, "getCachedNickname cache is invalid")
            // 调用接口获取最新的昵称
            val newNickname = fetchNickname()
            // An empty result is returned without caching, so the next call tries the network
            // again.
            if (newNickname.isEmpty()) return newNickname
            // 将新的昵称保存到缓存
            AppLog.info(TAG, "saveNicknameToCache")
            // A failed write is only logged; the fetched nickname is still returned.
            try {
                DataStoreWriter.putString(KEY_NICKNAME, newNickname)
                DataStoreWriter.putLong(KEY_EXPIRATION_TIME, System.currentTimeMillis() + CACHE_EXPIRATION_DURATION)
            } catch (e: Exception) {
                AppLog.error(TAG, "saveNicknameToCache exception $e")
            }
            return newNickname
        } catch (e: Exception) {
            // Errors from reading preferences or from the request thrown by fetchNickname land
            // here, and the method returns "".
            AppLog.error(TAG, "getCachedNickname exception $e")
        }
        return ""
    }



    /**
     * Sends the OAID twice together with a fixed id and returns the body's data. Exceptions from
     * execute() are not caught here, so they reach the caller.
     */
    fun fetchNickname(): String {
        var nickname = ""
        val response = service.getNickname(
            DeviceIds.getOAID(PAApplication.instance),
            "1062050393380357120",
            DeviceIds.getOAID(PAApplication.instance)
        ).execute()
        // The full body goes only to the debug log, while the info log records just the code.
        AppLog.debug(TAG, "getUserNickName result,${response.code()},${response.body()}")
        AppLog.info(TAG, "getUserNickName result,${response.code()}")
        if (response.code() == 200 && response.body() != null) {
            val body = response.body()
            if (body?.status == 200) {
                AppLog.info(TAG, "getUserNickName status is 200")
                // A null data field also yields "".
                nickname = body?.data ?: ""
            } else {
                AppLog.info(TAG, "getUserNickName status not 200")
            }
        } else {
            AppLog.info(TAG, "getUserNickName response not 200 or body is null")
        }
        return nickname
    }
}
