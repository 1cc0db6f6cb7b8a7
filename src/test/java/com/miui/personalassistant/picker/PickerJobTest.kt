package com.miui.personalassistant.picker

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.net.Uri
import android.graphics.Rect
import android.os.Looper
import android.provider.MiuiSettings
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import com.miui.personalassistant.Launcher
import com.miui.personalassistant.R
import com.miui.personalassistant.core.cta.CtaDialogManager
import com.miui.personalassistant.core.overlay.OverlayJobTest
import com.miui.personalassistant.homepage.cell.drag.DragSession
import com.miui.personalassistant.homepage.cell.view.CellLayout
import com.miui.personalassistant.homepage.shortcut.HyperWidgetMenuPresenter
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo
import app.assist.AssistViewHolder
import org.robolectric.fakes.RoboMenuItem
import com.miui.personalassistant.image.ObserveGlideLoadStatusImageView
import app.pending.TrackingState
import app.task2.TaskPools
import java.util.concurrent.Delayed
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import com.miui.personalassistant.picker.business.detail.PickerDetailActivity
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponse
import com.miui.personalassistant.picker.business.detail.bean.PickerDetailResponseWrapper
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailDownloadManager
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailEditorHelper
import com.google.gson.Gson
import com.miui.personalassistant.picker.business.filter.PickerReplaceWidgetActivity
import com.miui.personalassistant.picker.feature.async.receiver.PackageChangedReceiver
import com.miui.personalassistant.picker.business.home.pages.PickerHomeActivity
import com.miui.personalassistant.picker.util.ItemInfoHolder
import com.miui.personalassistant.picker.views.SearchLayout
import com.google.gson.JsonObject
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.platform.app.InstrumentationRegistry
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import com.miui.maml.widget.edit.EditTextConfig
import com.miui.personalassistant.maml.MaMlWidgetCompat
import com.miui.personalassistant.picker.business.detail.bean.EditConfigContent
import com.miui.personalassistant.picker.business.detail.utils.PickerDetailUtil
import com.miui.personalassistant.picker.business.detail.widget.CacheHelper
import com.miui.personalassistant.picker.business.detail.widget.PickerDetailEditWidgetContainer
import com.miui.personalassistant.picker.fragment.BasicFragment
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import kotlinx.coroutines.isActive
import event.EventBus
import event.EventMessage
import event.MessageHandler
import localserver.LocalServer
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
import org.robolectric.annotation.Config

