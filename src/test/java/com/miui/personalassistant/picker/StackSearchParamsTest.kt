package com.miui.personalassistant.picker

import android.os.Bundle
import com.miui.personalassistant.picker.business.search.model.params.CHANNEL_SEARCH
import com.miui.personalassistant.picker.business.search.model.params.CHANNEL_STACK
import com.miui.personalassistant.picker.business.search.model.params.PickerSearchParameters
import com.miui.personalassistant.picker.business.stackedit.StackState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * A search started from a widget stack's edit page asks the store for widgets of the stack's card
 * style on the stack channel, and never for paid ones; a style of -1 means no stack edit.
 */
@RunWith(RobolectricTestRunner::class)
class StackSearchParamsTest {
    @After
    fun reset() {
        StackState.initFromExtras(Bundle())
    }

    @Test
    fun stackEditSearchesTheStackChannelForItsStyle() {
        StackState.initFromExtras(Bundle().apply {
            putInt("stack_add_card_style", 2)
            putInt("stack_add_stack_id", 7)
        })
        val params = PickerSearchParameters().apply { setStackParams(); setSupportPay(StackState.supportPay) }
        assertEquals(CHANNEL_STACK, params.info.channel)
        assertEquals(2, params.info.implStyle)
        assertEquals(false, params.supportPay)
    }

    @Test
    fun styleMinusOneIsAnOrdinarySearch() {
        StackState.initFromExtras(Bundle().apply { putInt("stack_add_card_style", -1) })
        val params = PickerSearchParameters().apply { setStackParams(); setSupportPay(StackState.supportPay) }
        assertEquals(CHANNEL_SEARCH, params.info.channel)
        assertNull(params.info.implStyle)
        assertNull(params.supportPay)
    }
}
