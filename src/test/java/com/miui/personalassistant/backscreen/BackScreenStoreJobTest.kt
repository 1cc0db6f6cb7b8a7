package com.miui.personalassistant.backscreen

import android.app.IActivityManager
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.os.Bundle
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.cta.CtaStateHelper
import app.resource.ResourceManager2
import app.subscreen.ISubScreen
import app.subscreen.SubScreenConnector
import com.miui.personalassistant.backscreen.detail.model.BackScreenDetailState
import com.miui.personalassistant.backscreen.detail.view.BackScreenDetailActivity
import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel
import com.miui.personalassistant.backscreen.detail.viewmodel.BackScreenDetailViewModel.ButtonState
import com.miui.personalassistant.backscreen.store.view.BackScreenStoreActivity
import com.miui.personalassistant.backscreen.common.update.BackScreenVersions
import com.miui.personalassistant.service.stock.PASchedulerService
import com.xiaomi.subscreencenter.service.SubScreenService
import com.xiaomi.subscreencenter.service.Widget
import java.io.File
import java.lang.reflect.Proxy
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager
import org.robolectric.shadows.ShadowSystemProperties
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
 * (pointed at the server on this machine), and the store and detail pages as the rear screen's host
 * starts them, with the host's service (the SubScreenService stand-in) keeping what is added.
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

    /**
     * The rear screen's host is running: the activity manager hands its service's binder to the app
     * when it peeks the service (SubScreenConnector), as the phone does.
     */
    private fun rearScreenHost(): SubScreenService {
        val host = Robolectric.buildService(SubScreenService::class.java).create().get()
        val binder = host.onBind(Intent())
        val am = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IActivityManager::class.java)) { _, m, args ->
            when (m.name) {
                "peekService" -> binder.takeIf { (args!![0] as Intent).component?.packageName == "com.xiaomi.subscreencenter" }
                "hashCode" -> 0
                "equals" -> false
                "toString" -> "activity manager"
                else -> null
            }
        } as IActivityManager
        ShadowServiceManager.addBinderService("activity", IActivityManager::class.java, am)
        SubScreenConnector.getInstance().service = null
        return host
    }

    private fun waitFor(view: View, done: (List<String>) -> Boolean): List<String> {
        var texts = emptyList<String>()
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            texts = mutableListOf<String>().also { collect(view, it) }
            if (done(texts)) break
            Thread.sleep(50)
        }
        return texts
    }

    private fun collect(v: View, out: MutableList<String>) {
        if (v.visibility != View.VISIBLE) return
        if (v is TextView && !v.text.isNullOrEmpty()) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) collect(v.getChildAt(i), out)
    }

    private fun find(v: View, test: (View) -> Boolean): View? {
        if (test(v)) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), test)?.let { return it }
        return null
    }

    /** Opens a card's detail page and waits until its button has settled on [want]. */
    private fun detail(intent: Intent, want: ButtonState): BackScreenDetailActivity {
        val page = Robolectric.buildActivity(BackScreenDetailActivity::class.java, intent).setup().get()
        val model = ViewModelProvider(page).get(BackScreenDetailViewModel::class.java)
        waitFor(page.window.decorView) { model.buttonState.value == want }
        assertEquals(want, model.buttonState.value)
        return page
    }

    private fun pressAction(page: BackScreenDetailActivity) {
        // The page's button sits at the end of the action bar.
        val button = find(page.window.decorView) { it.javaClass.simpleName == "BackScreenOperationButton" }
            ?: page.supportFragmentManager.fragments[0].let { f ->
                (f.javaClass.getDeclaredField("actionButtonLazy").apply { isAccessible = true }.get(f) as Lazy<*>).value as View
            }
        button.performClick()
        waitFor(page.window.decorView) { page.isFinishing }
        assertTrue(page.isFinishing)
    }

    /**
     * The store lists the server's cards (of installed apps); a card added from its detail page
     * reaches the rear screen, its page then offers to remove it, and removing it (from its page,
     * or on the rear screen with the removed broadcast) takes it off.
     */
    @Test
    fun storeListsTheServersCardsAndACardIsAddedToAndRemovedFromTheRearScreen() {
        Launcher.useLocalServer(app)
        CtaStateHelper.updateCtaState(app, true)
        Launcher.installCaller(app, "com.android.deskclock", 10077, 0)
        val host = rearScreenHost()

        val store = Launcher.start(BackScreenStoreActivity::class.java, null, null)!!
        val texts = waitFor(store.view) { it.contains("Clock") }
        assertTrue(texts.toString(), texts.containsAll(listOf("Handy tools", "Clock")))
        // Cards of apps the phone lacks are left out.
        assertTrue(texts.toString(), !texts.contains("Music"))
        // The group's title heads its cards.
        val top = { v: View -> IntArray(2).also { v.getLocationInWindow(it) }[1] }
        val title = find(store.view) { it is TextView && it.text == "Handy tools" }!!
        assertTrue(top(title) < top(find(store.view) { it.hasOnClickListeners() && it.contentDescription == "Clock" }!!))

        // A card of the phone's own set (a preset card, whose rear-screen files are at hand).
        val files = File(System.getProperty("java.io.tmpdir"), "bs_preset_clock/rearscreen").apply { mkdirs() }
        val preset = Intent(app, BackScreenDetailActivity::class.java)
            .putExtra("extra_entry_source", "source_store")
            .putExtra("extra_resource_id", "bs_preset_clock")
            .putExtra("extra_rearscreen_path", files.path)
            .putExtra("extra_is_preset", true)
        pressAction(detail(preset, ButtonState.ADD))
        val placed = host.onBind(Intent()).let { ISubScreen.Stub.asInterface(it).widgets }
        assertEquals(listOf("bs_preset_clock"), placed.map { it.extra.getString("resId") })
        assertEquals(files.path, placed[0].path)

        // Taken off on the rear screen itself: the host drops the card and tells the app, whose
        // receiver clears the card's shared copy; the card's page offers it again.
        ISubScreen.Stub.asInterface(host.onBind(Intent())).removeWidget(placed[0])
        app.sendBroadcast(Intent("miui.intent.action.APP_CARD_REMOVED").putExtra("resId", "bs_preset_clock"))
        pressAction(detail(preset, ButtonState.ADD))

        pressAction(detail(preset, ButtonState.REMOVE))
        assertTrue(ISubScreen.Stub.asInterface(host.onBind(Intent())).widgets.isEmpty())
    }

    /**
     * A store card tapped opens its detail from the server (its name, and the button that fetches
     * its package); the package downloaded, its add puts the card on the rear screen. An unknown
     * card's detail is refused.
     */
    @Test
    fun aStoreCardsDetailFetchesItsPackageAndAddsItToTheRearScreen() {
        Launcher.useLocalServer(app)
        CtaStateHelper.updateCtaState(app, true)
        val clock = PackageInfo().apply {
            packageName = "com.android.deskclock"; longVersionCode = 1
            applicationInfo = ApplicationInfo().apply { packageName = "com.android.deskclock" }
        }
        shadowOf(app.packageManager).installPackage(clock)
        val host = rearScreenHost()
        ResourceManager2.deleteFromPublicDirectory("bs_world_clock_2x2")

        val store = Launcher.start(BackScreenStoreActivity::class.java, null, null)!!
        waitFor(store.view) { it.contains("Clock") }
        find(store.view) { it.hasOnClickListeners() && it.contentDescription == "Clock" }!!.performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(BackScreenDetailActivity::class.java.name, opened.component!!.className)
        val page = detail(opened, ButtonState.DOWNLOAD)
        val shown = waitFor(page.window.decorView) { "Time in two cities" in it }
        assertTrue(shown.toString(), shown.containsAll(listOf("Clock", "Time in two cities")))
        val button = find(page.window.decorView) { it.javaClass.simpleName == "BackScreenOperationButton" }!!
        assertTrue(button.isShown)
        val model = ViewModelProvider(page).get(BackScreenDetailViewModel::class.java)
        button.performClick()
        waitFor(page.window.decorView) { model.buttonState.value == ButtonState.ADD }
        assertEquals(ButtonState.ADD, model.buttonState.value)
        pressAction(page)
        val placed = ISubScreen.Stub.asInterface(host.onBind(Intent())).widgets
        assertEquals(listOf("bs_world_clock_2x2"), placed.map { it.extra.getString("resId") })
        ResourceManager2.deleteFromPublicDirectory("bs_world_clock_2x2")

        val unknown = Robolectric.buildActivity(BackScreenDetailActivity::class.java, Intent(app, BackScreenDetailActivity::class.java)
            .putExtra("extra_entry_source", "source_store").putExtra("extra_resource_id", "bs_no_such_card")).setup().get()
        val state = ViewModelProvider(unknown).get(BackScreenDetailViewModel::class.java).state
        waitFor(unknown.window.decorView) { state.value is BackScreenDetailState.Error }
        assertTrue(state.value.toString(), state.value is BackScreenDetailState.Error)
        assertTrue(find(unknown.window.decorView) { it.javaClass.simpleName == "BackScreenOperationButton" && it.isShown } == null)
    }

    /**
     * A card's package may link to its app's own edit page (an Intent item of its var_config.xml):
     * the detail page lists the item, and a tap opens that page with the card's id as its localId.
     */
    @Test
    fun aCardsEditItemOpensItsAppsEditPage() {
        Launcher.useLocalServer(app)
        CtaStateHelper.updateCtaState(app, true)
        rearScreenHost()
        val zip = File(app.cacheDir, "bs_preset_edit.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("var_config.xml"))
            it.write("""<Config><Intent name="city" displayTitle="Choose city" action="android.intent.action.VIEW"
                uri="clockedit://card?localId="/></Config>""".toByteArray())
        }
        val page = detail(Intent(app, BackScreenDetailActivity::class.java)
            .putExtra("extra_entry_source", "source_store")
            .putExtra("extra_resource_id", "bs_preset_edit")
            .putExtra("extra_rearscreen_path", zip.path)
            .putExtra("extra_is_preset", true), ButtonState.ADD)
        val texts = waitFor(page.window.decorView) { "Choose city" in it }
        assertTrue(texts.toString(), "Choose city" in texts)
        (find(page.window.decorView) { it is TextView && it.text == "Choose city" }!!.parent as View).performClick()
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("android.intent.action.VIEW", opened.action)
        assertEquals("clockedit://card?localId=bs_preset_edit", opened.dataString)
    }

    /**
     * PASchedulerService's job 33, scheduled once consent starts the app's work: on Wi-Fi and MiOS 4
     * it asks the server about the rear screen's app cards stored here, and a card with a newer
     * version on the server (data/backscreen/updates.json) is downloaded and stored under it.
     */
    @Test
    fun dailyJobDownloadsANewerVersionOfARearCard() {
        Launcher.useLocalServer(app)
        ShadowSystemProperties.override("ro.mi.os.version.code", "4")
        val host = rearScreenHost()
        val card = Bundle().apply { putString("resId", "bs_world_clock_2x2"); putInt("appCardType", 1) }
        ISubScreen.Stub.asInterface(host.onBind(Intent())).addWidget(Widget(card, "rearscreen"))
        File(app.filesDir, "maml/res/0/back_screen_card_bs_world_clock_2x2/1").mkdirs()
        CtaDialogManager().handleCtaResult(app, 10004, 1)

        val scheduler = app.getSystemService(JobScheduler::class.java)!!
        for (i in 0 until 100) {
            if (scheduler.getPendingJob(33) != null) break
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        assertEquals(PASchedulerService::class.java.name, scheduler.getPendingJob(33)!!.service.className)
        val service = Robolectric.buildService(PASchedulerService::class.java).create().get()
        val params = JobParameters::class.java.constructors.single { it.parameterCount == 13 }
            .newInstance(null, null, 33, null, null, null, 0, false, false, false, null, null, null) as JobParameters
        assertTrue(service.onStartJob(params))
        for (i in 0 until 100) {
            if (shadowOf(service).isJobFinished) break
            Thread.sleep(50)
        }
        assertTrue(shadowOf(service).isJobFinished)
        assertEquals(2, BackScreenVersions.getLatestVersion(app, "bs_world_clock_2x2"))
        // The job also copies the card to the system's shared folder (an absolute path): drop it.
        ResourceManager2.deleteFromPublicDirectory("bs_world_clock_2x2")
    }
}
