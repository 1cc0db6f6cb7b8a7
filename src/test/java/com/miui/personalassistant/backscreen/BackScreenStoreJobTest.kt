package com.miui.personalassistant.backscreen

import app.cta.CtaStateHelper
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.Launcher
import com.miui.personalassistant.backscreen.store.data.repository.BackScreenStoreRepository
import com.miui.personalassistant.backscreen.store.data.repository.BackScreenStoreState
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The rear-screen store's page, fetched by the app's own repository through BackScreenStoreApi
 * (pointed at the server on this machine) and mapped into the categories the store lists.
 */
@RunWith(RobolectricTestRunner::class)
class BackScreenStoreJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The consent flag is cached per process; later tests read it from their own setting again. */
    @After
    fun forgetConsent() {
        CtaDialogManager.ctaWelcome = null
    }

    @Test
    fun theStoreListsTheServersCardsAndDropsContentsWithoutACard() {
        Launcher.useLocalServer(app)
        CtaStateHelper.updateCtaState(app, true)

        val states = runBlocking { BackScreenStoreRepository(app).getCloudStoreData().toList() }

        assertEquals(BackScreenStoreState.Loading, states[0])
        assertTrue(states.toString(), states.size == 2 && states[1] is BackScreenStoreState.Success)
        val success = states[1] as BackScreenStoreState.Success
        assertEquals(listOf("Handy tools", "Music"), success.categories.map { it.categoryTitle })
        assertEquals(listOf("bs_world_clock_2x2", "bs_weather_2x2"), success.categories[0].items.map { it.resourceId })
        // the music card's second content has no card behind it
        assertEquals(listOf("bs_music_player_2x2"), success.categories[1].items.map { it.resourceId })
        assertTrue(success.categories[0].items[0].previewLightPath!!.endsWith("files/backscreen/clock_light.png"))
    }

    /** Before the user's consent nothing leaves the device: the store shows its error state. */
    @Test
    fun withoutConsentTheStoreFailsWithoutAsking() {
        Launcher.useLocalServer(app)
        CtaStateHelper.updateCtaState(app, false)

        val states = runBlocking { BackScreenStoreRepository(app).getCloudStoreData().toList() }

        assertEquals(2, states.size)
        assertTrue(states.toString(), states[1] is BackScreenStoreState.Error)
    }
}