/**
 * The picker's job: the home page starts with its title and tab, its search page finds a widget by
 * name on the store (the server on this machine) and says so when nothing matches, and the detail
 * deep link hands on to the picker's home activity, whose detail page shows the widget from the
 * store's detail call and adds it to the home screen.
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

    /** Waits (up to 10 s) until the shared task pool runs nothing and has nothing due, idling the main looper. */
    private fun awaitPoolTasks() {
        val pool = TaskPools.getInstance().scheduledPool as ThreadPoolExecutor
        var idleChecks = 0
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idle()
            val due = pool.queue.any { (it as Delayed).getDelay(TimeUnit.MILLISECONDS) <= 0 }
            idleChecks = if (pool.activeCount == 0 && !due) idleChecks + 1 else 0
            if (idleChecks == 2) break
            Thread.sleep(50)
        }
    }

    @After
    fun leaveHome() {
        // The pages this test opened close with it, so that a request still out ends with its page
        // and answers nothing (such as a failure toast) into the next test's start.
        val monitor = ActivityLifecycleMonitorRegistry.getInstance()
        for (stage in Stage.values().filter { it != Stage.PRE_ON_CREATE && it != Stage.DESTROYED }) {
            monitor.getActivitiesInStage(stage).forEach { InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it) }
        }
        // A request that the pages left on the task pool answers here (a failure toast), not in the
        // next test's set-up, where a toast has no application yet to show on.
        awaitPoolTasks()
        EventBus.unregister(home)
        CtaDialogManager.ctaWelcome = null
    }

    /** The user has agreed to the app's consent before, so the store may be asked. */
    private fun agreed() {
        MiuiSettings.Secure.putBoolean(app.contentResolver, "com.miui.personalassistant.preferences.key_cta_welcome", false)
        CtaDialogManager.ctaWelcome = null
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

    private fun previews(view: View): List<ObserveGlideLoadStatusImageView> =
        if (view is ObserveGlideLoadStatusImageView) listOf(view)
        else if (view is ViewGroup) (0 until view.childCount).flatMap { previews(view.getChildAt(it)) }
        else emptyList()

    /** Types [key] into the search bar [id] under [root]; the bar searches as the text changes. */
    private fun type(root: View, id: Int, key: String) {
        root.findViewById<SearchLayout>(id)!!.getEditInput()!!.setText(key)
    }

    /** Whether a shown view holding [text] lies, at least in part, inside the window of [root]. */
    private fun onScreen(root: View, text: String): Boolean {
        val found = ArrayList<View>()
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.any { it.isShown && it.getGlobalVisibleRect(Rect()) }
    }

    @Test
    @Config(qualifiers = "w411dp-h914dp")
    fun searchDrawsTheWidgetsThatMatchAndTheEmptyResultWhenNoneDoes() {
        // The home page's search icon opens the search page over the home page in the picker's window.
        agreed()
        val root = Launcher.start(PickerHomeActivity::class.java, null, null)!!.view
        val icon = ArrayList<View>()
        root.findViewsWithText(icon, app.getString(R.string.pa_picker_search), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        icon.first().performClick()
        waitFor(root) { root.findViewById<View>(R.id.picker_search_result_root) != null }
        val results = root.findViewById<View>(R.id.picker_search_result_root)!!
        // The bars are looked up in the search page only (the home list's footer reuses the id).
        val page = results.parent as View
        type(page, R.id.picker_search_center_search_layout, "stock")
        // The result page draws the two store widgets whose name matches, each with its description.
        val large = "Quotes of the stocks you follow."
        val medium = "Two stocks side by side."
        waitFor(results) { onScreen(root, large) && onScreen(root, medium) }
        assertTrue(texts(results).toString(), onScreen(root, large) && onScreen(root, medium))

        type(page, R.id.picker_search_center_result_layout, "zzqx")
        val empty = app.getString(R.string.pa_picker_search_result_empty)
        waitFor(results) { onScreen(root, empty) }
        assertTrue(texts(results).toString(), onScreen(root, empty))
        assertFalse(onScreen(root, large))
    }

    @Test
    fun searchPageOffersTheStoresHotWordsAndAHotWordSearches() {
        // The search page lists the store's popular searches; tapping one searches for it.
        agreed()
        val root = Launcher.start(PickerHomeActivity::class.java, null, null)!!.view
        val icon = ArrayList<View>()
        root.findViewsWithText(icon, app.getString(R.string.pa_picker_search), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION)
        icon.first().performClick()
        val words = waitFor(root) { it.contains("Popular searches") && it.contains("Stocks") }
        assertTrue(words.toString(), words.contains("Popular searches"))
        val stocks = ArrayList<View>()
        root.findViewById<View>(R.id.search_center_hot_word_flexbox_view)!!
            .findViewsWithText(stocks, "Stocks", View.FIND_VIEWS_WITH_TEXT)
        stocks.single().performClick()
        val results = root.findViewById<View>(R.id.picker_search_result_root)!!
        val found = waitFor(results) { it.contains("Quotes of the stocks you follow.") }
        assertTrue(found.toString(), found.contains("Quotes of the stocks you follow."))
        assertFalse(found.toString(), found.contains("Follows your parcels from pick-up to delivery."))
    }

    @Test
    fun categoryListShowsEachOfItsWidgets() {
        // The picker opened on a category's card list shows that category's widgets, all of them.
        agreed()
        Launcher.installWidgetProviders(app)
        Launcher.useLocalServer(app)
        val intent = Intent(app, PickerHomeActivity::class.java)
            .putExtra("routerFrom", "/cardList").putExtra("pageUuid", "category_life")
        val picker = Robolectric.buildActivity(PickerHomeActivity::class.java, intent).setup().get()
        val small = "The latest parcel at a glance."
        val list = waitFor(picker.window.decorView) { it.contains(small) }
        assertTrue(list.toString(), list.contains("Follows your parcels from pick-up to delivery."))
        assertTrue(list.toString(), list.contains(small))
        assertTrue(list.toString(), list.contains("Daily life"))
        assertFalse(list.toString(), list.contains("Quotes of the stocks you follow."))
    }

    @Test
    fun pickerHomeStartsFromTheManifestWithItsTitleAndRecommendTab() {
        // Started as the header's add button starts it: the title and the first tab show.
        val shown = Launcher.start(PickerHomeActivity::class.java, null, null)!!
        assertTrue(shown.texts.toString(), shown.texts.contains("Widgets"))
        assertTrue(shown.texts.toString(), shown.texts.contains("For you"))
        assertTrue(shown.texts.toString(), shown.texts.contains(app.getString(R.string.pa_shortcut_widget_label)))
        // The feed shows the store's widgets from the server, each with its description.
        val feed = waitFor(shown.view) { it.contains("Follows your parcels from pick-up to delivery.") }
        assertTrue(feed.toString(), feed.contains("Follows your parcels from pick-up to delivery."))
    }

    @Test
    fun aWidgetAddedFromTheAssistantsPickerShowsOnItsPage() {
        // The assistant's page is open (earlier pages have left the bus); its picker adds to it (source 1).
        EventBus.registryListeners.clear()
        val page = OverlayJobTest.openPage()
        Launcher.start(PickerDetailActivity::class.java, "widget://picker/detail?implUniqueCode=pa_express_4x2&openSource=1", null)
        val picker = Robolectric.buildActivity(PickerHomeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (previews(picker.window.decorView).let { it.isNotEmpty() && it.all { p -> p.isGlideResourceLoadSuccess } }) break
            Thread.sleep(50)
        }
        picker.findViewById<View>(R.id.picker_detail_bt)!!.performClick()
        val cells = page.findViewById<CellLayout>(R.id.cell_layout)!!
        var shown: ItemInfo? = null
        for (i in 0 until 40) {
            shown = cells.allWidgets.firstOrNull { it.itemInfo?.implUniqueCode == "pa_express_4x2" }?.itemInfo
            if (shown != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertNotNull("the added widget is not on the page", shown)
        // It stands in its own size, 4x2.
        assertEquals("4x2", "${shown!!.spanX}x${shown.spanY}")
        // The cards it moved keep their new cells: the page rebuilt from its store shows each where it was.
        fun places(layout: CellLayout) = layout.allWidgets.map { "${it.itemInfo?.implUniqueCode} ${it.itemInfo?.cellX},${it.itemInfo?.cellY}" }.sorted()
        val before = places(cells)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val again = Launcher.startHomePage()!!.view.findViewById<CellLayout>(R.id.cell_layout)!!
        for (i in 0 until 40) {
            if (places(again).size == before.size) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertEquals(before, places(again))
        EventBus.registryListeners.clear()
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
        // Once its preview has loaded (the page refuses to add before), its add button adds the
        // shown widget through the picker's add path: the home screen is asked where it goes,
        // then gets the widget's item.
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (previews(picker.window.decorView).let { it.isNotEmpty() && it.all { p -> p.isGlideResourceLoadSuccess } }) break
            Thread.sleep(50)
        }
        picker.findViewById<View>(R.id.picker_detail_bt)!!.performClick()
        for (i in 0 until 40) {
            if (home.added.isNotEmpty()) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertEquals("pa_express_4x2", home.added.single().itemInfo.implUniqueCode)
    }

    @Test
    fun theReplacePageOffersTheWidgetsOfTheReplacedOnesSize() {
        // The home screen opens the replace page for a placed 4x2 parcel widget: the store's filter
        // options give its size, and the page lists the widgets of that size only.
        agreed()
        val root = Launcher.start(PickerReplaceWidgetActivity::class.java,
            "widget://picker/replace?implUniqueCode=pa_express_4x2&miuiWidgetId=7&spanX=4&spanY=2", null)!!.view
        // Each card's title line holds the widget's name and description.
        val list = waitFor(root) { it.any { t -> "Two stocks side by side." in t } }
        assertTrue(list.toString(), list.any { "Two stocks side by side." in it })
        assertFalse(list.toString(), list.any { "The latest parcel at a glance." in it })
    }

    @Test
    fun theAssistantsReplaceMenuPutsThePickedWidgetInThePlacedOnesCell() {
        // A 4x2 parcel widget is placed on the assistant's page; its menu's replace item opens the
        // replace page (its link), where the user picks the 4x2 stock widget.
        EventBus.registryListeners.clear()
        val page = OverlayJobTest.openPage()
        val express = AppWidgetManager.getInstance(app).installedProviders.first { it.provider.className.endsWith(".ExpressWidgetProvider") }
        val old = AppWidgetItemInfo(express).apply { implUniqueCode = "pa_express_4x2"; spanX = 4; spanY = 2 }
        AssistViewHolder.getInstance().widgetContainer!!.addWidget(null, old)
        val cells = page.findViewById<CellLayout>(R.id.cell_layout)!!
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (cells.allWidgets.any { it.widgetId == old.widgetId }) break
            Thread.sleep(50)
        }
        val placed = cells.allWidgets.first { it.widgetId == old.widgetId }
        val menu = HyperWidgetMenuPresenter(page.context)
        menu.currentCell = DragSession(placed as View)
        menu.handleMenuItemClick(RoboMenuItem(R.id.pa_menu_replace))
        val link = shadowOf(app).nextStartedActivity
        val target = app.packageManager.resolveActivity(link, 0)!!.activityInfo.name
        assertEquals(PickerReplaceWidgetActivity::class.java.name, target)
        val replace = Robolectric.buildActivity(PickerReplaceWidgetActivity::class.java, link.setClassName(app, target)).setup().get()
        // The stock widget's card, once its shown preview has loaded (the page refuses to replace before).
        var card: View? = null
        for (i in 0 until 200) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            val found = ArrayList<View>()
            replace.window.decorView.findViewsWithText(found, "Two stocks side by side.", View.FIND_VIEWS_WITH_TEXT)
            card = found.firstOrNull()?.let { var c: View = it; while (c.findViewById<View>(R.id.tv_replace) == null) c = c.parent as View; c }
            if (card != null && previews(card).filter { it.isShown }.let { it.isNotEmpty() && it.all { p -> p.isGlideResourceLoadSuccess } }) break
            Thread.sleep(50)
        }
        val button = card!!.findViewById<View>(R.id.tv_replace)!!
        assertTrue(button.isShown)
        button.performClick()
        // The page shows the stock widget where the parcel widget was, and the parcel widget is gone.
        var codes = emptyList<String?>()
        for (i in 0 until 40) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            codes = cells.allWidgets.map { it.itemInfo?.implUniqueCode }
            if (codes.contains("pa_stock_4x2")) break
            Thread.sleep(50)
        }
        assertTrue(codes.toString(), codes.contains("pa_stock_4x2"))
        assertFalse(codes.toString(), cells.allWidgets.any { it.widgetId == old.widgetId })
        assertTrue(replace.isFinishing)
        EventBus.registryListeners.clear()
    }

    @Test
    fun aNetworkComingBackUploadsThePendingAppList() {
        // An upload that found no network is pending (1, all); the network broadcast sends it.
        Launcher.useLocalServer(app)
        val sent = LocalServer.shared().records("picker/syncAppInfo").size
        TrackingState.count = 1
        app.sendBroadcast(Intent("android.net.conn.CONNECTIVITY_CHANGE"))
        for (i in 0 until 100) {
            if (TrackingState.count == 0) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(50)
        }
        assertEquals(0, TrackingState.count)
        assertEquals(sent + 1, LocalServer.shared().records("picker/syncAppInfo").size)
    }

    @Test
    fun anInstalledAppIsUploadedWithTheChangesOfTheNext15Seconds() {
        // The phone delivers the install (the manifest filter's package scheme, which Robolectric's
        // broadcast ignores); the hub sends the collected packages 15 s later.
        Launcher.useLocalServer(app)
        packagechange.PackageChangeHub.sInstance = null
        val sent = LocalServer.shared().records("picker/syncAppInfo").size
        val notes = PackageInfo().apply { packageName = "com.miui.notes"; applicationInfo = ApplicationInfo().apply { packageName = "com.miui.notes" } }
        shadowOf(app.packageManager).installPackage(notes)
        PackageChangedReceiver().onReceive(app, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.miui.notes")))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(14))
        assertEquals(sent, LocalServer.shared().records("picker/syncAppInfo").size)
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            if (LocalServer.shared().records("picker/syncAppInfo").size > sent) break
            Thread.sleep(50)
        }
        // The worker empties the list once the server has answered, and may start a full upload.
        awaitPoolTasks()
        // The first upload is the installed app's widget list (action 1).
        val upload = LocalServer.shared().records("picker/syncAppInfo")[sent].asJsonObject.getAsJsonObject("info")
        assertEquals(1, upload.get("actionType").asInt)
        assertTrue(TrackingState.widgetQueue.toString(), TrackingState.widgetQueue.isEmpty())
    }

    @Test
    fun theExitBroadcastClosesThePicker() {
        // The home screen's exit of the continue-add state reaches the picker's helper, which closes it.
        val picker = Robolectric.buildActivity(PickerHomeActivity::class.java, Intent(app, PickerHomeActivity::class.java)).setup().get()
        app.sendBroadcast(Intent("action_exit_picker_continue_add"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.isFinishing)
    }

    @Test
    fun aDropTargetSwitchInContinueAddLeavesItAsAPassiveExit() {
        // In the continue-add state the helper leaves that state when the drop target switches.
        val picker = Robolectric.buildActivity(PickerHomeActivity::class.java, Intent(app, PickerHomeActivity::class.java)).setup().get()
        picker.changeContinueAddState(true)
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("drag_action_switch_drop_target"))
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(picker.mContinueAddHelper.isPassiveExit)
    }

    @Test
    fun aDropTargetSwitchBeforeContinueAddClosesThePickerOnceItBegins() {
        // Outside continue-add the switch waits; when the picker then enters continue-add, it closes.
        val picker = Robolectric.buildActivity(PickerHomeActivity::class.java, Intent(app, PickerHomeActivity::class.java)).setup().get()
        LocalBroadcastManager.getInstance(app).sendBroadcast(Intent("drag_action_switch_drop_target"))
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(picker.isFinishing)
        picker.changeContinueAddState(true)
        assertTrue(picker.isFinishing)
    }

    @Test
    fun aMamlDownloadEndingBeforeTheDetailEditorIsSetUpIsIgnored() {
        val maml = Gson().fromJson("""{"implUniqueCode":"m","implType":2}""", PickerDetailResponse::class.java)
        PickerDetailEditorHelper().onMamlDownloadAndParseCompleted(maml)
    }

    @Test
    fun aMamlAlreadyOnTheDeviceIsNotMarkedDownloading() {
        val maml = Gson().fromJson(
            """{"implUniqueCode":"m","implType":2,"isPay":false,
               "mamlImplInfo":{"productId":"p1","mamlFileStatus":0,"mamlDownloadUrl":"http://x/p1.mtz"}}""",
            PickerDetailResponse::class.java
        )
        val downloads = PickerDetailDownloadManager()
        downloads.initData(PickerDetailResponseWrapper(listOf(maml)))
        downloads.directStartDownloadTargetPositionMaml(0)
        assertFalse(downloads.isTargetPositionMamlDownloading(0))
    }

    /** A MaML widget added from its detail page keeps its settings in the config file of its own new id. */
    @Test
    fun aMamlFromTheDetailPageGetsTheConfigFileOfItsNewId() {
        val detail = Gson().fromJson("{implUniqueCode: 'maml_clock_2x2', implType: 2, originStyle: 1, mamlImplInfo: "
            + "{productId: 'clock', mamlTitle: 'Clock', mamlSize: '2x2', mamlVersion: 3, canEdit: 1, gadgetId: -1}}",
            PickerDetailResponse::class.java)
        val item = PickerDetailUtil.getAddTargetItemInfo(detail) as MaMlItemInfo
        assertEquals(MaMlWidgetCompat.getConfigPath(item.gadgetId, app), item.configPath)
    }

    /** An edited text leaves another, untouched text of the widget unedited. */
    @Test
    fun anEditedTextLeavesAnUntouchedOneUnedited() {
        val cache = CacheHelper(app)
        cache.saveEditConfig(android.util.Pair.create("title", "Hello"))
        val untouched = EditTextConfig("subtitle", null, null, 0, listOf("World"), true, 0, 10, "")
        assertFalse(cache.checkEdited(listOf(untouched), null))
    }

    /** Releasing a widget's edit items leaves the picker page's own work running. */
    @Test
    fun releasingAWidgetsEditItemsLeavesThePagesWorkRunning() {
        val picker = Robolectric.buildActivity(PickerHomeActivity::class.java, Intent(app, PickerHomeActivity::class.java)).setup().get()
        val page = picker.supportFragmentManager.fragments.filterIsInstance<BasicFragment>().first()
        val edit = PickerDetailEditWidgetContainer(picker, listOf(EditConfigContent("switchConfig", JsonObject())))
        edit.setScope(page)
        edit.onRelease()
        assertTrue(page.lifecycleScope.isActive)
    }
}
