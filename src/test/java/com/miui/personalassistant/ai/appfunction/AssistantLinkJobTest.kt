package com.miui.personalassistant.ai.appfunction

import androidx.appfunctions.AppFunctionContext
import androidx.appfunctions.AppFunctionFunctionNotFoundException
import com.miui.personalassistant.core.overlay.OverlayJobTest
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The assistant calls the app's functions by id through the app's generated invoker, as the App
 * Functions service does: manageWidget lists the cards of the open home page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AssistantLinkJobTest {
    private val caller = object : AppFunctionContext {
        override val context = RuntimeEnvironment.getApplication()
    }
    private val invoker = `$PaAppFunctions_AppFunctionInvoker`()

    @Test
    fun manageWidgetListsThePageCards() {
        OverlayJobTest.openPage()
        val result = runBlocking {
            invoker.unsafeInvoke(caller, "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidget",
                mapOf("action" to "list"))
        } as PaAppFunctionResult
        assertTrue(result.resultJson, result.success)
        val widgets = JSONObject(result.resultJson).getJSONArray("widgets")
        assertTrue(result.resultJson, (0 until widgets.length()).any {
            widgets.getJSONObject(it).optString("provider_name").endsWith("MediumShortcutWidgetProvider")
        })
    }

    @Test
    fun anUnknownActionOrFunctionIsRefused() {
        val result = runBlocking {
            invoker.unsafeInvoke(caller, "com.miui.personalassistant.ai.appfunction.PaAppFunctions#manageWidget",
                mapOf("action" to "fly"))
        } as PaAppFunctionResult
        assertEquals("unsupported_action", JSONObject(result.resultJson).getString("reason"))
        try {
            runBlocking { invoker.unsafeInvoke(caller, "com.miui.personalassistant.ai.appfunction.PaAppFunctions#fly", emptyMap()) }
            fail("an unknown function was called")
        } catch (e: AppFunctionFunctionNotFoundException) {
        }
    }
}
