package com.miui.personalassistant.picker

import android.content.Intent
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import com.google.gson.JsonObject
import com.miui.personalassistant.Launcher
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.business.detail.PickerDetailActivity
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.business.search.model.PickerSearchService
import com.miui.personalassistant.picker.business.search.model.params.PickerSearchParameters
import com.miui.personalassistant.picker.util.ItemInfoHolder
import event.EventBus
import event.EventMessage
import event.MessageHandler
import network.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The picker's job: the home page starts with its title and tab, the app's search service finds a
 * widget by name on the store (the server on this machine), and the detail deep link hands on to
 * the picker's home activity, whose detail page shows the widget from the store's detail call.
 */
@RunWith(RobolectricTestRunner::class)
class PickerJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The home screen's side of the add: answers the prepare call with no rect and keeps what it is given. */
    private class HomeScreen : MessageHandler {
        val added = mutableListOf<ItemInfoHolder>()
        override fun handleMessage(message: EventMessage): Boolean {
            if (message.type != 1 && message.type != 2) return false
            when (message.what) {
                1 -> message.resultListener?.onResult(Rect())
                2 -> (message.payload as? ItemInfoHolder)?.let { added.add(it) }
                else -> return false
            }
            return true
        }
    }

    private val home = HomeScreen()

    @After
    fun leaveHome() {
        EventBus.unregister(home)
    }

    private fun search(): PickerSearchService {
        Launcher.useLocalServer(app)
        return ServiceLocator.getInstance(app).create(PickerSearchService::class.java)
    }

    private fun params(key: String) = PickerSearchParameters().apply {
        setSearchKey(key)
        setPageNum(0)
    }

    /** Runs the main looper while the app's requests come back, until [done] holds for the view's texts. */
    private fun waitFor(view: View, done: (List<String>) -> Boolean): List<String> {
        var texts = emptyList<String>()
        for (i in 0 until 200) {
            // Advancing the clock also runs the frames that lay out the pages added since.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            texts = texts(view)
            if (done(texts)) break
            Thread.sleep(50)
        }
        return texts
    }

    private fun texts(view: View): List<String> {
        val out = mutableListOf<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && !v.text.isNullOrEmpty()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(view)
        return out
    }

    @Test
    fun searchFindsAWidgetByNameAndSaysSoWhenNothingMatches() {
        val service = search()
        val found = service.searchWidgets(params("parcel"))!!.execute().body()!!
        val titles = found.cardList!!.map { it.cardTitle }
        assertEquals(listOf("Parcel tracking", "Parcel tracking (small)"), titles)
        // The card's property is what the display converters read: one widget content with its
        // provider and unique code.
        val content = (found.cardList!![0].property as JsonObject)
            .getAsJsonArray("cardContentList")[0].asJsonObject.getAsJsonObject("expandContent")
        assertEquals("pa_express_4x2", content.get("implUniqueCode").asString)
        assertFalse(found.hasNext)

        val none = service.searchWidgets(params("no such widget"))!!.execute().body()!!
        assertTrue(none.cardList!!.isEmpty())
    }

    @Test
    fun pickerHomeStartsFromTheManifestWithItsTitleAndRecommendTab() {
        // Started as the header's add button starts it: the title and the first tab show.
        val shown = Launcher.start(PickerHomeActivity::class.java, null, null)!!
        assertTrue(shown.texts.toString(), shown.texts.contains("Widgets"))
        assertTrue(shown.texts.toString(), shown.texts.contains("For you"))
        // The feed shows the store's widgets from the server, each with its description.
        val feed = waitFor(shown.view) { it.contains("Follows your parcels from pick-up to delivery.") }
        assertTrue(feed.toString(), feed.contains("Follows your parcels from pick-up to delivery."))
    }

    @Test
    fun detailDeepLinkOpensThePickerOnTheDetailPage() {
        EventBus.register(home)
        Launcher.start(
            PickerDetailActivity::class.java,
            "widget://picker/detail?implUniqueCode=pa_express_4x2&titleName=Parcel%20tracking&openSource=2", null
        )
        // The deep link hands on to the picker's home activity, which opens the detail page.
        val next: Intent = shadowOf(app).nextStartedActivity
        assertEquals(PickerHomeActivity::class.java.name, next.component!!.className)
        assertEquals("/detail", next.getStringExtra("routerFrom"))
        // The detail page shows the widget the store's detail call answers: its title and description.
        val picker = Robolectric.buildActivity(PickerHomeActivity::class.java, next).setup().get()
        val detail = waitFor(picker.window.decorView) { it.contains("Follows your parcels from pick-up to delivery.") }
        assertTrue(detail.toString(), detail.contains("Parcel tracking"))
        assertTrue(detail.toString(), detail.contains("Follows your parcels from pick-up to delivery."))
    }
}
