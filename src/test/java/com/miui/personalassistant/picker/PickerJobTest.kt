package com.miui.personalassistant.picker

import com.google.gson.JsonObject
import android.os.Bundle
import com.miui.personalassistant.Launcher
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.business.search.model.PickerSearchService
import com.miui.personalassistant.picker.business.search.model.params.PickerSearchParameters
import network.ServiceLocator
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The picker's store calls, made through the app's own search service as ServiceLocator builds it
 * (pointed at the server on this machine by the launcher's setting), and read by the app's
 * converter into its Card beans.
 */
@RunWith(RobolectricTestRunner::class)
class PickerJobTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun search(): PickerSearchService {
        Launcher.useLocalServer(app)
        return ServiceLocator.getInstance(app).create(PickerSearchService::class.java)
    }

    private fun params(key: String) = PickerSearchParameters().apply {
        setSearchKey(key)
        setPageNum(0)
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
        // Registered in the manifest and started as the header's add button starts it: the home
        // page's title and its first tab (personalised recommendation is on by default) show.
        val shown = Launcher.start(PickerHomeActivity::class.java, null, null)!!
        assertTrue(shown.texts.toString(), shown.texts.contains("Widgets"))
        assertTrue(shown.texts.toString(), shown.texts.contains("For you"))
    }
}
