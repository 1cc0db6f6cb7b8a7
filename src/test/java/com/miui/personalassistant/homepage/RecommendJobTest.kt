package com.miui.personalassistant.homepage

import app.home.viewmodel.RecommendViewModel
import com.miui.personalassistant.homepage.recommend.pojo.SingleReInfo
import com.miui.personalassistant.widget.entity.ItemInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The recommend card's queue as the page reports added widgets to it. */
@RunWith(RobolectricTestRunner::class)
class RecommendJobTest {
    private fun rec(title: String) = SingleReInfo(
        implUniqueCode = title, abilityCode = null, abilityVersion = null, appIcon = null,
        appName = null, title = title, desc = null, lightPreviewUrl = null, darkPreviewUrl = null,
        widgetImplInfo = null, mamlImplInfo = null, score = null
    )

    @Test
    fun addingAWidgetOtherThanTheShownOneDropsOnlyTheQueuedEntriesWithItsTitle() {
        // A widget added that is not the shown recommendation removes just the queued entries titled like it.
        val model = RecommendViewModel(RuntimeEnvironment.getApplication())
        val (a, b, c) = listOf(rec("A"), rec("B"), rec("C"))
        model.recommendList.addAll(listOf(a, b, c))
        model.showDataInfo = a
        model.onWidgetAdded(null, ItemInfo().apply { itemType = 1; title = "B" })
        assertEquals(listOf(a, c), model.recommendList)
        assertEquals(a, model.showDataInfo)
    }
}
