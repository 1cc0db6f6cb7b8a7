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
 * (pointed at the server on this machine). The page itself waits for the local server to read the
 * encrypted bodies the store's client (AccountClientFactory, EncryptInterceptor) posts.
 */
@RunWith(RobolectricTestRunner::class)
class BackScreenStoreJobTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The consent flag is cached per process; later tests read it from their own setting again. */
    @After
    fun forgetConsent() {
        CtaDialogManager.ctaWelcome = null
    }

    /** Before the user's consent nothing leaves the device: the store shows its error state. */
    @Test
    fun withoutConsentTheStoreFailsWithoutAsking() {
        Launcher.useLocalServer(app)
        CtaStateHelper.updateCtaState(app, false)

        val states = runBlocking { BackScreenStoreRepository(app).getCloudStoreData().toList() }

        assertEquals(2, states.size)
        assertTrue(states.toString(), states[1] is BackScreenStoreState.Error)
        assertEquals("network not permitted: consent not granted", (states[1] as BackScreenStoreState.Error).message)
    }
}
