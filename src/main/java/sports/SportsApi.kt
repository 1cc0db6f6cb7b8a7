package sports

import com.miui.personalassistant.service.sports.entity.SportsRequest
import com.miui.personalassistant.service.sports.entity.club.allclub.ContentAllClub
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav
import com.miui.personalassistant.service.sports.entity.club.favclub.ContentFavClub
import com.miui.personalassistant.service.sports.entity.match.PageMatchContent
import com.miui.personalassistant.service.sports.entity.match.SportsWidgetContent
import com.miui.personalassistant.service.sports.entity.service.ContentUpgrade
import com.miui.personalassistant.service.sports.entity.service.ServiceDescription

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The sports widget's service on the verca.xpa hosts (PAApplication registers them). Each call
 * posts the widget's SportsRequest; the calls are the ones SportsRequestHelper, SportsStorageHelper
 * and the AI sports handler make.
 */
interface SportsApi {
    @POST("/cpa/sports/matches")
    fun getMatches(@Body request: SportsRequest): Call<SportsWidgetContent>

    @POST("/cpa/sports/upgrade")
    fun getUpgrade(@Body request: SportsRequest): Call<ContentUpgrade>

    /** Follow state sync: the body's fav info says what the user follows now. */
    @POST("/cpa/sports/watch")
    fun getWatchCall(@Body request: SportsRequest): Call<ContentFav>

    /** The service line shown in the widget's title bar. */
    @POST("/cpa/sports/service")
    fun requestServiceDescription(@Body request: SportsRequest): Call<ServiceDescription>

    /** Every follow at once (fav info type 3), sent the first time a widget shows. */
    @POST("/cpa/sports/favAll")
    fun uploadAllFavs(@Body request: SportsRequest): Call<ContentFav>

    @POST("/cpa/sports/clubs")
    suspend fun getAllClubs(@Body request: SportsRequest): ContentAllClub?

    @POST("/cpa/sports/fav")
    suspend fun fav(@Body request: SportsRequest): ContentFav?

    @POST("/cpa/sports/favClubs")
    suspend fun getFavClubs(@Body request: SportsRequest): ContentFavClub?

    @POST("/cpa/sports/matchesAndLeague")
    suspend fun getMatchesAndLeagueDetails(@Body request: SportsRequest): PageMatchContent?

    @POST("/cpa/sports/show")
    suspend fun show(@Body request: SportsRequest): ContentFav?
}
