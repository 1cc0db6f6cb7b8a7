/*
 * Wraps the sports service calls in one object: each method builds a SportsRequest from the
 * context, two ids and an optional InfoFav, gets a SportsApi from ServiceLocator, sends the
 * request and logs both the request and the reply. requestMatches and requestUpgrade run a call
 * with execute() on the caller's thread. The suspend methods build the request on Dispatchers.IO
 * and then call the api's methods directly. Every failure ends in a null return instead of a
 * thrown exception: a null or unsuccessful response, a null body, or any Exception. Callers must
 * therefore read null as "no data". Apart from TAG, no state is kept between calls.
 */
package com.miui.personalassistant.service.sports.datasource

import android.content.Context
import android.util.Log

import com.miui.personalassistant.service.sports.entity.SportsRequest
import com.miui.personalassistant.service.sports.entity.club.League
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.entity.club.allclub.ContentAllClub
import com.miui.personalassistant.service.sports.entity.club.fav.ContentFav
import com.miui.personalassistant.service.sports.entity.club.fav.InfoFav
import com.miui.personalassistant.service.sports.entity.club.favclub.ContentFavClub
import com.miui.personalassistant.service.sports.entity.match.PageMatchContent
import com.miui.personalassistant.service.sports.entity.match.SportsWidgetContent
import com.miui.personalassistant.service.sports.entity.service.ContentUpgrade

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import sports.SportsApi

import network.ServiceLocator

object SportsRequestHelper {
    /**
     * Taken from the class's simple name and used as the log tag for every message in this object.
     */
    private val TAG = SportsRequestHelper::class.java.simpleName

    /**
     * A new SportsApi is requested from ServiceLocator on each call and nothing is cached here, so
     * each request method pays for getInstance(context) and createRequest.
     */
    private fun createApi(context: Context): SportsApi {
        return ServiceLocator.getInstance(context).createRequest(SportsApi::class.java)
    }

    /**
     * Blocking request.
     */
    fun requestMatches(context: Context, widgetId: Int, cardId: Int): SportsWidgetContent? {
        // Match requests carry only the widget and card ids, so the InfoFav slot is null.
        val param = SportsRequest(context, widgetId, cardId, null)
        Log.i(TAG, "requestMatches, param: $param")
        try {
            val api = createApi(context)
            // execute() blocks until the response arrives or an exception is thrown, which is why
            // the method is marked as blocking.
            val response = api.getMatches(param).execute()
            // A null or unsuccessful response skips the body check and falls through to the
            // warning and the null return below.
            if (response != null && response.isSuccessful) {
                val content: SportsWidgetContent? = response.body()
                if (content == null) {
                    Log.w(TAG, "requestMatches, content == null")
                    return null
                }
                Log.i(TAG, "request match data, content: $content")

                return content
            }
            Log.w(TAG, "requestMatches, response == null || !response.isSuccessful")
            return null
        } catch (e: Exception) {
            Log.e(TAG, "requestMatches failed.", e)
            return null
        }
    }

    /**
     * Blocking request.
     */
    fun requestUpgrade(context: Context, originWidgetIds: IntArray): String? {
        // Only originWidgetIds is set on the InfoFav. Team, league and isFav keep whatever
        // defaults InfoFav gives them.
        val fav = InfoFav().apply { this.originWidgetIds = originWidgetIds }
        // Both id slots get -1, because this request is keyed on the array of origin widget ids,
        // not on a single widget or card.
        val param = SportsRequest(context, -1, -1, fav)
        Log.i(TAG, "requestUpgrade, param: $param")
        try {
            val api = createApi(context)
            val response = api.getUpgrade(param).execute()
            if (response == null || !response.isSuccessful) {
                Log.w(TAG, "requestUpgrade, response == null || !response.isSuccessful")
                return null
            }
            val content: ContentUpgrade? = response.body()
            if (content == null) {
                Log.w(TAG, "requestUpgrade, content == null")
                return null
            }
            Log.i(TAG, "request requestUpgrade, content: $content")
            // Only the button text is returned. A reply with no button yields null, which the
            // caller cannot tell apart from a failed request.
            return content.button?.buttonContent
        } catch (e: Exception) {
            Log.e(TAG, "requestUpgrade failed.", e)
        }
        return null
    }

