/*
 * Holds the travel service's process-wide state and wires its parts together when init runs once.
 * init stores the application and sets up the executor. It starts a coroutine that drains SMS
 * travel messages from messageChannel into the repository and then refreshes the card. It creates
 * the card controller when a bind callback is given, then registers a system activity observer by
 * reflection and, when auto-add travel is valid, the locale receiver. onEnterMinus and
 * deleteTravels do nothing until the initialized flag is set. onEnterMinus, setActive and
 * showTravelReminder share the pending reminder dialog through reminderRunnable on mainHandler.
 */
package com.miui.personalassistant.travelservice

import android.annotation.SuppressLint
import android.app.NotificationManager
import android.app.IMiuiActivityObserver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.util.Log
import com.google.gson.Gson
import com.norsabex.flightsdk.external.util.UmeJumpHelper
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.TravelCpBindCallback
import com.miui.personalassistant.service.servicedelivery.AiCheckTask
import com.miui.personalassistant.travelservice.card.FlightStatus
import com.miui.personalassistant.travelservice.card.TrainStatus
import com.miui.personalassistant.travelservice.card.TravelCardController
import com.miui.personalassistant.travelservice.datacenter.AutoAddTravelHelper
import com.miui.personalassistant.travelservice.datacenter.TravelDataRefreshManager
import com.miui.personalassistant.travelservice.datacenter.TravelDataRepository
import com.miui.personalassistant.travelservice.datacenter.TravelDataSyncer
import com.miui.personalassistant.travelservice.datacenter.TravelServiceConfigManager
import com.miui.personalassistant.travelservice.datacenter.authority.TravelCpInfoHolder
import com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.util.GeofenceMonitor
import com.miui.personalassistant.travelservice.util.TopActivityMonitor
import com.miui.personalassistant.travelservice.util.TravelExecutor
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.travelservice.util.TravelUtils
import com.miui.personalassistant.utils.CommonUtils
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import travelcard.TravelCardManager
import com.miui.personalassistant.travelservice.database.TravelDatabase
import travelsync.TravelSyncHelper
import java.util.ArrayList
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object TravelCenter {
    const val TAG = "travelService_TravelCenter"

    // A field for the Java callers that read it directly, with the getter others call.
    @JvmField
    var applicationCallback: PAApplication.TravelCpBindLauncher? = null

    @JvmStatic
    fun getApplicationCallback(): PAApplication.TravelCpBindLauncher? = applicationCallback

    @SuppressLint("StaticFieldLeak")
    private var travelCard: TravelCardController? = null

    /** The home page's travel card, present once init ran with an application callback. */
    val cardController: TravelCardController? get() = travelCard

    /**
     * Null until init runs; notificationManager, showTravelReminder and changeGeofenceListenStatus
     * read it and skip their work or log while it is still null.
     */
    var application: PAApplication? = null

    /** The application's context, set by init. */
    @JvmField
    var appContext: Context? = null

    /**
     * The one reminder dialog task pending on mainHandler, kept so a newer post or
     * setActive(false) can remove it before it runs; showTravelReminder clears it.
     */
    var reminderRunnable: Runnable? = null

    @JvmField
    internal val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Guards init so its body runs once per process; onEnterMinus and deleteTravels return without
     * work while it is false.
     */
    internal val initialized = AtomicBoolean(false)

    internal val configManager = TravelServiceConfigManager()

    // Mutex to prevent multiple coroutines from processing the channel simultaneously
    private val receiveMutex = Mutex()

    /**
     * No capacity is given, so this is a rendezvous channel: each sender suspends until the loop
     * started in init takes its message, and nothing is received before init. Each pair is handed
     * whole to dealTravelMsg.
     */
    val messageChannel = Channel<Pair<Int, SmsTravelInfo>>()

    @JvmField
    internal val authority = TravelCpInfoHolder()

    /** The states a finished railway sign-in cancels. */
    val stateManager = TravelStateManager()

    /** Decides whether travel events refresh the data after a delay. */
    internal val delayPolicy = TravelDelayPolicy

    @JvmField
    internal val geofenceMonitor = GeofenceMonitor(
        applicationCallback?.let {
            TravelCpBindCallback(it)
        }
    )

    @JvmField
    internal val dataRepository = TravelDataRepository(
        authority,
        geofenceMonitor
    )

    internal val refreshManager = TravelDataRefreshManager(dataRepository)

    @JvmField
    internal val gson = Gson()

    /** Opens the flight app's pages from the travel notifications; made on first use. */
    val umeJumpHelper: UmeJumpHelper by lazy { UmeJumpHelper() }

    /**
     * Marks that stored travels changed since the last load; refresh calls pass it on as the force
     * flag, and this object only ever sets it to true.
     */
    internal val pendingRefresh = AtomicBoolean(false)

    // The incomplete-card path and the SMS receiver set the same flag under this name.
    internal val needRefresh get() = pendingRefresh

    const val cloudSource = "cloud"

    /**
     * Delay between entering the page and the reminder dialog task running on the main thread.
     */
    private const val reminderDelayMs = 300L

    internal val scope: CoroutineScope by lazy {
        // SupervisorJob keeps one failed child from cancelling the scope's other coroutines, and
        // ExceptionHandler logs the failure.
        CoroutineScope(
            SupervisorJob() + Dispatchers.Default + ExceptionHandler()
        )
    }

    private val mLocaleBroadcastReceiver by lazy { LocaleBroadcastReceiver() }

    /** The locale receiver, registered while travel reminders are on. */
    internal val localeChangedReceiver get() = mLocaleBroadcastReceiver

    /** Set once the travel list views were built for the first time. */
    internal val isTravelViewListLoaded = AtomicBoolean(false)

    /** Set once the user turns travel reminders on in this process. */
    internal val reminderEnabled = AtomicBoolean(false)

    /**
     * Looked up from the application on every read, so it is null before init.
     */
    internal val notificationManager: NotificationManager?
        get() = application?.getSystemService(NotificationManager::class.java)

    /**
     * Reloads the recent travel data for the card; [force] reloads even when nothing was marked
     * as changed.
     */
    fun refreshTravelState(force: Boolean) {
        // Runs in GlobalScope on the IO dispatcher, so cancelling scope does not stop it; a true
        // pendingRefresh forces the reload even when force is false.
        GlobalScope.launch(Dispatchers.IO) {
            dataRepository.refreshRecentTravelData(force || pendingRefresh.get())
        }
    }

    fun getScope() = scope

    @JvmOverloads
    fun init(
        application: PAApplication,
        executor: ScheduledExecutorService? = null,
        applicationCallback: PAApplication.TravelCpBindLauncher? = null
    ) {
        // Fast path for repeat calls; compareAndSet below still settles the race, so of two
        // threads passing this check together only one continues.
        if (initialized.get()) {
            return
        }
        if (!initialized.compareAndSet(false, true)) {
            return
        }

        this.application = application
        this.appContext = application.applicationContext
        this.applicationCallback = applicationCallback
        // The monitor was built before any callback was set; it gets the one passed here.
        geofenceMonitor.owner = applicationCallback?.let { TravelCpBindCallback(it) }
        TravelDatabase.getInstance(application)

        // Installs the shared executor wrapper whose executor changeGeofenceListenStatus submits
        // to.
        TravelExecutor.instance = TravelExecutor(executor)

        // Use the Mutex to ensure sequential processing of channel messages
        GlobalScope.launch(Dispatchers.IO) {
            // Check coroutine current active
            while (isActive) {
                // receive suspends until a sender hands over a message; the loop ends only when
                // this coroutine is cancelled.
                val msg = messageChannel.receive()
                // Holding the lock across the drain handles one batch of messages in order before
                // the refresh below runs.
                receiveMutex.withLock {
                    dataRepository.dealTravelMsg(msg)

                    // After processing the initial received item,
                    // check if there are any more items immediately available via tryReceive
                    var result = messageChannel.tryReceive()
                    // tryReceive succeeds only while another sender is already suspended on send,
                    // so the batch ends as soon as none is waiting; three senders blocked together
                    // are handled in one pass and the card refreshes once.
                    while (result.isSuccess) {
                        result.getOrNull()?.let { dataRepository.dealTravelMsg(it) }
                        result = messageChannel.tryReceive()
                    }
                }

                Log.i("travelService_TravelDataRefreshManager", "onReceiveTravelMsg")
                // Reloads at once only while the card is visible; in either case pendingRefresh is
                // set afterwards, so later refresh calls pass true.
                if (TravelCardManager.visibleLiveData.value == true) {
                    dataRepository.refreshRecentTravelData(true)
                } else {
                    Log.i("travelService_TravelDataRefreshManager", "travel card is not showing ignore this msg")
                }

                pendingRefresh.set(true)
            }
        }

        if (applicationCallback != null) {
            // Unknown statuses and -1 states are the card's starting values until the repository's
            // first travelInfoLiveData value reaches it.
            val card = TravelCardController().apply {
                flightStatus = FlightStatus.UNKNOWN
                trainStatus = TrainStatus.UNKNOWN
                journeyState = -1
                editState = -1
                recentJourneyState = -1
            }
            // observeForever must be called on the main thread and is not removed here, so init
            // with a callback has to run on the main thread and the card observes for the life of
            // the process.
            dataRepository.travelInfoLiveData.observeForever(card)
            travelCard = card
            // Every change in the card's visibility makes the card reload its data.
            TravelCardManager.visibleLiveData.observeForever { travelCard?.refreshData() }
        }

        val monitor = TopActivityMonitor(configManager, dataRepository)
        // The outer check skips the lock when the observer is already registered; the same check
        // is repeated inside synchronized in case another registration happened in between.
        if (!monitor.stateHolder.isEnabled) {
            Log.i(
                "travelService_TopActivityMonitor",
                "registerActivityObserver: userId=" + Process.myUid() / 100000
            )
            val observerUtils = monitor.stateHolder
            val observer = monitor.activityObserver
            // The block's result is written back to isEnabled, so it ends true only when
            // registration succeeded now or earlier.
            monitor.stateHolder.isEnabled = synchronized(observerUtils) {
                Log.i(
                    "travelService_ActivityObserverUtils",
                    "registerActivityObserver mIsRegister=${observerUtils.isEnabled} "
                )
                if (!observerUtils.isEnabled) {
                    // Above API level S the observer is registered on ActivityTaskManager's
                    // service, otherwise on ActivityManagerNative's default; both are reached by
                    // reflection, and any failure only logs and leaves isEnabled false.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S) {
                        try {
                            val service = Class.forName("android.app.ActivityTaskManager")
                                .getMethod("getService").invoke(null)
                            service.javaClass
                                .getMethod(
                                    "registerActivityObserver",
                                    IMiuiActivityObserver::class.java,
                                    Intent::class.java
                                ).invoke(service, observerUtils.observerStub, Intent())
                            Log.i(
                                "travelService_ActivityObserverUtils",
                                "high version registerActivityObserver success enter"
                            )
                            observerUtils.isEnabled = true
                        } catch (e: Exception) {
                            Log.e(
                                "travelService_ActivityObserverUtils",
                                "high version registerActivityObserver failure Exception=" + e.message
                            )
                        }
                    } else {
                        try {
                            val service = Class.forName("android.app.ActivityManagerNative")
                                .getMethod("getDefault").invoke(null)
                            service.javaClass
                                .getMethod(
                                    "registerActivityObserver",
                                    IMiuiActivityObserver::class.java,
                                    Intent::class.java
                                ).invoke(service, observerUtils.observerStub, Intent())
                            Log.i(
                                "travelService_ActivityObserverUtils",
                                "registerActivityObserver success enter"
                            )
                            observerUtils.isEnabled = true
                        } catch (e: Exception) {
                            Log.e(
                                "travelService_ActivityObserverUtils",
                                "registerActivityObserver failure Exception=" + e.message
                            )
                        }
                    }
                }
                if (observerUtils.isEnabled) {
                    // Adds this monitor's observer only when no equal entry is present, so the
                    // list never holds it twice.
                    if (observerUtils.observers.firstOrNull { it == observer } == null) {
                        observerUtils.observers.add(observer)
                    }
                }
                observerUtils.isEnabled
            }
        }

        // The locale receiver is registered only here, and nothing in this object unregisters it.
        if (AutoAddTravelHelper.isValid) {
            application.registerReceiver(
                mLocaleBroadcastReceiver,
                IntentFilter(Intent.ACTION_LOCALE_CHANGED)
            )
        }
        // true skips the once-a-day limit, so a check always runs at startup.
        checkAicrSendMessageStatus(true)
    }

    fun sendGeographyFenceRunnable() {
        // The same reload as refreshTravelState(false), forced only when pendingRefresh is set.
        GlobalScope.launch(Dispatchers.IO) {
            dataRepository.refreshRecentTravelData(pendingRefresh.get())
        }
    }

    fun onEnterMinus() {
        if (!initialized.get()) {
            return
        }
        Log.i("TravelCardController", "tarvel center onEnterMinus")

        // Both configs are refreshed on every page entry, before the card reloads.
        with(configManager) {
            refreshTravelServiceConfig()
            refreshTravelAssistantConfig()
        }

        travelCard?.refreshData()
        // false applies the once-a-day limit.
        checkAicrSendMessageStatus(false)

        getScope().launch {
            // The dialog is considered only when TravelUtils allows it and auto-add travel is
            // still off.
            if (TravelUtils.canShowTravelReminderDialog() && !AutoAddTravelHelper.isAutoAddTravelEnable()) {
                val app = application
                if (app == null) {
                    Log.e(TAG, "checkNeedShowTravelReminderDialog: application is null")
                    return@launch
                }
                // The runnable is swapped on the main thread, so the remove, replace and post
                // cannot interleave with setActive or another entry; entering twice within 300 ms
                // leaves only the newest task pending.
                mainHandler.post {
                    reminderRunnable?.let { mainHandler.removeCallbacks(it) }
                    reminderRunnable = ReminderDialogTask(app)
                    Log.i(TAG, "checkNeedShowTravelReminderDialog: post delayed CTA ${reminderDelayMs} ms")
                    reminderRunnable?.let { mainHandler.postDelayed(it, reminderDelayMs) }
                }
            } else {
                Log.d(TAG, "checkNeedShowTravelReminderDialog:  check failed")
            }
        }
    }


    /**
     * The overlay window goes (false): a reminder dialog still waiting to be posted on it is
     * dropped, as on leaving the page. Nothing else is tied to the window here.
     */
    fun setActive(active: Boolean) {
        if (!active) {
            reminderRunnable?.let { mainHandler.removeCallbacks(it) }
            reminderRunnable = null
        }
    }

    // 显示 旅行助理提醒
    fun showTravelReminder(
        application: PAApplication?
    ) {
        // With auto-add already on, no check task is posted and no flag is written; every path
        // through this method ends with reminderRunnable cleared.
        if (AutoAddTravelHelper.isAutoAddTravelEnable()) {
            Log.d(TAG, "checkNeedShowTravelReminderDialog: skip runnable show")
            reminderRunnable = null
            return
        }
        if (application != null) {
            val applicationContext = application.applicationContext
            // Uses the passed application's context, while the flag below uses the stored
            // application, so either step can run without the other.
            TravelUtils.uiHandler.post(AiCheckTask(applicationContext, 1))
        }
        this.application?.let {
            // The key ends with the installed version code, so each app version has its own flag;
            // version 500, for example, writes the key ending in 500.
            val version = CommonUtils.getVersionCode(it, "com.miui.personalassistant")
            TravelMMKVHelper.getInstance().put(
                true,
                "key_auto_add_travel_dialog_negative_one_screen" + version,
                false
            )
        }
        reminderRunnable = null
    }

    private fun checkAicrSendMessageStatus(isLaunched: Boolean) {
        if (!isLaunched) {
            // Checked at most once a day unless launched
            val lastCheckRunnableMs = TravelMMKVHelper.getInstance().getLong(
                "last_check_aicr_send_message_cap_time",
                0L
            )

            // One day is 86,400,000 ms; a check 20 hours ago (72,000,000 ms) returns here, while
            // the default 0 for a time never stored always passes.
            if (System.currentTimeMillis() - lastCheckRunnableMs < TimeUnit.DAYS.toMillis(1)) {
                Log.d(TAG, "checkAicrSendMessageStatus: not check")
                return
            }
        }
        // The time is stored before the check launches, so a check that fails still counts for the
        // day.
        TravelMMKVHelper.getInstance().put(
            System.currentTimeMillis(),
            "last_check_aicr_send_message_cap_time",
            false
        )
        getScope().launch {
            // When canReadMessage is false, auto-add travel is switched off instead of the
            // send-message status being updated.
            if (TravelUtils.canReadMessage().not()) {
                AutoAddTravelHelper.setAutoAddTravelEnable(false)
            } else {
                TravelUtils.updateAicrSendMessageStatus()
            }
        }
    }

    fun changeGeofenceListenStatus(isListen: Boolean) {
        Log.i(TAG, "changeGeofenceListenStatus isListen $isListen")
        val application = application
        if (application != null) {
            val task = GeofenceMonitorTask(isListen, application)
            // If the executor is null, the safe call skips submit and the method returns without
            // logging.
            TravelExecutor.getInstance().executor?.submit(task)
            return
        }
        Log.i(TAG, "changeGeofenceListenStatus application is null")
    }


    fun deleteTravels(
        deleteTravels: ArrayList<DeleteTravel>,
        syncOperation: Boolean
    ) {
        // Before init the request is dropped without a log.
        if (initialized.get()) {
            val repository = dataRepository
            val aiTravels = ArrayList<DeleteTravel>()
            val manualTravelIds = ArrayList<Int>()
            for (travel in deleteTravels) {
                // Travels without a manual id come from the AI data source
                if (travel.manualTravelId == -1) {
                    aiTravels.add(travel)
                    continue
                }
                manualTravelIds.add(travel.manualTravelId)
            }
            if (aiTravels.isNotEmpty()) {
                repository.daoHolder.dao.value.delete(aiTravels)
            }
            if (manualTravelIds.isNotEmpty()) {
                val manualDataManager = repository.manualDataManager
                val deletedInfos = ArrayList<ManualTravelInfo>()
                // Loads every manual travel and keeps those whose id was requested; requested ids
                // with no stored travel are ignored.
                for (info in manualDataManager.travelDao.getAllTravels()) {
                    if (manualTravelIds.contains(info.id)) {
                        deletedInfos.add(info)
                    }
                }
                if (deletedInfos.isNotEmpty()) {
                    // The sync helper gets the matched infos and all current rows of the travel
                    // dao before the manual rows are deleted.
                    TravelSyncHelper.onTravelsDeleted(
                        deletedInfos,
                        TravelDatabase.getInstance().getTravelDao().getAll().toList()
                    )
                    manualDataManager.travelDao.deleteTravels(deletedInfos)
                    pendingRefresh.set(true)
                }
            }
            // Set from whether the input list was non-empty, even if no stored row matched.
            repository.isDirectRefreshRecentTravel.set(deleteTravels.isNotEmpty())
            // Sync runs only when the caller asks for it, after both deletions.
            if (syncOperation) {
                TravelDataSyncer.sync()
            }
        }
    }

    internal class ExceptionHandler :
        AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {
        override fun handleException(
            context: CoroutineContext,
            exception: Throwable
        ) {
            // Only logs; the failed coroutine is not restarted, and under SupervisorJob its
            // siblings keep running.
            Log.e(TAG, "error: ", exception)
        }
    }

}
