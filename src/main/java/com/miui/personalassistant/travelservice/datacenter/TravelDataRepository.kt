/*
 * Collects travel records from the crgt, manual and SMS data managers and from a UmeCenter, orders
 * them by start time and builds item views, each tagged with a start time under
 * R.id.view_date_seconds. getLocalAndCrgtData drops records whose unique code is in the
 * user-deleted set and drops SMS records that share a code with a manual record. It then merges
 * the three lists. getAllTravelViewList interleaves that list with Ume views, whose time is
 * estimated from a priority. dealTravelMsg applies recognised SMS add, delete and replace actions
 * to the SMS DAO. refreshRecentTravelData limits background refreshes with refreshLock,
 * lastRefreshTime and two atomic flags; the Ume callback, dealLanguageChange and
 * saveUserSelectCrgtDest can push a refresh past that limit.
 */
package com.miui.personalassistant.travelservice.datacenter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.miui.launcher.overlay.server.pane.OverlayLogger
import com.miui.maml.data.MixedTaskRunnable
import com.miui.personalassistant.homepage.utils.ColdLaunchTask
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.homepage.travel.view.TravelCardViewContainer
import com.miui.personalassistant.picker.business.detail.widget.edititems.SwitchingFirstFunction
import com.miui.personalassistant.picker.business.detail.widget.edititems.SwitchingSecondFunction
import com.miui.personalassistant.service.zalneza.setting.ui.ResultCallbackAdapter
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.authority.OnTravelCpBindStatusChangeListener
import com.miui.personalassistant.travelservice.datacenter.authority.TravelCpInfoHolder
import com.miui.personalassistant.travelservice.datacenter.bean.CardViewBindResultTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.DeleteTravel
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.ManualTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelCpBindInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDestLocationInfoParams
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDestLocationInfoParamsWrapper
import com.miui.personalassistant.travelservice.datacenter.bean.TravelDestLocationInfoResponse
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.datacenter.datasource.crgt.CrgtTravelDataManager
import com.miui.personalassistant.travelservice.datacenter.datasource.local.manual.ManualDataManager
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelActionRunnable
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelDataManager
import com.miui.personalassistant.travelservice.datacenter.datasource.local.sms.SmsTravelMigrateTask
import com.miui.personalassistant.travelservice.focusnotification.RecentTravelInfoListener
import com.miui.personalassistant.travelservice.focusnotification.TravelEvent
import com.miui.personalassistant.travelservice.focusnotification.TravelEventListener
import com.miui.personalassistant.travelservice.item.ExternalConfigAdapter
import com.miui.personalassistant.travelservice.item.ExternalDeleteAdapter
import com.miui.personalassistant.travelservice.item.ExternalEditAchieve
import com.miui.personalassistant.travelservice.item.ExternalEditAdapter
import com.miui.personalassistant.travelservice.item.ItemClickListener
import com.miui.personalassistant.travelservice.item.ItemLongClickListener
import com.miui.personalassistant.travelservice.item.TravelCpBindUtil
import com.miui.personalassistant.travelservice.item.getEditIcon
import com.miui.personalassistant.travelservice.item.ManualItemCheckListener
import com.miui.personalassistant.travelservice.item.ManualItemView
import com.miui.personalassistant.travelservice.item.ManualItemViewBinder
import com.miui.personalassistant.travelservice.item.TravelArrivalStationClickListener
import com.miui.personalassistant.travelservice.item.TravelItemCheckedListener
import com.miui.personalassistant.travelservice.item.TravelContentDescriptionHelper
import com.miui.personalassistant.travelservice.item.TravelDisplayWrapper
import com.miui.personalassistant.travelservice.item.TravelEditClickListener
import com.miui.personalassistant.travelservice.item.TravelItemCallbackHolder
import com.miui.personalassistant.travelservice.item.TravelItemClickListener
import com.miui.personalassistant.travelservice.item.TravelItemGlobals
import com.miui.personalassistant.travelservice.item.TravelItemLongClickListener
import com.miui.personalassistant.travelservice.item.TravelItemView
import com.miui.personalassistant.travelservice.item.TravelItemViewBinder
import com.miui.personalassistant.travelservice.item.TravelItemViewBinderCallback
import com.miui.personalassistant.travelservice.util.DeviceIdCache
import com.miui.personalassistant.travelservice.util.GeofenceMonitor
import com.miui.personalassistant.travelservice.util.TravelExecutor
import com.miui.personalassistant.travelservice.util.ViewClickHelper
import com.norsabex.flightsdk.external.UmeActionCallBack
import com.norsabex.flightsdk.external.UmeCenter
import com.norsabex.flightsdk.external.UmeSDKManager
import com.norsabex.flightsdk.external.card.UmeCard
import com.norsabex.flightsdk.external.travelitem.ItemViewHolder
import app.storage.DaoHolder
import travel3.ItemDao as RecordDao
import travel.api.TravelApi
import com.miui.personalassistant.travelservice.database.TravelDatabase
import com.miui.personalassistant.travelservice.focusnotification.TravelFocusNotificationInfo
import travelcard.TravelCardManager
import travel.notification.TravelNotificationUtil
import unnamed.NonClickableAccessibilityDelegate as ItemAccessibilityDelegate
import java.util.LinkedList
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout

/**
 * Registered in init on authority.listeners, so the authority calls back here when crgt or Ume
 * binding changes. Both callbacks do nothing but log unless the status is 0.
 */
