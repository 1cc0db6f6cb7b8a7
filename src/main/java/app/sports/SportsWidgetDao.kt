/*
 * Declares the Room queries for the t_widget table, where rows are looked up by appWidgetId or by
 * originWidgetId. SportsWidgetDaoImpl implements each method with the same SQL.
 */
package app.sports

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.miui.personalassistant.service.sports.entity.SportsWidget

@Dao
interface SportsWidgetDao {
    @Query("SELECT * FROM t_widget")
    suspend fun loadAllWidgets(): List<SportsWidget>?

    @Query("SELECT * FROM t_widget WHERE appWidgetId = :appWidgetId")
    fun getWidgetByAppWidgetId(appWidgetId: Int): SportsWidget?

    @Query("UPDATE t_widget SET content = :content WHERE appWidgetId = :appWidgetId")
    fun updateWidgetContent(appWidgetId: Int, content: String)

    /**
     * Same SQL as loadAllWidgets, but blocking.
     */
    @Query("SELECT * FROM t_widget")
    fun getAllWidgets(): ArrayList<SportsWidget>

    @Insert
    fun insertWidget(widget: SportsWidget)

    /**
     * The parameter order differs from the placeholder order: nextId fills SET and widgetId fills
     * WHERE.
     */
    @Query("UPDATE t_widget SET appWidgetId = :nextId WHERE originWidgetId = :widgetId")
    fun updateWidgetIds(widgetId: Int, nextId: Int)

    @Query("SELECT * FROM t_widget WHERE originWidgetId = :originWidgetId")
    fun getWidgetByOriginId(originWidgetId: Int): SportsWidget?
}
