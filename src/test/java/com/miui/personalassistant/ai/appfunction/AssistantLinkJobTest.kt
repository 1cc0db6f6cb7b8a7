package com.miui.personalassistant.ai.appfunction

import android.app.appfunctions.AppFunctionException
import android.app.appfunctions.ExecuteAppFunctionRequest
import android.app.appfunctions.ExecuteAppFunctionResponse
import android.app.appsearch.GenericDocument
import android.content.Intent
import android.os.CancellationSignal
import android.os.OutcomeReceiver
import androidx.appfunctions.AppFunctionService
import com.miui.personalassistant.core.overlay.OverlayJobTest
import com.miui.personalassistant.Launcher
import com.miui.personalassistant.service.sports.datasource.SportsStorageHelper
import com.miui.personalassistant.service.sports.entity.club.Team
import sports.jump.SportsJumpHelper
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * The assistant calls the app's functions by id through the app's app-function service, as the system does for
 * it: the parameters go as a document, the result comes back as one; manageWidget lists the open home page's cards.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AssistantLinkJobTest {

    @After
    fun forgetConsent() {
        // The consent flag is cached per process: later tests start from their own stored setting.
        com.miui.personalassistant.core.cta.CtaDialogManager.ctaWelcome = null
    }
    @Test
    fun manageWidgetListsThePageCards() {
        OverlayJobTest.openPage()
        val widgets = call("manageWidget", mapOf("action" to "list")).getJSONArray("widgets")
        assertTrue(widgets.toString(), (0 until widgets.length()).any {
            widgets.getJSONObject(it).optString("provider_name").endsWith("MediumShortcutWidgetProvider")
        })
    }

    @Test
    fun anUnknownActionFunctionOrMissingParameterIsRefused() {
        val (result, _) = execute("manageWidget", mapOf("action" to "fly"))
        assertEquals("unsupported_action", JSONObject(result!!.getPropertyString("resultJson")).getString("reason"))
        assertEquals(1003, execute("fly", mapOf("action" to "list")).second!!.errorCode)
        assertEquals(3000, execute("manageStock", emptyMap()).second!!.errorCode)
    }

    /** Runs one function through the service the system binds by its action; main looper tasks run meanwhile. */
    private fun execute(function: String, parameters: Map<String, Any?>): Pair<GenericDocument?, AppFunctionException?> {
        val app = RuntimeEnvironment.getApplication()
        val bound = app.packageManager.resolveService(Intent("android.app.appfunctions.AppFunctionService").setPackage(app.packageName), 0)!!
        @Suppress("UNCHECKED_CAST")
        val service = Robolectric.buildService(Class.forName(bound.serviceInfo.name) as Class<AppFunctionService>).create().get()
        val document = GenericDocument.Builder<GenericDocument.Builder<*>>("", "", "")
        parameters.forEach { (name, value) ->
            when (value) {
                is Int -> document.setPropertyLong(name, value.toLong())
                is List<*> -> document.setPropertyString(name, *value.map { it as String }.toTypedArray())
                else -> document.setPropertyString(name, value as String)
            }
        }
        val request = ExecuteAppFunctionRequest.Builder(app.packageName, "com.miui.personalassistant.ai.appfunction.PaAppFunctions#$function")
            .setParameters(document.build()).build()
        var reply: Pair<GenericDocument?, AppFunctionException?>? = null
        service.onExecuteFunction(request, "com.miui.voiceassist", CancellationSignal(),
            object : OutcomeReceiver<ExecuteAppFunctionResponse, AppFunctionException> {
                override fun onResult(result: ExecuteAppFunctionResponse) {
                    reply = result.resultDocument.getPropertyDocument("androidAppfunctionsReturnValue") to null
                }
                override fun onError(error: AppFunctionException) {
                    reply = null to error
                }
            })
        while (reply == null) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        return reply!!
    }

    private fun call(function: String, parameters: Map<String, Any?>): JSONObject {
        val (result, error) = execute(function, parameters)
        assertTrue(error?.message, result != null && result.getPropertyBooleanArray("success")!![0])
        return JSONObject(result!!.getPropertyString("resultJson"))
    }

    private fun pageWidgets() = call("manageWidget", mapOf("action" to "list")).getJSONArray("widgets").let { a ->
        (0 until a.length()).map { a.getJSONObject(it) }
    }

    @Test
    fun widgetsAreAddedToThePage() {
        OverlayJobTest.openPage()
        val app = RuntimeEnvironment.getApplication()
        Launcher.installWidgetProviders(app)
        val provider = "com.miui.personalassistant.service.stock.widget.SmallStockWidgetProvider"
        val widgetManager = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(app))
        widgetManager.addInstalledProvidersForProfile(android.os.Process.myUserHandle(),
            android.appwidget.AppWidgetManager.getInstance(app).installedProviders.first { it.provider.className == provider })
        val added = call("manageWidget", mapOf("action" to "add", "target" to provider, "span_x" to 2, "span_y" to 2))
        assertEquals(provider, added.getJSONObject("widget").getString("provider_name"))
        // A second one (the user confirms the duplicate): both stand on the page, in no stack.
        call("manageWidget", mapOf("action" to "add", "target" to provider, "span_x" to 2, "span_y" to 2, "confirm_duplicate" to "true"))
        val ids = pageWidgets().filter { it.optString("provider_name") == provider }.map { it.getString("widget_id") }
        assertEquals(ids.toString(), 2, ids.size)
        // The two are stacked: the stack list then holds one stack.
        val created = call("manageWidgetStack", mapOf("action" to "create", "widget_ids" to ids))
        assertEquals(created.toString(), "success", created.getString("status"))
        val stacks = call("manageWidgetStack", mapOf("action" to "list"))
        assertEquals(stacks.toString(), 1, stacks.getInt("total"))
        // Reordered, the stack shows its cards in the order asked (the first on top) and stores that order.
        val stackId = stacks.getJSONArray("stacks").getJSONObject(0).getString("stack_id")
        val view = ai.assistant.IxnoVanStackHandler.findStackView(ai.assistant.IxnoVanStackHandler.getWidgetController()!!, stackId.toInt())!!
        fun shown() = view.getCurrentOrderAllCards().map { (it.tag as com.miui.personalassistant.widget.entity.ItemInfo).id.toString() }
        val wanted = shown().reversed()
        call("manageWidgetStack", mapOf("action" to "reorder", "stack_id" to stackId, "widget_ids" to wanted))
        assertEquals(wanted, shown())
        // The page writes the order to its database on a worker thread.
        fun stored() = call("manageWidgetStack", mapOf("action" to "list", "stack_id" to stackId)).toString()
        fun order(list: String) = JSONObject(list).getJSONArray("widgets").let { a -> (0 until a.length()).map { a.getJSONObject(it) } }
            .sortedBy { it.getInt("order_in_stack") }.map { it.getString("widget_id") }
        var list = stored()
        val end = System.currentTimeMillis() + 10_000
        while (order(list) != wanted && System.currentTimeMillis() < end) {
            Thread.sleep(100)
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
            list = stored()
        }
        assertEquals(list, wanted, order(list))
    }

    @Test
    fun aWidgetIsNotStackedWithItself() {
        OverlayJobTest.openPage()
        val app = RuntimeEnvironment.getApplication()
        Launcher.installWidgetProviders(app)
        val provider = "com.miui.personalassistant.service.stock.widget.SmallStockWidgetProvider"
        val widgetManager = org.robolectric.Shadows.shadowOf(android.appwidget.AppWidgetManager.getInstance(app))
        widgetManager.addInstalledProvidersForProfile(android.os.Process.myUserHandle(),
            android.appwidget.AppWidgetManager.getInstance(app).installedProviders.first { it.provider.className == provider })
        call("manageWidget", mapOf("action" to "add", "target" to provider, "span_x" to 2, "span_y" to 2))
        val id = pageWidgets().single { it.optString("provider_name") == provider }.getString("widget_id")
        // Asked to stack the one card with itself, the request is refused and no stack appears.
        val (result, _) = execute("manageWidgetStack", mapOf("action" to "create", "widget_ids" to listOf(id, id)))
        val refused = JSONObject(result!!.getPropertyString("resultJson"))
        assertEquals(refused.toString(), "failed", refused.getString("status"))
        assertEquals(refused.toString(), "invalid_param", refused.getString("reason"))
        val stacks = call("manageWidgetStack", mapOf("action" to "list"))
        assertEquals(stacks.toString(), 0, stacks.getInt("total"))
    }

    @Test
    fun stockSportsAndParcelAreFollowed() {
        val app = RuntimeEnvironment.getApplication()
        Launcher.useLocalServer(app)
        // The user agreed to the consent page earlier.
        android.provider.Settings.Secure.putInt(app.contentResolver, "com.miui.personalassistant.preferences.key_cta_welcome", 0)
        com.miui.personalassistant.core.cta.CtaDialogManager.ctaWelcome = null
        // No stock is followed yet (the followed-stock table is one per process).
        java.util.concurrent.Executors.newSingleThreadExecutor().submit {
            com.miui.personalassistant.database.repository.StockRepository.getInstance(app).let { it.deleteStocks(it.getStocks()) }
        }.get()
        val stock = call("manageStock", mapOf("action" to "add", "stock_code" to "600001"))
        assertEquals(stock.toString(), "Northwind Steel", stock.optString("stock_name"))
        assertEquals("600001", call("manageStock", mapOf("action" to "list")).getJSONArray("items").getJSONObject(0).getString("stock_code"))
        // The clubs the all-clubs page stored earlier.
        SportsStorageHelper.initDatabase(app)
        val club = Team().apply { teamId = "fb1"; name = "Harbor City FC"; sports = "football"; cateId = "fb_nl" }
        club.index = SportsJumpHelper.getTeamKey(club)
        runBlocking { SportsStorageHelper.refreshAllClubsAndLeagues(listOf(listOf(club)), emptyList()) }
        val team = call("manageSports", mapOf("action" to "follow", "team_name" to "Harbor City FC"))
        assertEquals(team.toString(), "fb1", team.optString("team_id"))
        call("manageExpress", mapOf("action" to "add", "tracking_number" to "SF1234567890", "company_code" to "shunfeng"))
        assertTrue(call("manageExpress", mapOf("action" to "list")).toString().contains("SF1234567890"))
    }

    @Test
    fun aSettingIsChangedAndAListedShortcutRuns() {
        call("managePaSettings", mapOf("action" to "set", "setting_key" to "weather", "setting_value" to "false"))
        val settings = call("managePaSettings", mapOf("action" to "get")).getJSONArray("settings")
        val weather = (0 until settings.length()).map { settings.getJSONObject(it) }.first { it.getString("setting_key") == "weather" }
        assertEquals(false, weather.getBoolean("enabled"))
        val shortcuts = call("manageShortcut", mapOf("action" to "list"))
        val id = Regex("\"shortcut_id\":\"([^\"]+)\"").find(shortcuts.toString())!!.groupValues[1]
        // The shortcut's app is on the phone; executing it opens that app.
        val app = RuntimeEnvironment.getApplication()
        val pkg = com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore.getInstance(app).getShortcutById(id)!!.packageName
        val packages = org.robolectric.Shadows.shadowOf(app.packageManager)
        packages.installPackage(android.content.pm.PackageInfo().apply {
            packageName = pkg
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = pkg }
        })
        val launcher = android.content.ComponentName(pkg, "$pkg.Main")
        packages.addActivityIfNotPresent(launcher)
        packages.addIntentFilterForActivity(launcher, android.content.IntentFilter(android.content.Intent.ACTION_MAIN)
            .apply { addCategory(android.content.Intent.CATEGORY_LAUNCHER) })
        call("manageShortcut", mapOf("action" to "execute", "shortcut_id" to id))
        assertTrue(id, org.robolectric.Shadows.shadowOf(app).nextStartedActivity != null)
    }

    /**
     * The voice assistant (a host) takes the page's query and the metro card's WeChat launch over its bound binder
     * and answers each through QueryReplyStub; a failed launch shows the assistant's message.
     */
    @Test
    fun aVoiceQueryGetsItsReply() {
        val app = RuntimeEnvironment.getApplication()
        org.robolectric.Shadows.shadowOf(app.packageManager).installPackage(android.content.pm.PackageInfo().apply {
            packageName = "com.miui.voiceassist"
            longVersionCode = 505121001
            applicationInfo = android.content.pm.ApplicationInfo().apply { packageName = "com.miui.voiceassist" }
        })
        val sent = mutableListOf<String?>()
        val assistant = object : android.os.Binder() {
            var reply: android.os.IBinder? = null
            override fun onTransact(code: Int, data: android.os.Parcel, out: android.os.Parcel?, flags: Int): Boolean {
                data.enforceInterface("com.xiaomi.voiceassistant.query.IQueryRequest")
                if (code == FIRST_CALL_TRANSACTION + 1) {
                    reply = data.readStrongBinder()
                } else if (code == FIRST_CALL_TRANSACTION && data.readInt() != 0) {
                    val request = android.os.Bundle.CREATOR.createFromParcel(data)
                    sent += request.getString("query") ?: request.getString("action")
                    val answer = android.os.Parcel.obtain()
                    answer.writeInterfaceToken("com.xiaomi.voiceassistant.query.IQueryReply")
                    answer.writeInt(1)
                    val failed = request.getString("action") != "query"
                    android.os.Bundle().apply {
                        putString("action", request.getString("action"))
                        putInt("code", if (failed) 1 else 0)
                        putString("msg", if (failed) "WeChat is not signed in" else "Sunny, 24°C")
                    }.writeToParcel(answer, 0)
                    val back = android.os.Parcel.obtain()
                    reply!!.transact(1, answer, back, 0)
                    back.readException()
                }
                out?.writeNoException()
                return true
            }
        }
        org.robolectric.Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            android.content.Intent("xiaoai.intent.action.SPEECH_QUERY").setPackage("com.miui.voiceassist"),
            android.content.ComponentName("com.miui.voiceassist", "com.xiaomi.voiceassistant.SpeechQueryService"), assistant)
        val ability = com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility
        ability.queryRequest = null
        ability.commHelper = null
        ability.startVoiceAssist(0, "weather today", "zalneza")
        ShadowLooper.idleMainLooper()
        com.miui.personalassistant.service.zalneza.metro_code.comm.MetroCodeLauncher.launchMetroApp(app, "com.tencent.mm")
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("weather today", "launch_wexin_small_program"), sent)
        assertEquals("WeChat is not signed in", org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
    }
}