class TravelDataRepository(
  val authority: TravelCpInfoHolder,
  val geofenceMonitor: GeofenceMonitor) : OnTravelCpBindStatusChangeListener {
  /**
   * Epoch milliseconds at which the last launched refresh coroutine began. It starts at 0, so the
   * first unforced call passes the interval check. It is written inside the IO coroutine and read
   * under refreshLock.
   */
  var lastRefreshTime: Long = 0
  /**
   * travelInfoLiveData is the same object under a second name, so a value posted through either is
   * seen by both.
   */
  val travelInfoSource: MutableLiveData<TravelInfo> = MutableLiveData()
  val travelInfoLiveData: MutableLiveData<TravelInfo> = travelInfoSource
  /**
   * Built on first read of value by TravelServiceFactory(0). getTravelDestWeather casts the value
   * to TravelApi and returns null when it is null.
   */
  val travelApiLazy: Lazy<Any?> = lazy(TravelServiceFactory(0))
  /**
   * Its lazy dao is the store of user-deleted travels read and pruned by
   * loadDeletedTravelUniqueCodes.
   */
  val daoHolder: DaoHolder = DaoHolder()
  val smsTravelDataManager: SmsTravelDataManager = SmsTravelDataManager(authority)
  val crgtDataSource: CrgtTravelDataManager = CrgtTravelDataManager()
  /**
   * The Ume action callback maps 100001 to a forced refresh, 100002 to a geofence register and
   * 100003 to an unregister. Any other code is only logged.
   */
  val umeCenter: UmeCenter = UmeCenter().apply {
    addUmeActionCallBack(object : UmeActionCallBack {
      override fun onActionCode(actionCode: Int) {
        val repository = this@TravelDataRepository
        when (actionCode) {
          100001 -> {
            Log.i("travelService_TravelDataRepository", "receive ume refresh data action code")
            // The push flag is set before the refresh starts. Because the refresh is forced, it
            // skips the time-gap check but is still dropped if a refresh is already running.
            UmeSDKManager.isReceiveUserUmeDataChangePush.set(true)
            repository.refreshRecentTravelData(true)
          }
          100002 -> {
            val context: PAApplication? = TravelCenter.application
            if (context != null) {
              Log.i("travelService_TravelDataRepository", "receive ume register geo action code perform register")
              repository.geofenceMonitor.registerObserver(context)
              // Returning here skips the log below, which is only meant for the case where no
              // application is available to register with.
              return
            }
            Log.i("travelService_TravelDataRepository", "receive ume register geo action code but applicationContext is null")
          }
          100003 -> {
            Log.i("travelService_TravelDataRepository", "receive ume unregister geo action code")
            repository.geofenceMonitor.unregisterObserver()
          }
          else -> OverlayLogger.log(actionCode, "receive ume unKnow action code ", "travelService_TravelDataRepository")
        }
      }
    })
  }
  val manualDataManager: ManualDataManager = ManualDataManager(authority)
  /**
   * Declared after umeCenter on purpose, because property initialisers run in order and this one
   * reads umeCenter. dealLanguageChange schedules its delayed refreshes through this listener.
   */
  val travelEventListener: TravelEventListener = TravelEventListener(this, umeCenter)
  val recentTravelInfoListener: RecentTravelInfoListener = RecentTravelInfoListener()
  /**
   * A one-shot bypass of the time-gap check in refreshRecentTravelData. It is set by
   * saveUserSelectCrgtDest and cleared only by a refresh that actually starts.
   */
  val isDirectRefreshRecentTravel: AtomicBoolean = AtomicBoolean(false)
  /**
   * True from the moment a refresh claims the slot until its coroutine's finally block runs. A
   * second call made in that window is dropped, not queued.
   */
  val isRefreshingRecent: AtomicBoolean = AtomicBoolean(false)

  init {
    // Adding the listener here means bind-status callbacks can arrive as soon as construction
    // reaches this line.
    authority.listeners.add(this)
    // Posted to the main looper, so the task runs later as a main-thread message, not inside this
    // constructor call.
    Handler(Looper.getMainLooper()).post(MixedTaskRunnable(this, 3))
  }

  /**
   * Returns the destination-location response from TravelApi, or null if the request is not
   * allowed or fails. Only LocalTravelInfo and CrgtTravelInfo qualify. They also need a
   * destination hint and an arrive time other than -1.
   */
  internal suspend fun getTravelDestWeather(travelInfo: TravelInfo): TravelDestLocationInfoResponse? {
    val isTravelInfoEffective = travelInfo is LocalTravelInfo || travelInfo is CrgtTravelInfo
    val currentTimeMillis = System.currentTimeMillis()
    // Any single hint is enough, because the three checks are joined with OR. For example, lat
    // 30.5 with lon and city null and arriveTime 3600 passes. Every hint null, or arriveTime -1,
    // fails.
    val isTravelDestInfoEffective = (travelInfo.getDestLat() != null || travelInfo.getDestLon() != null || travelInfo.arriveCity() != null) && travelInfo.arriveTime() != -1L
    if (!isTravelInfoEffective || !isTravelDestInfoEffective) {
      Log.i("travelService_TravelDataRepository", "can not request destWeather isTravelInfoEffective $isTravelInfoEffective isTravelDestInfoEffective $isTravelDestInfoEffective")
      return null
    }
    return try {
      // The return inside try leaves the whole function with null. The lazy factory runs here the
      // first time. A failing cast or a failing query lands in the catch and also yields null.
      val travelApi = (travelApiLazy.value as TravelApi?) ?: return null
      // arriveTime() is multiplied by 1000 for the request; for example, 3600 becomes 3600000.
      val travelDestLocationInfoParams = TravelDestLocationInfoParams(travelInfo.getDestLat(), travelInfo.getDestLon(), travelInfo.arriveStation(), travelInfo.arriveCity(), travelInfo.arriveTime() * 1000L)
      travelApi.queryDestLocation(TravelDestLocationInfoParamsWrapper(travelDestLocationInfoParams))
    } catch (e: Exception) {
      Log.e("travelService_TravelDataRepository", "request destWeather failure err msg " + (e.message ?: ""))
      null
    }
  }

  /**
   * Bounds the Ume time-list lookup to 2000 ms. The block is handed a Ref, and this function
   * returns whatever the Ref holds when the block ends, times out or throws. That is null if
   * nothing was stored.
   */
  internal suspend fun tryGetUmeTravelTimeList(): List<Long>? {
    val timeList = Ref.ObjectRef<List<Long>?>()
    try {
      // withTimeout signals expiry by throwing, so the catch below handles the timeout too.
      withTimeout(2000L) {
        tryGetUmeTravelTimeListBlock(timeList)
      }
    } catch (e: Exception) {
      Log.e("travelService_TravelDataRepository", "tryGetUmeTravelTimeList error " + (e.message ?: ""))
    }
    return timeList.element
  }

  /**
   * Status 0 submits ColdLaunchTask(this, 1) to the shared TravelExecutor. If the executor is
   * null, the task is silently not run.
   */
  override fun onCrgtBindStatusChanged(bindStatus: Int) {
    OverlayLogger.log(bindStatus, "onCrgtBindStatusChange ", "travelService_TravelDataRepository")
    if (bindStatus == 0) {
      val travelExecutor = TravelExecutor.getInstance()
      val task = ColdLaunchTask(this, 1)
      val executor: ExecutorService? = travelExecutor.executor
      executor?.submit(task)
    }
  }

  /**
   * Status 0 submits a DeleteAllDataTask. Like the crgt case, nothing runs when the executor is
   * null, and other statuses are only logged.
   */
  override fun onUmeBindStatusChanged(bindStatus: Int) {
    OverlayLogger.log(bindStatus, "onUmeBindStatusChange ", "travelService_TravelDataRepository")
    if (bindStatus == 0) {
      val travelExecutor = TravelExecutor.getInstance()
      val task = DeleteAllDataTask()
      val executor: ExecutorService? = travelExecutor.executor
      executor?.submit(task)
    }
  }

  /**
   * Applies one recognised SMS action to the SMS DAO. Type 2 deletes by unique code, types 1 and 3
   * insert or update, and any other type is ignored. The whole local list is read once up front,
   * so every later check sees the state from before this call.
   */
  fun dealTravelMsg(recognitionSourceTravelAction: Pair<Int, SmsTravelInfo>) {
    Log.i("travelService_TravelDataRepository", "dealTravelMsg recognition action " + recognitionSourceTravelAction.first.toString())
    val actionType = recognitionSourceTravelAction.first
    val newTravelInfo = recognitionSourceTravelAction.second
    // This snapshot does not change while the loops run. A delete done below is not reflected in
    // it.
    val localTravelList = smsTravelDataManager.dao.queryAll()
    Log.i("travelService_SmsTravelDataManager", "dealTravelMsg type " + actionType)
    if (actionType != 1) {
      // Only the first local record whose unique code matches is deleted, and only that path sets
      // TravelCenter.needRefresh. If nothing matches, the method returns without changes.
      if (actionType == 2) {
        if (!localTravelList.isEmpty()) {
          for (localTravelInfo in localTravelList) {
            if (localTravelInfo.travelUniqueCode() == newTravelInfo.travelUniqueCode()) {
              Log.d("travelService_SmsTravelDataManager", "delete local travel " + localTravelInfo.travelUniqueCode())
              smsTravelDataManager.dao.delete(localTravelInfo)
              TravelCenter.needRefresh.set(true)
              return
            }
          }
        }
        return
      }
      // Action types other than 1, 2 and 3 end here without touching the DAO.
      if (actionType != 3) {
        return
      }
    }
    // Type 1 adds or updates a travel; type 3 also replaces an earlier travel with the same departure
    var beforeTravelInfo: SmsTravelInfo? = null
    var isHave = false
    var isShouldDelete = false
    // A matching code with different content submits an async migration task instead of writing
    // here. With equal content nothing happens. Either way isHave blocks the insert below, and
    // each matching record submits its own task.
    for (localTravelInfo in localTravelList) {
      if (localTravelInfo.travelUniqueCode() == newTravelInfo.travelUniqueCode()) {
        if (!localTravelInfo.contentEquals(newTravelInfo)) {
          val travelExecutor = TravelExecutor.getInstance()
          val task = SmsTravelMigrateTask(localTravelInfo, newTravelInfo, smsTravelDataManager)
          val executor: ExecutorService? = travelExecutor.executor
          executor?.submit(task)
        }
        isHave = true
      }
      // isShouldDelete stays true only while exactly one local record has the same non-null
      // deptName. One match A leaves beforeTravelInfo=A and deletes A. Matches A then B leave
      // beforeTravelInfo=B with isShouldDelete false, so nothing is deleted.
      if (actionType == 3 && localTravelInfo.deptName != null && localTravelInfo.deptName == newTravelInfo.deptName) {
        isShouldDelete = beforeTravelInfo == null
        beforeTravelInfo = localTravelInfo
      }
    }
    Log.d("travelService_SmsTravelDataManager", "new travel isHave $isHave")
    if (!isHave) {
      // The insert runs synchronously on the caller's thread, while any migration for an existing
      // code runs later on the executor.
      smsTravelDataManager.dao.insert(newTravelInfo)
    }
    Log.i("travelService_SmsTravelDataManager", "delete before sms travel " + beforeTravelInfo?.travelUniqueCode() + " is should delete " + isShouldDelete)
    // This runs after the insert, so a type 3 message stores the new travel before removing the
    // earlier one with the same departure.
    if (beforeTravelInfo != null && isShouldDelete) {
      smsTravelDataManager.dao.delete(beforeTravelInfo)
    }
  }

  /**
   * Builds the final ordered view list. It takes the merged local list from getLocalAndCrgtData,
   * adds Ume views when Ume is authorised, and interleaves the two by start time. The
   * focus-notification rows are passed on so that SMS travels removed during merging can have
   * their notifications cleared.
   */
  suspend fun getAllTravelViewList(context: Context, scope: CoroutineScope): ArrayList<View> {
    val notifiedTravelList = TravelDatabase.getInstance().getFocusNotificationDao().queryAll()
    // Only the merged list is used here. The crgt-present flag in first is ignored.
    val travelInfoList: List<TravelInfo> = getLocalAndCrgtData(scope, notifiedTravelList).second
    // Counts SMS flight records (travelType 1) by departure date plus transportation number, and
    // its size goes to the log below. A later record with the same key overwrites an earlier one;
    // a key is skipped only when both parts are null or empty.
    val smsFlightDataMap = LinkedHashMap<String, TravelInfo>()
    for (info in travelInfoList) {
      if (info is SmsTravelInfo && info.travelType == 1) {
        val deptDate = info.deptDate ?: ""
        val transportationNo = info.transportationNo ?: ""
        val key = deptDate + transportationNo
        if (key.length > 0) {
          smsFlightDataMap[key] = info
        }
      }
    }
    OverlayLogger.log(smsFlightDataMap.size, "getAllTravelViewList smsFlightData size ", "travelService_TravelDataRepository")
    val umeTravelPriorityAndViewList: List<Pair<Int, View>>
    // Ume views are requested only when the authority reports Ume authorisation; otherwise the Ume
    // side of the merge is empty.
    if (authority.isUmeAuthority()) {
      val application: PAApplication? = TravelCenter.application
      val bindInfo: TravelCpBindInfo? = authority.umeBindInfo.get()
      // Without bind info, an empty secret is passed on.
      val clientSecret = bindInfo?.clientSecret ?: ""
      val appContext: Context? = TravelCenter.application
      // The android id is cached in DeviceIdCache. An empty value means it has not been read yet.
      // The check is repeated inside the lock so concurrent callers read Settings once. A null
      // result is stored as empty, so the next call tries again.
      if (DeviceIdCache.androidId.length == 0 && appContext != null) {
        synchronized(DeviceIdCache.androidId) {
          if (DeviceIdCache.androidId.length == 0) {
            val androidId = Settings.Secure.getString(appContext.contentResolver, "android_id")
            DeviceIdCache.androidId = androidId ?: ""
          }
        }
      }
      umeTravelPriorityAndViewList = umeCenter.getUmeTravelPriorityAndViewList(application, clientSecret, DeviceIdCache.androidId)
    } else {
      umeTravelPriorityAndViewList = emptyList()
    }
    // Ume views only carry a priority, which is turned into an estimated start time in seconds
    val umeTravelViewList = ArrayList<Pair<Long, View>>()
    val currentTimeMillis = System.currentTimeMillis()
    for (pair in umeTravelPriorityAndViewList) {
      // Turns a Ume priority into an estimated start in seconds: each step adds 600 s, on top of a
      // 301 s base offset from now. With now = 1,000,000 ms, priority 0 gives (0 + 1,000,000 +
      // 301,000) / 1000 = 1301 and priority 2 gives 2501. The Ume list is kept in its given order.
      val dateSeconds = (pair.first * 600000L + currentTimeMillis + 301000L) / 1000
      val umeView = pair.second
      // Ume views get the same tag key as local views, so code reading R.id.view_date_seconds
      // treats both kinds alike.
      umeView.setTag(R.id.view_date_seconds, dateSeconds)
      umeTravelViewList.add(Pair(dateSeconds, umeView))
    }
    Log.i("travelService_TravelDataRepository", "getAllTravelViewList umeTravelViewMap size " + umeTravelPriorityAndViewList.size + " umeTravelViewMap size " + umeTravelViewList.size)
    val finalViewList = ArrayList<View>()
    var travelIndex = 0
    var umeIndex = 0
    // A two-pointer merge of two lists that are each taken as already ordered. An exhausted side
    // reads as Long.MAX_VALUE. The test is strict, so on equal times the Ume view goes first; for
    // example, a travel at 1301 and a Ume view at 1301 put the Ume view ahead.
    while (travelIndex < travelInfoList.size || umeIndex < umeTravelViewList.size) {
      val travelStartTime = if (travelIndex < travelInfoList.size) travelInfoList[travelIndex].startTravelTime() else Long.MAX_VALUE
      val umePair = if (umeIndex < umeTravelViewList.size) umeTravelViewList[umeIndex] else null
      val umeStartTime = umePair?.first ?: Long.MAX_VALUE
      val umeView = umePair?.second
      if (travelStartTime < umeStartTime) {
        val info = travelInfoList[travelIndex]
        // Crgt and SMS records use TravelItemView and ManualTravelInfo uses ManualItemView. A
        // record of any other type produces no view, but travelIndex still advances below, so the
        // loop cannot stall on it.
        if (info !is CrgtTravelInfo && info !is SmsTravelInfo) {
          if (info is ManualTravelInfo) {
            val manualInfo = info
            var manualView: View? = null
            val provider = TravelItemGlobals.provider
            // With no provider, no manual view is built and the record is skipped in the output.
            if (provider != null) {
              val itemView = ManualItemView(context, null)
              // The provider builds the holder for this container. The holder's own itemView is
              // then added as the container's child.
              val holder: ItemViewHolder = provider.provideItemView(itemView)
              itemView.holder = holder
              itemView.addView(holder.itemView)
              val binder = ManualItemViewBinder()
              // A single TravelCpBindUtil is created the first time it is needed and reused as the
              // launcher for every item built afterwards.
              if (TravelItemCallbackHolder.callback == null) {
                TravelItemCallbackHolder.callback = TravelCpBindUtil()
              }
              val callback = TravelItemCallbackHolder.callback!!
              binder.container = itemView
              binder.holder = holder
              binder.wrapper = TravelDisplayWrapper(manualInfo)
              binder.launcher = callback
              // The manual binder itself serves as both the delete and the edit implementation;
              // only the config hook goes through an adapter.
              itemView.setExternalDeleteAchieve(binder)
              itemView.setExternalEditAchieve(binder)
              itemView.setExternalConfigAchieve(ExternalConfigAdapter(binder))
              // Manual items always show the edit icon, unlike crgt and SMS items, which never
              // touch it here.
              getEditIcon(binder.holder).visibility = View.VISIBLE
              binder.holder.cardLayout.setOnClickListener(ItemClickListener(binder))
              binder.holder.cardLayout.setOnLongClickListener(ItemLongClickListener(binder))
              binder.holder.checkView.setOnCheckedChangeListener(ManualItemCheckListener(binder))
              getEditIcon(binder.holder).setOnClickListener(TravelEditClickListener(binder))
              val typeWrapper = binder.wrapper
              val typeProvider = TravelItemGlobals.provider
              if (typeProvider == null) {
                Log.e("Travel.ManualItemViewBinder", "setTravelType err: provider = null")
              } else {
                val travelTypeIconView: ImageView = binder.holder.travelTypeIconView
                val iconResource = typeProvider.provideTravelTypeIconResource(typeWrapper.travelType)
                if (iconResource == null) {
                  // A missing icon resource hides the icon with INVISIBLE, which keeps its space
                  // in the layout.
                  travelTypeIconView.visibility = View.INVISIBLE
                } else {
                  travelTypeIconView.visibility = View.VISIBLE
                  travelTypeIconView.setImageResource(iconResource)
                }
              }
              val numberWrapper = binder.wrapper
              ManualItemViewBinder.setTextOrGone(binder.holder.travelNumberView, numberWrapper.travelNo, true)
              val departureWrapper = binder.wrapper
              ManualItemViewBinder.setTextOrGone(binder.holder.travelDepartureTimeView, departureWrapper.getDepartureTimeDisplay(false), true)
              val travelDepartureStationView: TextView = binder.holder.travelDepartureStationView
              ManualItemViewBinder.setTextOrGone(travelDepartureStationView, departureWrapper.departureStation ?: "", true)
              val arrivalWrapper = binder.wrapper
              // Manual items never offer arrival selection. The arrival rows are always shown, and
              // the update arrow inside its visible layout is hidden further down.
              binder.holder.travelSelectArrivalLayout.visibility = View.GONE
              binder.holder.travelArrivalTimeView.visibility = View.VISIBLE
              binder.holder.travelArrivalCrossDayView.visibility = View.VISIBLE
              binder.holder.travelArrivalStationView.visibility = View.VISIBLE
              binder.holder.travelArrivalUpdateArrowLayout.visibility = View.VISIBLE
              val arrivalTime = arrivalWrapper.getArrivalTimeDisplay(false)
              ManualItemViewBinder.setTextOrGone(binder.holder.travelArrivalTimeView, arrivalTime, true)
              val arrivalStation = arrivalWrapper.arrivalStation
              ManualItemViewBinder.setTextOrGone(binder.holder.travelArrivalStationView, arrivalStation, true)
              val crossDays = arrivalWrapper.getArrivalDayOffset()
              // Only a positive day offset is shown, for example 1 becomes "+1". Zero or less
              // passes null for that text.
              val crossDaysText = if (crossDays > 0L) "+$crossDays" else null
              ManualItemViewBinder.setTextOrGone(binder.holder.travelArrivalCrossDayView, crossDaysText, false)
              binder.holder.travelArrivalUpdateArrow.visibility = View.GONE
              val dataSourceWrapper = binder.wrapper
              ManualItemViewBinder.setTextOrGone(binder.holder.travelDataSourceView, dataSourceWrapper.travelSource, true)
              binder.updateEditVisibility()
              // The checked state and edit visibility are set before the checkbox description is
              // built below. That description depends on both, so after setChecked(false) it uses
              // state key 4 whenever the box is visible.
              binder.setChecked(false)
              val descriptionWrapper = binder.wrapper
              val checkProvider = TravelItemGlobals.provider
              if (checkProvider == null) {
                Log.e("Travel.ManualItemViewBinder", "initCheckViewContentDescription failed: provider = null")
              } else if (binder.holder.checkView.visibility != View.VISIBLE) {
                Log.i("Travel.ManualItemViewBinder", "updateContentDescriptionForCheckBox ignored: not visible.")
              } else {
                val isFlight = descriptionWrapper.travelType == 1
                val travelNumber = descriptionWrapper.travelNo ?: ""
                // The provider keys 3/4 pick the checked or unchecked wording, and 11/12 pick the
                // flight or non-flight label. The label and travel number fill the format string.
                val stateKey = if (binder.holder.checkView.isChecked) 3 else 4
                val itemContext: Context? = binder.containerContext
                val checkDescription: String? = if (itemContext == null) {
                  null
                } else {
                  val formatResource = checkProvider.provideContentDescriptionResource(stateKey)
                  val typeResource = if (isFlight) checkProvider.provideContentDescriptionResource(11) else checkProvider.provideContentDescriptionResource(12)
                  itemContext.getString(formatResource, itemContext.getString(typeResource), travelNumber)
                }
                if (checkDescription != null && checkDescription.length != 0) {
                  binder.holder.checkView.contentDescription = checkDescription
                } else {
                  Log.e("Travel.ManualItemViewBinder", "updateContentDescriptionForCheckBox err: contentDescription is empty")
                }
              }
              val cardProvider = TravelItemGlobals.provider
              if (cardProvider == null) {
                Log.e("Travel.ManualItemViewBinder", "initCardContentDescription failed: provider = null")
              } else {
                // Flights (travelType 1) use the general builder; every other type uses the
                // train-card builder.
                val cardDescription: String? = if (descriptionWrapper.travelType == 1) {
                  TravelContentDescriptionHelper.buildContentDescription(binder.containerContext, cardProvider, descriptionWrapper)
                } else {
                  TravelContentDescriptionHelper.requireContentDescriptionForTrainCard(binder.containerContext, cardProvider, descriptionWrapper)
                }
                if (cardDescription != null && cardDescription.length != 0) {
                  val dataSource = descriptionWrapper.travelSource
                  // The delegate is replaced only when a non-empty card description exists;
                  // otherwise the item keeps its current delegate and description.
                  binder.holder.itemView.accessibilityDelegate = ItemAccessibilityDelegate(null)
                  val holderItemView = binder.holder.itemView
                  // The data source is trimmed and appended straight after the card description.
                  // For example, description "D" with source "  src " gives "Dsrc", and a null or
                  // blank source adds nothing.
                  val dataSourceDescription: String? = if (dataSource != null) {
                    val builder = StringBuilder()
                    val trimmedDataSource = dataSource.trim()
                    if (trimmedDataSource.length != 0) {
                      if (builder.length > 0) {
                        builder.append("\uff0c")
                      }
                      builder.append(trimmedDataSource)
                    }
                    builder.toString()
                  } else {
                    null
                  }
                  holderItemView.contentDescription = cardDescription + (dataSourceDescription ?: "")
                } else {
                  Log.e("Travel.ManualItemViewBinder", "initCardContentDescription err: contentDescription is empty")
                }
              }
              // Manual items also get an edit-button description.
              getEditIcon(binder.holder).contentDescription = binder.containerContext.getString(R.string.pa_travel_accessibility_manual_item_edit_button)
              // Status and remark are bound last, after text and descriptions are set.
              binder.bindTravelStatus(binder.wrapper)
              binder.bindTravelRemark(binder.wrapper)
              manualView = itemView
            }
            if (manualView != null) {
              // The view is tagged with the record's startTravelTime(), the same value used for
              // ordering in the merge.
              manualView.setTag(R.id.view_date_seconds, manualInfo.startTravelTime())
              finalViewList.add(manualView)
            }
          }
        } else {
          // Crgt and SMS records share this branch. The wrapper is built from the record as is,
          // and no edit-icon or remark handling is done here.
          var travelView: View? = null
          val provider = TravelItemGlobals.provider
          if (provider != null) {
            val itemView = TravelItemView(context, null)
            val holder: ItemViewHolder = provider.provideItemView(itemView)
            itemView.holder = holder
            itemView.addView(holder.itemView)
            val binder = TravelItemViewBinder()
            if (TravelItemCallbackHolder.callback == null) {
              TravelItemCallbackHolder.callback = TravelCpBindUtil()
            }
            val callback = TravelItemCallbackHolder.callback!!
            binder.container = itemView
            binder.holder = holder
            binder.wrapper = TravelDisplayWrapper(info)
            binder.launcher = callback
            // Unlike the manual branch, delete and edit both go through adapters around the
            // binder.
            itemView.setExternalDeleteAchieve(ExternalDeleteAdapter(binder))
            itemView.setExternalEditAchieve(ExternalEditAdapter(binder))
            itemView.setExternalConfigAchieve(TravelItemViewBinderCallback(binder))
            binder.holder.cardLayout.setOnClickListener(TravelItemClickListener(binder))
            binder.holder.cardLayout.setOnLongClickListener(TravelItemLongClickListener(binder))
            binder.holder.checkView.setOnCheckedChangeListener(TravelItemCheckedListener(binder))
            ViewClickHelper.setClickListener(binder.holder.travelSelectArrivalLayout, SwitchingFirstFunction(binder, 2))
            ViewClickHelper.setClickListener(binder.holder.travelArrivalStationView, TravelArrivalStationClickListener(binder))
            ViewClickHelper.setClickListener(binder.holder.travelArrivalUpdateArrowLayout, SwitchingSecondFunction(binder, 2))
            val typeWrapper = binder.wrapper
            val typeProvider = TravelItemGlobals.provider
            if (typeProvider == null) {
              Log.e("Travel.TravelItemViewBinder", "setTravelType err: provider = null")
            } else {
              val travelTypeIconView: ImageView = binder.holder.travelTypeIconView
              val iconResource = typeProvider.provideTravelTypeIconResource(typeWrapper.travelType)
              if (iconResource == null) {
                travelTypeIconView.visibility = View.INVISIBLE
              } else {
                travelTypeIconView.visibility = View.VISIBLE
                travelTypeIconView.setImageResource(iconResource)
              }
            }
            val numberWrapper = binder.wrapper
            ManualItemViewBinder.setTextOrGone(binder.holder.travelNumberView, numberWrapper.travelNo, true)
            val departureWrapper = binder.wrapper
            ManualItemViewBinder.setTextOrGone(binder.holder.travelDepartureTimeView, departureWrapper.getDepartureTimeDisplay(false), true)
            val travelDepartureStationView: TextView = binder.holder.travelDepartureStationView
            ManualItemViewBinder.setTextOrGone(travelDepartureStationView, departureWrapper.departureStation ?: "", true)
            val arrivalWrapper = binder.wrapper
            // Complete arrival info hides the select-arrival layout and binds the arrival rows.
            // Incomplete info shows the select layout and leaves the rows unbound. The update
            // arrow is bound either way.
            val hasArrivalInfo = arrivalWrapper.isArrivalInfoComplete()
            binder.setSelectArrivalVisible(!hasArrivalInfo)
            if (hasArrivalInfo) {
              binder.bindArrivalInfo(arrivalWrapper)
            }
            binder.bindArrivalUpdateArrow(arrivalWrapper)
            // The select layout is clickable only when the binder is not in edit mode.
            binder.holder.travelSelectArrivalLayout.isClickable = !binder.editMode
            val dataSourceWrapper = binder.wrapper
            ManualItemViewBinder.setTextOrGone(binder.holder.travelDataSourceView, dataSourceWrapper.travelSource, true)
            val checkView: View = binder.holder.checkView
            // The checkbox is shown only in edit mode, so the checkbox description below is built
            // only in that mode.
            checkView.visibility = if (binder.editMode) View.VISIBLE else View.GONE
            binder.setChecked2(false)
            val descriptionWrapper = binder.wrapper
            val selectProvider = TravelItemGlobals.provider
            if (selectProvider == null) {
              Log.e("Travel.TravelItemViewBinder", "initArrivalStationSelectContentDescription failed: provider = null")
            } else {
              val itemContext: Context? = binder.context
              // Provider key 1 gives one description shared by the select-arrival layout and the
              // update arrow.
              val selectDescription: String? = itemContext?.getString(selectProvider.provideContentDescriptionResource(1))
              if (selectDescription != null && selectDescription.length != 0) {
                binder.holder.travelSelectArrivalLayout.contentDescription = selectDescription
                binder.holder.travelArrivalUpdateArrow.contentDescription = selectDescription
              } else {
                Log.e("Travel.TravelItemViewBinder", "initArrivalStationSelectContentDescription err: contentDescription is empty")
              }
            }
            val checkProvider = TravelItemGlobals.provider
            if (checkProvider == null) {
              Log.e("Travel.TravelItemViewBinder", "initCheckViewContentDescription failed: provider = null")
            } else if (binder.holder.checkView.visibility == View.VISIBLE) {
              val isFlight = descriptionWrapper.travelType == 1
              val travelNumber = descriptionWrapper.travelNo ?: ""
              val stateKey = if (binder.holder.checkView.isChecked) 3 else 4
              val itemContext: Context? = binder.context
              val checkDescription: String? = if (itemContext == null) {
                null
              } else {
                val formatResource = checkProvider.provideContentDescriptionResource(stateKey)
                val typeResource = if (isFlight) checkProvider.provideContentDescriptionResource(11) else checkProvider.provideContentDescriptionResource(12)
                itemContext.getString(formatResource, itemContext.getString(typeResource), travelNumber)
              }
              if (checkDescription != null && checkDescription.length != 0) {
                binder.holder.checkView.contentDescription = checkDescription
              } else {
                Log.e("Travel.TravelItemViewBinder", "updateContentDescriptionForCheckBox err: contentDescription is empty")
              }
            } else {
              Log.i("Travel.TravelItemViewBinder", "updateContentDescriptionForCheckBox ignored: not visible.")
            }
            val cardProvider = TravelItemGlobals.provider
            if (cardProvider == null) {
              Log.e("Travel.TravelItemViewBinder", "initCardContentDescription failed: provider = null")
            } else {
              val cardDescription: String? = if (descriptionWrapper.travelType == 1) {
                TravelContentDescriptionHelper.buildContentDescription(binder.context, cardProvider, descriptionWrapper)
              } else {
                TravelContentDescriptionHelper.requireContentDescriptionForTrainCard(binder.context, cardProvider, descriptionWrapper)
              }
              if (cardDescription != null && cardDescription.length != 0) {
                val dataSource = descriptionWrapper.travelSource
                binder.holder.itemView.accessibilityDelegate = ItemAccessibilityDelegate(null)
                val holderItemView = binder.holder.itemView
                val dataSourceDescription: String? = if (dataSource != null) {
                  val builder = StringBuilder()
                  val trimmedDataSource = dataSource.trim()
                  if (trimmedDataSource.length != 0) {
                    if (builder.length > 0) {
                      builder.append("\uff0c")
                    }
                    builder.append(trimmedDataSource)
                  }
                  builder.toString()
                } else {
                  null
                }
                holderItemView.contentDescription = cardDescription + (dataSourceDescription ?: "")
              } else {
                Log.e("Travel.TravelItemViewBinder", "initCardContentDescription err: contentDescription is empty")
              }
            }
            // Only status is bound for these items; the manual branch also binds a remark.
            binder.bindTravelStatus(binder.wrapper)
            travelView = itemView
          }
          if (travelView != null) {
            travelView.setTag(R.id.view_date_seconds, info.startTravelTime())
            finalViewList.add(travelView)
          }
        }
        // Advancing here, even when no view was built, is what lets the loop move past records
        // without a view.
        travelIndex++
        continue
      }
      // This path runs only when the Ume time is not later than the travel time. umeView is null
      // only once the Ume list is used up.
      if (umeView != null) {
        finalViewList.add(umeView)
        umeIndex++
      }
    }
    OverlayLogger.log(finalViewList.size, "getAllTravelViewList finalViewList size ", "travelService_TravelDataRepository")
    // The loaded flag is set even when the result is empty.
    TravelCenter.isTravelViewListLoaded.set(true)
    return finalViewList
  }

  /**
   * Returns whether crgt data exists, plus the merged local list. Each source is filtered by the
   * user-deleted codes, and SMS records that share a code with a manual record are removed. The
   * three lists are then merged by start time. The ordering holds only if each source already
   * returns its list sorted by start time.
   */
  suspend fun getLocalAndCrgtData(scope: CoroutineScope, list: List<TravelFocusNotificationInfo>): Pair<Boolean, List<TravelInfo>> {
    // The result is not used here; only the call itself is made before the sources are read.
    authority.getTravelCpInfoList(false)
    val loadDeletedTravelUniqueCodes = loadDeletedTravelUniqueCodes()
    // Each async is awaited straight away, so the three IO reads run one after another, not in
    // parallel.
    val tripTravelData: List<CrgtTravelInfo> = scope.async(Dispatchers.IO) {
      crgtDataSource.getAllTravel(loadDeletedTravelUniqueCodes)
    }.await()
    val hasTripTravelData = !tripTravelData.isEmpty()
    val manualTravelData: List<ManualTravelInfo>? = scope.async(Dispatchers.IO) {
      manualDataManager.getEffectiveTravel(loadDeletedTravelUniqueCodes)
    }.await()
    val smsTravelData: MutableList<SmsTravelInfo> = scope.async(Dispatchers.IO) {
      smsTravelDataManager.getEffectiveTravelInfo(loadDeletedTravelUniqueCodes).toMutableList()
    }.await()
    Log.d("travelService_TravelDataRepository", "mixTravelData smsTravelData count " + smsTravelData.size + " tripTravelData count " + tripTravelData.size)
    if (!smsTravelData.isEmpty()) {
      // SMS records indexed by unique code; a later record with the same code replaces an earlier
      // one in the map.
      val linkedHashMap = LinkedHashMap<String?, SmsTravelInfo>()
      for (smsTravelInfo in smsTravelData) {
        linkedHashMap[smsTravelInfo.travelUniqueCode()] = smsTravelInfo
      }
      val deletedSmsTravelList = ArrayList<SmsTravelInfo>()
      if (manualTravelData != null) {
        for (manualTravelInfo in manualTravelData) {
          // A manual record wins over an SMS record with the same unique code. The SMS record
          // leaves the list and is deleted from the DAO.
          if (linkedHashMap.containsKey(manualTravelInfo.travelUniqueCode())) {
            val smsTravelInfo = linkedHashMap[manualTravelInfo.travelUniqueCode()]
            if (smsTravelInfo != null) {
              smsTravelData.remove(smsTravelInfo)
              try {
                smsTravelDataManager.dao.delete(smsTravelInfo)
                // If the DAO delete throws, the record is still gone from this result but is not
                // added to deletedSmsTravelList, so its notifications are left alone.
                deletedSmsTravelList.add(smsTravelInfo)
                Log.i("travelService_TravelDataRepository", "mixTravelData with manual delete travel " + smsTravelInfo.travelUniqueCode() + " from sms data source")
              } catch (e: Exception) {
                val message = e.message ?: ""
                Log.e("travelService_TravelDataRepository", "mixTravelData with manual delete sms travel error " + message)
              }
            }
          }
        }
      }
      // Runs even when nothing was deleted, with an empty list.
      TravelNotificationUtil.removeTravelRelatedNotifications(deletedSmsTravelList, list)
    }
    // Merge the three sorted sources by start time
    val mixedTravelData = ArrayList<TravelInfo>()
    val linkedList = LinkedList<CrgtTravelInfo>(tripTravelData)
    val linkedList2 = LinkedList<ManualTravelInfo>(manualTravelData ?: emptyList())
    val linkedList3 = LinkedList<SmsTravelInfo>(smsTravelData)
    // A three-way merge on each list's head, where an empty list counts as Long.MAX_VALUE. Ties go
    // to crgt, then manual, then SMS. For example, heads crgt 100, manual 100 and sms 90 give sms,
    // crgt, manual.
    while (!linkedList.isEmpty() || !linkedList2.isEmpty() || !linkedList3.isEmpty()) {
      val crgtTravelInfo = linkedList.peek()
      var startTravelTime3 = Long.MAX_VALUE
      val startTravelTime = crgtTravelInfo?.startTravelTime() ?: Long.MAX_VALUE
      val manualTravelInfo2 = linkedList2.peek()
      val startTravelTime2 = manualTravelInfo2?.startTravelTime() ?: Long.MAX_VALUE
      val smsTravelInfo3 = linkedList3.peek()
      if (smsTravelInfo3 != null) {
        startTravelTime3 = smsTravelInfo3.startTravelTime()
      }
      val min = Math.min(startTravelTime, Math.min(startTravelTime2, startTravelTime3))
      if (min == startTravelTime && crgtTravelInfo != null) {
        mixedTravelData.add(crgtTravelInfo)
        linkedList.remove(crgtTravelInfo)
        continue
      }
      if (min == startTravelTime2 && manualTravelInfo2 != null) {
        mixedTravelData.add(manualTravelInfo2)
        linkedList2.remove(manualTravelInfo2)
        continue
      }
      // Reached only when neither of the first two heads holds the minimum, so the SMS head is the
      // earliest.
      if (smsTravelInfo3 != null) {
        mixedTravelData.add(smsTravelInfo3)
        linkedList3.remove(smsTravelInfo3)
      }
    }
    Log.i("travelService_TravelDataRepository", "getSmsAndCrgtData travel data size after mix " + mixedTravelData.size)
    return Pair(hasTripTravelData, mixedTravelData)
  }

  /**
   * Reads the user-deleted records, purges the expired ones and returns the unique codes of the
   * rest. The work runs synchronously in the suspend block. The finally block resumes with the set
   * built so far, which is empty if the DAO read fails.
   */
  private suspend fun loadDeletedTravelUniqueCodes(): Set<String> = suspendCancellableCoroutine { continuation ->
    val linkedHashSet = LinkedHashSet<String>()
    val dao = daoHolder.dao
    try {
      val recordDao: RecordDao = dao.value
      val all = recordDao.getAll()
      val userDeleteList = ArrayList<DeleteTravel>()
      val expiredList = ArrayList<DeleteTravel>()
      val nowSeconds = System.currentTimeMillis() / 1000L
      for (deleteTravel in all) {
        // A record counts as expired once it has started and at least 3600 s have passed since its
        // arrival. With now 10000, start 5000 and arrive 6000, the gap is 4000, so it is purged.
        // With arrive 7000, the gap is 3000, so it still filters.
        if (deleteTravel.startTime < nowSeconds && nowSeconds - deleteTravel.arriveTime >= 3600L) {
          expiredList.add(deleteTravel)
          continue
        }
        userDeleteList.add(deleteTravel)
      }
      if (!expiredList.isEmpty()) {
        Log.i("travelService_DeleteTravelDataManager", "delete expired travel count " + expiredList.size)
        // Expired records are removed from storage and left out of the returned set, so their
        // codes no longer filter anything.
        dao.value.delete(expiredList)
      }
      Log.i("travelService_DeleteTravelDataManager", "user delete travel count " + userDeleteList.size)
      for (deleteTravel in userDeleteList) {
        linkedHashSet.add(deleteTravel.travelUniqueCode)
      }
    } catch (e: Exception) {
      val message = e.message
      Log.e("travelService_DeleteTravelDataManager", "getAllDeleteTravel error msg " + (message ?: ""))
    } finally {
      continuation.resumeWith(Result.success(linkedHashSet))
    }
  }

  /**
   * Event 1010 starts two separate coroutines: one passes its own scope to dealLanguageChange, and
   * the other forces a refresh. The order between them is not fixed. Every other event goes
   * through travelEventListener as a possibly delayed refresh.
   */
  fun dealLanguageChange(travelEvent: TravelEvent) {
    val eventType = travelEvent.eventType
    if (eventType == 1010) {
      TravelCenter.getScope().launch {
        dealLanguageChange(this)
      }
      TravelCenter.getScope().launch {
        refreshRecentTravelData(true)
      }
      return
    }
    val listener = travelEventListener
    Log.i("travelService_TravelChangeListener", "onTravelEvent event type $eventType")
    // With the delay policy on, events 1004, 1005 and 1006 wait 60000 ms; every other case
    // schedules with no delay.
    val isDelayEnabled = TravelCenter.delayPolicy.isDelayEnabled()
    var delayTime = 0L
    if (isDelayEnabled) {
      when (eventType) {
        1004, 1005, 1006 -> delayTime = 60000L
      }
    }
    // refreshPending is set to true for 1004, 1005 and 1007 and reset to false for every other
    // event.
    listener.refreshPending.set(eventType == 1004 || eventType == 1005 || eventType == 1007)
    Log.i("travelService_TravelChangeListener", "onTravelEvent post delay refresh task delay time $delayTime")
    listener.scheduleRecentRefresh(delayTime)
  }

  /**
   * Starts at most one background refresh at a time. The checks run under the shared refreshLock,
   * and the work runs in a GlobalScope IO coroutine capped at 10000 ms.
   */
  fun refreshRecentTravelData(isForceRefresh: Boolean) {
    synchronized(refreshLock) {
      Log.d("travelService_TravelDataRepository", "refreshRecentTravelData isForceRefresh " + isForceRefresh + " isDirectRefreshRecentTravel " + isDirectRefreshRecentTravel.get() + "}")
      // The refresh is skipped when the last one began within dataRefreshInterval, the call is not
      // forced and no direct refresh is pending. With an interval of 30000 and a last refresh 1000
      // ms ago, an unforced call returns. Math.abs also treats a clock that moved backwards as a
      // short gap.
      if (Math.abs(System.currentTimeMillis() - lastRefreshTime) <= TravelCenter.configManager.dataRefreshInterval && !isForceRefresh && !isDirectRefreshRecentTravel.get()) {
        Log.i("travelService_TravelDataRepository", "cancel refresh recent travel because time gap is too short")
        return
      }
      // Forced calls are dropped here too while a refresh runs. The direct flag is not cleared in
      // that case, so the next call still gets past the time check.
      if (!isRefreshingRecent.compareAndSet(false, true)) {
        Log.i("travelService_TravelDataRepository", "cancel refresh recent travel because refreshing now")
        return
      }
      // The one-shot bypass is used up only by a refresh that actually starts.
      isDirectRefreshRecentTravel.compareAndSet(true, false)
    }
    // A card view is passed on only while an application callback exists; otherwise the block
    // receives null.
    val travelCardView: TravelCardViewContainer? = if (TravelCenter.applicationCallback != null) TravelCardManager.travelCardView else null
    val umeCard: UmeCard? = travelCardView
    GlobalScope.launch(Dispatchers.IO) {
      try {
        withTimeout(10000L) {
          // The timestamp is taken when the coroutine runs, not when the call was accepted.
          lastRefreshTime = System.currentTimeMillis()
          refreshRecentTravelDataBlock(this, umeCard)
        }
      } catch (e: Exception) {
        Log.e("travelService_TravelDataRepository", "refreshRecentTravelData error " + (e.message ?: ""))
      } finally {
        // Clearing the flag in finally lets the next call through after a timeout or error as
        // well.
        isRefreshingRecent.set(false)
      }
    }
  }

  /**
   * Saves the user's destination choice through an async SmsTravelActionRunnable. If the changed
   * travel is the one the card shows, it arms the direct-refresh flag so the next
   * refreshRecentTravelData skips the time-gap check. It does not start a refresh itself.
   */
  fun saveUserSelectCrgtDest(smsTravelInfo: SmsTravelInfo) {
    val travelExecutor = TravelExecutor.getInstance()
    val task = SmsTravelActionRunnable(0, smsTravelInfo, smsTravelDataManager)
    val executor: ExecutorService? = travelExecutor.executor
    executor?.submit(task)
    val value = travelInfoLiveData.value
    var travelUniqueCode = ""
    // Only a CardViewBindResultTravelInfo carries the card's travel; any other value leaves the
    // default code in place.
    if (value is CardViewBindResultTravelInfo) {
      val cardBindTravelInfo = value.cardBindTravelInfo
      if (cardBindTravelInfo != null) {
        val cardTravelUniqueCode = cardBindTravelInfo.travelUniqueCode()
        if (cardTravelUniqueCode != null) {
          travelUniqueCode = cardTravelUniqueCode
        }
      }
    }
    val travelUniqueCode2 = smsTravelInfo.travelUniqueCode()
    Log.i("travelService_TravelDataRepository", "saveUserSelectCrgtDest showing travel " + travelUniqueCode + " change travel " + travelUniqueCode2)
    // A match does not refresh right away. It only lets the next refresh call bypass the interval
    // once.
    if (travelUniqueCode == travelUniqueCode2) {
      isDirectRefreshRecentTravel.set(true)
    }
  }

  companion object {
    /**
     * One lock for the whole class, so the refresh gate is shared by every repository instance.
     */
    @JvmField
    val refreshLock = Any()
  }
}