    suspend fun requestAllClubs(context: Context, pageNum: Int, widgetId: Int): ContentAllClub? {
        // The request parameters are built on the IO dispatcher.
        val param: SportsRequest = withContext(Dispatchers.IO) {
            // pageNum and widgetId fill the second and third positional slots, which hold widgetId
            // and cardId in the other methods.
            SportsRequest(context, pageNum, widgetId, null)
        }

        Log.i(TAG, "requestAllClubs, param: $param")

        return try {
            // getAllClubs returns the body directly, so no response status is checked here.
            // Failures show up only as a null body or a thrown exception.
            val content = createApi(context).getAllClubs(param)

            if (content == null) {
                Log.w(TAG, "request all clubs failed, content == null")
                // This return leaves the whole function from inside the try expression, bypassing
                // the content value below.
                return null
            }
            Log.i(TAG, "request team data, content: $content")
            content
        } catch (e: Exception) {
            Log.e(TAG, "requestAllClubs failed.", e)
            null
        }
    }

    suspend fun requestFav(
        context: Context,
        team: Team?,
        league: League?,
        widgetId: Int,
        cardId: Int,
        isFav: Int
    ): ContentFav? {
        // isFav is passed through unchanged, so the same call serves both adding and removing a
        // favourite, as the "fav or cancel" log suggests.
        val param: SportsRequest = withContext(Dispatchers.IO) {
            SportsRequest(context, widgetId, cardId, InfoFav().apply {
                this.team = team
                this.league = league
                this.isFav = isFav
            })
        }

        Log.i(TAG, "fav or cancel: request param: $param")

        return try {
            // The catch below also turns network and parsing exceptions from fav into a null
            // result.
            val content = createApi(context).fav(param)

            if (content == null) {
                Log.w(TAG, "fav failed. content == null")
                return null
            }

            Log.i(TAG, "fav content: $content")

            content
        } catch (e: Exception) {
            Log.e(TAG, "requestFav failed.", e)
            null
        }
    }

    suspend fun requestFavClubs(
        context: Context,
        widgetId: Int,
        cardId: Int,
    ): ContentFavClub? {
        // No InfoFav is attached, since the favourite list is looked up by widget and card id
        // alone.
        val param: SportsRequest = withContext(Dispatchers.IO) {
            SportsRequest(context, widgetId, cardId, null)
        }

        Log.i(TAG, "requestFavClubs, param: $param")

        return try {
            val content = createApi(context).getFavClubs(param)

            if (content == null) {
                Log.w(TAG, "request fav clubs failed, content == null")
                return null
            }

            Log.i(TAG, "request my fav data, content: $content")

            content
        } catch (e: Exception) {
            Log.e(TAG, "requestFavClubs failed.", e)
            null
        }
    }

    suspend fun requestMatchesAndLeagueDetails(
        context: Context,
        widgetId: Int,
        cardId: Int,
    ): PageMatchContent? {
        val param: SportsRequest = withContext(Dispatchers.IO) {
            SportsRequest(context, widgetId, cardId, null)
        }
        Log.i(TAG, "requestMatchesAndLeagueDetails, param: $param")
        return try {
            // Yields a PageMatchContent, unlike the SportsWidgetContent that requestMatches gets
            // from its blocking call.
            val content = createApi(context).getMatchesAndLeagueDetails(param)
            if (content == null) {
                // The message names requestMatches, so log searches for that name also match this
                // path.
                Log.w(TAG, "requestMatches, content == null")
                return null
            }
            Log.i(TAG, "request match data, content: $content")
            content
        } catch (e: Exception) {
            Log.e(TAG, "requestMatchesAndLeagueDetails failed.", e)
            null
        }
    }

    suspend fun requestShow(
        context: Context, team: Team?, league: League?,
        widgetId: Int, cardId: Int, isFav: Int
    ): ContentFav? {
        // Builds the same InfoFav as requestFav. The only difference is that the request goes to
        // show() instead of fav().
        val param: SportsRequest = withContext(Dispatchers.IO) {
            SportsRequest(context, widgetId, cardId, InfoFav().apply {
                this.team = team
                this.league = league
                this.isFav = isFav
            })
        }

        Log.i(TAG, "requestShow: request param: $param")

        return try {
            val content = createApi(context).show(param)

            if (content == null) {
                Log.w(TAG, "requestShow failed. content == null")
                return null
            }

            Log.i(TAG, "requestShow content: $content")
            content
        } catch (e: Exception) {
            // Like the other suspend methods, any Exception is logged and mapped to null, so the
            // caller's coroutine keeps running.
            Log.e(TAG, "requestShow failed.", e)
            null
        }

    }
}
