package com.miui.personalassistant.picker

import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import app.card.view.CardViewHolderCreator
import app.listener2.CardAdapter
import app.picker.card.SearchHeaderCardHolder
import app.widget.limit.CountLimitStrategy
import app.widget.limit.LimitResult
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.cards.SearchHeaderEntity
import com.miui.personalassistant.picker.core.bean.Card
import com.miui.personalassistant.picker.util.PickerInteractUtils
import com.miui.personalassistant.utils.FeatureFlags
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import com.miui.personalassistant.picker.util.ItemInfoHolder
import com.miui.personalassistant.widget.entity.ItemInfo
import event.EventBus
import event.EventMessage
import event.MessageHandler
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import picker.drag.DragHelper

/** The add-count rules the picker checks before it hands a widget to the home screen, and its search headers. */
@RunWith(RobolectricTestRunner::class)
class PickerRulesTest {
    private val app = RuntimeEnvironment.getApplication()
    private val posted = mutableListOf<EventMessage>()
    private val home = MessageHandler { posted.add(it); true }

    @After
    fun tearDown() {
        EventBus.unregister(home)
        CountLimitStrategy.countLimitResult = null
    }

    @Test
    fun aUnitGoesFromFreeToWarningToLimitAsWidgetsAreCounted() {
        val result = LimitResult()
        val unit = result.allUnit
        unit.warningWidgetCount = 2
        unit.limitWidgetCount = 3
        result.addCount(1, unit)
        assertEquals(0, unit.limitType)
        result.addCount(1, unit)
        assertEquals(1, unit.limitType)
        assertFalse(result.isOverLimit())
        result.addCount(1, unit)
        assertEquals(2, unit.limitType)
        assertTrue(result.isOverLimit())
    }

    @Test
    fun anAddPastTheMaMlWarningIsStillPostedButWarnsInsteadOfCheering() {
        // The bus is a process singleton: a page another class left open would take the add first.
        EventBus.registryListeners.clear()
        EventBus.register(home)
        CountLimitStrategy.countLimitResult = LimitResult().apply {
            maMlUnit.limitType = 1
            warningContent = "Many widgets"
        }
        val maml = ItemInfo().apply { itemType = 2 }
        DragHelper.addItemToHome(app, 1, ItemInfoHolder(maml))
        assertTrue(maml.showCountWarningToast)
        assertEquals("Many widgets", maml.countLimitWarningToast)
        assertFalse(maml.showAddSuccessToast)
        assertEquals(1, posted.size)
        assertEquals(2, posted[0].what)
        assertSame(maml, (posted[0].payload as ItemInfoHolder).itemInfo)
    }

    @Test
    fun aStackAddOfAMaMlNotYetDownloadedIsPostedOnceTheThemeConsentIsGiven() {
        EventBus.registryListeners.clear()
        EventBus.register(home)
        val consent = FeatureFlags.isThemeCtaAllowed
        FeatureFlags.isThemeCtaAllowed = true
        try {
            val maml = MaMlItemInfo().apply { status = 0 }
            PickerInteractUtils.addCardToStack(maml, null)
            assertEquals(1, posted.size)
            assertSame(maml, posted[0].payload)
        } finally {
            FeatureFlags.isThemeCtaAllowed = consent
        }
    }

    @Test
    fun anAddWithNoLimitKnownCountsAsWithinLimits() {
        EventBus.register(home)
        val widget = ItemInfo().apply { itemType = 1 }
        DragHelper.addItemToHome(app, 2, ItemInfoHolder(widget))
        assertTrue(widget.showAddSuccessToast)
        assertFalse(widget.showCountWarningToast)
        assertEquals(2, posted[0].type)
    }

    @Test
    fun aSearchHeaderOfAnUnknownTypeBindsWithoutCrashingAndAKnownTypeStillGetsItsTitle() {
        // A header whose type has no title string binds without throwing; known types keep their title.
        val context = ContextThemeWrapper(app, R.style.Theme_AppCompat_Light_NoActionBar)
        val headers = listOf(-1, 3).map { Card().apply { cardType = 22; cardContentEntity = SearchHeaderEntity(it) } }
        val adapter = CardAdapter(context, 0, CardViewHolderCreator(context), false, true)
        adapter.update(headers)
        val holder = adapter.onCreateViewHolder(FrameLayout(context), 22)
        adapter.onBindViewHolder(holder, 0)
        adapter.onBindViewHolder(holder, 1)
        assertEquals(
            app.getString(R.string.pa_picker_search_result_type_widget),
            (holder as SearchHeaderCardHolder).mTitleView.text.toString()
        )
    }
}
