package widget

import android.content.Context
import com.miui.personalassistant.database.dao.WidgetInfoDao
import com.miui.personalassistant.database.repository.PADatabase

/**
 * Hands out the widget table of the app's database (PADatabase), under the names its callers use:
 * get, getInstance and getDatabase all give the one provider of the application's database.
 */
class WidgetInfoDaoProvider private constructor(private val database: PADatabase) {

    val widgetInfoDao: WidgetInfoDao
        get() = database.widgetInfoDao()

    companion object {
        @Volatile
        private var sInstance: WidgetInfoDaoProvider? = null

        @JvmStatic
        fun getInstance(context: Context): WidgetInfoDaoProvider =
            sInstance ?: synchronized(this) {
                sInstance ?: WidgetInfoDaoProvider(PADatabase.getInstance(context.applicationContext ?: context))
                    .also { sInstance = it }
            }

        @JvmStatic
        fun get(context: Context): WidgetInfoDaoProvider = getInstance(context)

        @JvmStatic
        fun getDatabase(context: Context): WidgetInfoDaoProvider = getInstance(context)
    }
}
