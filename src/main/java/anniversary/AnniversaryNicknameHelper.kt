/*
 * Returns the user's nickname, served from preferences while a stored expiry time is still ahead
 * and otherwise fetched synchronously from the network, then stored for two hours.
 * getCachedNickname owns the cache keys and expiry rule, while fetchNickname only performs the
 * request and unwraps the response. Every failure in either path ends as an empty string, so
 * callers never see an exception. Because the fetch uses a blocking call, getCachedNickname must
 * not run on a thread that cannot wait on network I/O.
 */
package anniversary

import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.network.zalneza.AnniversaryServiceLocator
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceIdUtils
import java.io.IOException
import torrolix.DataStoreWriter
import app.privacy.PreferenceStore

object AnniversaryNicknameHelper {
    @JvmStatic
    fun getCachedNickname(): String {
        AppLog.info("AnniversaryWidgetHelper", "getCachedNickname")
        return try {
            val prefs = PreferenceStore.prefs
            val cachedName = prefs.getString("user_nickname", null)
            // A missing expiry reads as 0, which the current time always exceeds, so a name stored
            // without a time counts as expired.
            val expirationTime = prefs.getLong("user_nickname_expiration_time", 0L)
            
            // The cache is used only when a name exists and the time is strictly before the
            // expiry; reaching the expiry instant exactly triggers a refetch.
            if (cachedName != null && System.currentTimeMillis() < expirationTime) {
                AppLog.info("AnniversaryWidgetHelper", "getCachedNickname cache is valid")
                cachedName
            } else {
                AppLog.info("AnniversaryWidgetHelper", "getCachedNickname cache is invalid")
                // An empty result is not cached, so the next call fetches again. An IOException
                // skips the save and returns "".
                val newName = fetchNickname()
                if (newName.isEmpty()) return newName
                AppLog.info("AnniversaryWidgetHelper", "saveNicknameToCache")
                try {
                    DataStoreWriter.putString("user_nickname", newName)
                    // 7200000 ms is two hours; a name saved at t=1000000 stays valid until
                    // t=8200000.
                    DataStoreWriter.putLong("user_nickname_expiration_time", System.currentTimeMillis() + 7200000L)
                } catch (e: Exception) {
                    // A failed save is only logged, and the fetched name is still returned, so the
                    // next call will fetch again.
                    AppLog.error("AnniversaryWidgetHelper", "saveNicknameToCache exception $e")
                }
                newName
            }
        } catch (e: Exception) {
            // Catches failures from reading preferences and the IOException that fetchNickname may
            // throw.
            AppLog.error("AnniversaryWidgetHelper", "getCachedNickname exception $e")
            ""
        }
    }

    /**
     * Blocks on the request via execute(), throws IOException on transport failure, and returns
     * body.data only when both the HTTP code and the body's own status field are 200.
     */
    @JvmStatic
    @Throws(IOException::class)
    fun fetchNickname(): String {
        val oaid = DeviceIdUtils.getOaid(PAApplication.instance)
        val oaid2 = DeviceIdUtils.getOaid(PAApplication.instance)
        val response = AnniversaryServiceLocator.service.getNickname(oaid, "YOUR_APP_ID", oaid2).execute()
        val code = response.code()
        val body = response.body()

        AppLog.debug("AnniversaryWidgetHelper", "getUserNickName result,$code,$body")
        AppLog.info("AnniversaryWidgetHelper", "getUserNickName result,$code")
        if (code == 200 && body != null) {
            if (body.status == 200) {
                AppLog.info("AnniversaryWidgetHelper", "getUserNickName status is 200")
                return body.data
            }
            AppLog.info("AnniversaryWidgetHelper", "getUserNickName status not 200")
        } else {
            AppLog.info("AnniversaryWidgetHelper", "getUserNickName response not 200 or body is null")
        }
        return ""
    }
}
