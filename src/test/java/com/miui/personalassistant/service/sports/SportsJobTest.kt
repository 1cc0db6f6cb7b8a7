package com.miui.personalassistant.service.sports

import android.appwidget.AppWidgetManager
import android.os.Looper
import android.provider.Settings
import android.view.View
import com.miui.personalassistant.Launcher
import com.miui.personalassistant.R
import com.miui.personalassistant.network.util.NetworkConfigRegistry
import com.miui.personalassistant.service.sports.datasource.SportsRequestHelper
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The sports widget: clubs followed through the app's request helper reach the local server, and
 * the widget provider's update draws their matches; with no follow the widget shows its prompt.
 */
@RunWith(RobolectricTestRunner::class)
class SportsJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        // A server of this test's own: follows change its state.
        server = LocalServer.start(File("stubs/localserver/data"), 0)
        Settings.Global.putString(app.contentResolver, NetworkConfigRegistry.LOCAL_SERVER_SETTING, server.url())
        // The helper keeps its database across tests; each test has a fresh data folder.
        SportsStorageHelper.database = null
        SportsStorageHelper.initDatabase(app)
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun club(id: String, sports: String) = Team().apply {
        teamId = id
        this.sports = sports
    }

    private fun follow(team: Team, isFav: Int) = runBlocking {
        assertNotNull(SportsRequestHelper.requestFav(app, team, null, -1, -1, isFav))
    }

    /** Places the widget and waits for the provider's background update to draw it. */
    private fun placeWidget(): Launcher.Shown {
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(SportsWidgetProvider::class.java, R.layout.pa_app_widget_sports_empty)
        val deadline = System.currentTimeMillis() + 20_000
        var view: View = widgets.getViewFor(id)
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            view = widgets.getViewFor(id)
            if (view.findViewById<View>(R.id.titlebar_title) != null &&
                Launcher.show(view, "SportsWidgetProvider").texts.isNotEmpty()) {
                break
            }
            Thread.sleep(100)
        }
        return Launcher.show(view, "SportsWidgetProvider")
    }

    @Test
    fun followedClubsShowTheirMatchesInTheWidget() {
        follow(club("fb1", "football"), 1)
        follow(club("bb1", "basketball"), 1)
        val shown = placeWidget()
        assertTrue(shown.texts.toString(), shown.texts.contains("Harbor City FC"))
        assertTrue(shown.texts.toString(), shown.texts.contains("Bay Hawks"))
        // A finished match shows its score.
        assertTrue(shown.texts.toString(), shown.texts.contains("2 : 1"))
    }

    @Test
    fun unfollowingAClubRemovesItsMatches() {
        follow(club("fb1", "football"), 1)
        follow(club("bb1", "basketball"), 1)
        follow(club("bb1", "basketball"), 2)
        val shown = placeWidget()
        assertTrue(shown.texts.toString(), shown.texts.contains("Harbor City FC"))
        assertFalse(shown.texts.toString(), shown.texts.contains("Bay Hawks"))
    }

    @Test
    fun withNoFollowTheWidgetShowsThePrompt() {
        val shown = placeWidget()
        assertTrue(shown.texts.toString(), shown.texts.contains("Follow clubs to see their matches here"))
    }
}
