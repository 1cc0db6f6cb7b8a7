package com.miui.personalassistant.service.sports

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miui.personalassistant.R
import com.miui.personalassistant.Launcher
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.service.sports.datasource.SportsRequestHelper
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.Team
import com.miui.personalassistant.service.sports.page.ui.SportsActivity
import com.miui.personalassistant.service.sports.widget.SportsWidgetProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNotNull
import prefs.DataStoreWriter
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/**
 * Clubs followed through the app's own sports request (to the local server's sports data) show on
 * the favourites page that SportsActivity opens from a widget's link and with their matches in the
 * widget; an unfollowed club is gone from both.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SportsJobTest {
    private val app = RuntimeEnvironment.getApplication()
    private val link = "sports://com.miui.personalassistant/fav?origin_widget_id=0&miuiWidgetId=0"

    @Before
    fun freshDatabase() {
        // The sports database is a process singleton: another class's one (built on its own application) is dropped.
        SportsStorageHelper.database = null
    }

    @After
    fun forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        CtaDialogManager.ctaWelcome = null
    }

    private fun follow(team: Team, fav: Int) =
        runBlocking { SportsRequestHelper.requestFav(app, team, null, 0, 0, fav) }

    /** Starts the page and lets its request come back, then draws it. */
    private fun favouritesPage(name: String, waitFor: String?): Launcher.Shown =
        favouritesPage(Launcher.start(SportsActivity::class.java, link, null).view, name, waitFor)

    /** Draws [view] once it shows [waitFor] (or after ten seconds). */
    private fun favouritesPage(view: View, name: String, waitFor: String?): Launcher.Shown {
        val shown = Launcher.show(view, name)
        var texts = shown.texts
        val end = System.currentTimeMillis() + 10_000
        while (waitFor != null && !texts.contains(waitFor) && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            texts = Launcher.show(shown.view, name).texts
        }
        return Launcher.show(shown.view, name)
    }

    /** The widget's texts once they hold [present] and lack [absent] (or after ten seconds). */
    private fun widgetTexts(id: Int, present: String, absent: String): List<String> {
        val manager = AppWidgetManager.getInstance(app)
        var texts = emptyList<String>()
        val end = System.currentTimeMillis() + 10_000
        while ((!texts.contains(present) || texts.contains(absent)) && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            texts = Launcher.show(shadowOf(manager).getViewFor(id), "SportsWidgetProvider").texts
        }
        return texts
    }

    @Test
    fun followedClubsShowUnderFavAndInTheWidgetUntilUnfollowed() {
        Launcher.useLocalServer(app)
        // The user agreed to the consent page earlier (the welcome flag is cleared).
        Settings.Secure.putInt(app.contentResolver, "com.miui.personalassistant.preferences.key_cta_welcome", 0)
        CtaDialogManager.ctaWelcome = null
        val oakfield = Team().apply { teamId = "fb3"; name = "Oakfield Rovers"; sports = "football" }
        val lakeside = Team().apply { teamId = "fb5"; name = "Lakeside Town"; sports = "football" }
        // The widget's follow reminder was tapped before (its first tap opens the all-clubs page).
        DataStoreWriter.putBoolean("is_remind_sports_button_click", true)
        assertNotNull(follow(oakfield, 1))
        assertNotNull(follow(lakeside, 1))
        try {
            val fav = favouritesPage("SportsActivity", "Lakeside Town").texts
            assertTrue(fav.toString(), fav.contains("Oakfield Rovers") && fav.contains("Lakeside Town"))
            Launcher.start(SportsWidgetProvider::class.java, null, null)
            val manager = AppWidgetManager.getInstance(app)
            val id = manager.getAppWidgetIds(ComponentName(app, SportsWidgetProvider::class.java))[0]
            // data/sports/matches.json: fb3's Northern League match and fb5's cup match.
            var widget = widgetTexts(id, "Lakeside Town", "Follow clubs to see their matches here")
            assertTrue(widget.toString(), widget.containsAll(listOf("Oakfield Rovers", "Lakeside Town", "Southern Cup QF")))

            // The widget's bottom button (clubs followed) opens the match page through the provider.
            shadowOf(manager).getViewFor(id).requireViewById<View>(R.id.bottom_btn).performClick()
            var opened: Intent? = null
            for (i in 0 until 50) {
                shadowOf(Looper.getMainLooper()).idle()
                opened = shadowOf(app).nextStartedActivity ?: continue
                if (opened.component?.className == SportsActivity::class.java.name) break
            }
            val page = Robolectric.buildActivity(SportsActivity::class.java, opened).setup().get()
            // data/sports/matches.json: m2, Oakfield Rovers against Harbor City FC.
            val matches = favouritesPage(page.window.decorView, "SportsMatch", "Harbor City FC").texts
            assertTrue(matches.toString(), matches.containsAll(listOf("Oakfield Rovers", "Harbor City FC")))

            assertNotNull(follow(lakeside, 2))
            // The launcher's update broadcast to the provider.
            app.sendBroadcast(Intent("miui.appwidget.action.APPWIDGET_UPDATE")
                .setComponent(ComponentName(app, SportsWidgetProvider::class.java)).putExtra("appWidgetIds", intArrayOf(id)))
            widget = widgetTexts(id, "Oakfield Rovers", "Lakeside Town")
            assertTrue(widget.toString(), widget.contains("Oakfield Rovers") && !widget.contains("Lakeside Town"))
            val after = favouritesPage("SportsActivityUnfollowed", "Oakfield Rovers").texts
            assertTrue(after.toString(), after.contains("Oakfield Rovers") && !after.contains("Lakeside Town"))
        } finally {
            follow(oakfield, 2)
            follow(lakeside, 2)
        }
    }

    /** Lets the main looper run until [icon]'s selected state is [selected] (or ten seconds pass). */
    private fun waitForSelected(icon: View, selected: Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (icon.isSelected != selected && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** The view showing [text] in [root], or null. */
    private fun viewWithText(root: View, text: String): View? {
        if (root is TextView && root.text.toString() == text) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) viewWithText(root.getChildAt(i), text)?.let { return it }
        return null
    }

    @Test
    fun clubFollowedOnTheAllPageShowsUnderFavUntilTappedAgain() {
        Launcher.useLocalServer(app)
        Settings.Secure.putInt(app.contentResolver, "com.miui.personalassistant.preferences.key_cta_welcome", 0)
        CtaDialogManager.ctaWelcome = null
        val harbor = Team().apply { teamId = "fb1"; name = "Harbor City FC"; sports = "football" }
        val oakfield = Team().apply { teamId = "fb3"; name = "Oakfield Rovers"; sports = "football" }
        try {
            val fav = favouritesPage("SportsActivity", null)
            // The favourites page's add button opens the all-clubs page (data/sports/sports.json).
            fav.view.requireViewById<View>(R.id.add_fav_btn).performClick()
            val all = favouritesPage(fav.view, "SportsAll", "Harbor City FC")
            assertTrue(all.texts.toString(), all.texts.containsAll(listOf("Northern League", "Harbor City FC")))
            // A tap on the club's row follows it.
            val row = viewWithText(all.view, "Harbor City FC")!!.parent as View
            row.performClick()
            // The Fav page reads the follows once it starts: it waits for the server's answer (the icon is set).
            val icon = row.requireViewById<View>(R.id.fav_btn)
            waitForSelected(icon, true)
            val after = favouritesPage("SportsActivityAfterAll", "Harbor City FC").texts
            assertTrue(after.toString(), after.contains("Harbor City FC"))
            // A second tap unfollows it (its icon clears once the server agrees): Fav lists it no more.
            row.performClick()
            waitForSelected(icon, false)
            assertNotNull(follow(oakfield, 1))
            val unfollowed = favouritesPage("SportsActivityUnfollowedOnAll", "Oakfield Rovers").texts
            assertTrue(unfollowed.toString(), unfollowed.contains("Oakfield Rovers") && !unfollowed.contains("Harbor City FC"))
        } finally {
            follow(harbor, 2)
            follow(oakfield, 2)
        }
    }

    @Test
    fun newWidgetWithNoFollowedClubShowsTheFollowPrompt() {
        // Consent given, as the consent page reports it.
        CtaDialogManager().handleCtaResult(app, 10004, 1)
        Launcher.start(SportsWidgetProvider::class.java, null, null)
        val manager = AppWidgetManager.getInstance(app)
        val id = manager.getAppWidgetIds(ComponentName(app, SportsWidgetProvider::class.java))[0]
        // data/sports: the widget content's empty text, shown while no club is followed.
        val prompt = "Follow clubs to see their matches here"
        var texts = emptyList<String>()
        val end = System.currentTimeMillis() + 10_000
        while (!texts.contains(prompt) && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            shadowOf(Looper.getMainLooper()).idle()
            texts = Launcher.show(shadowOf(manager).getViewFor(id), "SportsWidgetProvider").texts
        }
        assertTrue(texts.toString(), texts.contains(prompt))
    }
}
