package com.miui.personalassistant.network

import android.provider.Settings
import com.miui.personalassistant.network.response.exception.ApiException
import com.miui.personalassistant.network.util.NetworkConfigRegistry
import com.miui.personalassistant.network.util.NetworkConfigRegistry.HostConfig
import com.miui.personalassistant.service.travel.network.TravelApi
import com.miui.personalassistant.service.travel.network.TravelCpBindParams
import com.miui.personalassistant.service.travel.network.TravelCpBindParamsInfo
import kotlinx.coroutines.runBlocking
import localserver.LocalServer
import network.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

/**
 * The app's own Retrofit service (the travel bindings of the verca.xpa hosts), created by the
 * app's ServiceLocator from the host table, reaches the stand-in server that the debug setting
 * names, and the app's converter reads its answers.
 */
@RunWith(RobolectricTestRunner::class)
class LocalServerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var server: LocalServer

    @Before
    fun setUp() {
        // A server of this test's own, since unbinding changes the server's state.
        server = LocalServer.start(File("stubs/localserver/data"), 0)
        Settings.Global.putString(app.contentResolver, NetworkConfigRegistry.LOCAL_SERVER_SETTING, server.url())
        // As PAApplication registers it: without the setting, calls would go to this host.
        NetworkConfigRegistry.register(
            TravelApi::class.java,
            HostConfig(
                "https://verca.xpa.assistant.example",
                "https://preview.verca.xpa.assistant.example",
                "https://staging.verca.xpa.assistant.example",
                "https://staging4qa.verca.xpa.assistant.example"
            )
        )
    }

    @After
    fun tearDown() {
        server.close()
    }

    private fun params(cpCode: String) =
        TravelCpBindParams(TravelCpBindParamsInfo(cpCode = cpCode, androidId = "local-device-1"))

    @Test
    fun bindingListIsServedAndUnbindingTakesEffect() = runBlocking {
        val api = ServiceLocator.getInstance(app).create(TravelApi::class.java)

        val before = api.getBindingList(params("rail"))!!
        assertEquals(listOf("rail"), before.map { it.cpCode })
        assertEquals(1, before[0].bindStatus)
        assertEquals("rail-open-id-1", before[0].openId)

        assertEquals("ok", api.unbindAccount(params("rail")))
        assertEquals(0, api.getBindingList(params("rail"))!![0].bindStatus)
    }

    @Test
    fun failureCodeInTheAnswerReachesTheCallerAsApiException() = runBlocking {
        val api = ServiceLocator.getInstance(app).create(TravelApi::class.java)
        try {
            api.unbindAccount(params("bus"))
            fail("an unknown provider was unbound")
        } catch (e: ApiException) {
            assertEquals(1002, e.code)
        }
    }
}
