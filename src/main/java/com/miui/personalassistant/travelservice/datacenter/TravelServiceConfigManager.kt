/*
 * Loads remote travel-service settings through a lazily created TravelConfigApi source, scales
 * them into the units the rest of the code compares against, keeps them in public fields and
 * copies many into TravelMMKVHelper storage. There are two independent refresh paths:
 * refreshTravelServiceConfig runs on GlobalScope with Dispatchers.IO, and
 * refreshTravelAssistantConfig runs on a private supervisor scope. Each path has its own
 * AtomicBoolean so only one refresh of that kind is in flight at a time. Both paths skip work
 * while their last success is younger than configRefreshInterval, so the assistant path depends on
 * the service path having filled that interval. After the assistant path parses a holiday window,
 * onHolidayStateChanged persists it and flags TravelCenter for refresh.
 */
package com.miui.personalassistant.travelservice.datacenter

import android.os.SystemClock
import android.util.Log
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.card.TravelTimeConstants
import com.miui.personalassistant.travelservice.datacenter.bean.TravelServiceConfig
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds both the in-memory values and the refresh bookkeeping, so callers should share one
 * instance for the AtomicBoolean guards and freshness timestamps to have any effect.
 */
class TravelServiceConfigManager {

    companion object {
        private const val TAG = "travelService_TravelConfigManager"

        /**
         * Acts only when the newly loaded holiday start differs from the stored one. For example,
         * if the stored value is 0 and the manager also has 0, nothing is written. If the manager
         * has 1700000000000 and the stored value is 0, the new start, the current wall-clock time
         * and show_travel_assistant=true are saved, and needRefresh is set.
         */
        fun onHolidayStateChanged(manager: TravelServiceConfigManager) {
            val lastHolidayStart =
                TravelMMKVHelper.getInstance()
                    .getLong("travel_service_holiday_start_time", 0L)
            if (lastHolidayStart != manager.holidayStartTime) {
                TravelMMKVHelper.getInstance().put(
                    manager.holidayStartTime,
                    "travel_service_holiday_start_time",
                    false
                )
                TravelMMKVHelper.getInstance().put(
                    System.currentTimeMillis(),
                    "travel_service_holiday_first_show_timestamp",
                    false
                )
                TravelMMKVHelper.getInstance()
                    .put(true, "show_travel_assistant", false)
                TravelCenter.needRefresh.set(true)
            }
        }
    }

    /**
     * Built once on first use, because lazy is synchronized by default. A null result makes both
     * fetch calls below no-ops, and a non-null object that is not a TravelConfigApi throws
     * ClassCastException inside the refresh coroutine.
     */
    private val configSource = lazy { DataCenterProvider().invoke() as TravelConfigApi? }

    /**
     * Holds milliseconds after a successful fetch. While it is 0, the freshness checks in both
     * refresh methods pass only within the same millisecond, so every call refreshes.
     */
    var configRefreshInterval: Long = 0L

    var dataRefreshInterval: Long = 0L

    /**
     * Unlike the other intervals, its catch-block fallback default is 0, so it can stay 0 after a
     * failure.
     */
    var pushRequestInterval: Long = 0L

    var trainRealTimeRequestInterval: Long = 0L

    /**
     * Holds the fetched value times 60, for example 30 becomes 1800. It is not restored from
     * storage when the fetch fails.
     */
    var showTimeBefore: Long = 0L

    var showTimeAfter: Long = 0L

    /**
     * Stays null until a fetch succeeds, and each successful fetch replaces this list and the
     * lists below wholesale.
     */
    var trainServices: List<TravelServiceConfig.TrainService>? = null

    var flightButtons: List<TravelServiceConfig.TravelServiceItem>? = null

    var travelAppList: List<String>? = null

    var travelFlightAppList: List<String>? = null

    /**
     * Remains 0 until the first successful service-config fetch.
     */
    var bindingGuideDisplayDays: Int = 0

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later refreshes, and the
     * handler only logs. With no dispatcher in the context, launches run on Dispatchers.Default.
     */
    private val coroutineScope =
        lazy {
            CoroutineScope(
                SupervisorJob() + CoroutineExceptionHandler { _, throwable ->
                    Log.e(TAG, "onUncaughtExceptionHappen", throwable)
                }
            )
        }

    /**
     * Measured with SystemClock.uptimeMillis. The value 0 means no completed refresh yet.
     */
    private var configLastRefreshTime: Long = 0L

    private val serviceRefreshing = AtomicBoolean(false)

    fun refreshTravelServiceConfig() {
        // A cheap early exit only; the compareAndSet below is the real guard against two
        // concurrent refreshes.
        if (serviceRefreshing.get()) {
            Log.e(TAG, "abort because refreshing")
            return
        }
        val now = SystemClock.uptimeMillis()
        // For example, with an interval of 3600000, a last refresh at 1000000 and now at 2000000,
        // the difference of 1000000 is within the interval, so the call returns.
        if (configLastRefreshTime > 0 && now - configLastRefreshTime <= configRefreshInterval) {
            Log.e(TAG, "abort because config is fresh")
            return
        }
        // A caller that loses the race between the early check and here just logs and returns.
        if (serviceRefreshing.compareAndSet(false, true)) {
            // The launch is not tied to any owner's lifetime. Exceptions are handled by the try
            // block, and the finally clears the flag.
            GlobalScope.launch(Dispatchers.IO) {
                try {
                    // A missing source or a null config skips all assignments, yet the success
                    // timestamp below is still set.
                    configSource.value?.fetchTravelConfig()?.let { config ->
                        configRefreshInterval = config.configRefreshInterval * 1000L

                        // Each interval is multiplied by 1000 (for example 3600 becomes 3600000)
                        // and stored so the catch block can restore it after a later failure.
                        TravelMMKVHelper.getInstance().put(
                            configRefreshInterval,
                            "travel_service_config_refresh_interval",
                            false
                        )

                        dataRefreshInterval = config.dataRefreshInterval * 1000L
                        TravelMMKVHelper.getInstance().put(
                            dataRefreshInterval,
                            "travel_service_data_refresh_interval",
                            false
                        )
                        pushRequestInterval = config.pushMsgRequestInterval * 1000L
                        TravelMMKVHelper.getInstance().put(
                            pushRequestInterval,
                            "travel_service_push_request_interval",
                            false
                        )
                        trainRealTimeRequestInterval = config.trainRealTimeRequestInterval * 1000L
                        TravelMMKVHelper.getInstance().put(
                            trainRealTimeRequestInterval,
                            "travel_service_crgt_realtime_request_interval",
                            false
                        )
                        showTimeBefore = config.trainServiceBeforeTime * 60L
                        TravelMMKVHelper.getInstance().put(
                            showTimeBefore,
                            "travel_service_show_time_before",
                            false
                        )
                        showTimeAfter = config.trainServiceAfterTime * 60L
                        TravelMMKVHelper.getInstance().put(
                            showTimeAfter,
                            "travel_service_show_time_after",
                            false
                        )
                        trainServices = config.trainButton12306
                        val button = config.trainButton
                        flightButtons = config.flightButton
                        travelAppList = config.travelAppList
                        travelFlightAppList = config.travelFlightAppList
                        bindingGuideDisplayDays = config.bindingGuideDisplayDays
                    }
                    // Reached even when nothing was fetched, which suppresses retries for
                    // configRefreshInterval.
                    configLastRefreshTime = SystemClock.uptimeMillis()
                    Log.i(TAG, "travel service config refresh success")
                } catch (e: Exception) {
                    // Fall back to the cached intervals when the request fails
                    if (configRefreshInterval == 0L) {
                        // Each fallback fills only a field that is still 0, so values from an
                        // earlier successful fetch in this process win over stored ones. The
                        // defaults when nothing is stored are 3600000, 60000, 0 and 300000.
                        configRefreshInterval =
                            TravelMMKVHelper.getInstance()
                                .getLong("travel_service_config_refresh_interval", 3600000L)
                    }
                    if (dataRefreshInterval == 0L) {
                        dataRefreshInterval =
                            TravelMMKVHelper.getInstance()
                                .getLong("travel_service_data_refresh_interval", 60000L)
                    }
                    if (pushRequestInterval == 0L) {
                        pushRequestInterval =
                            TravelMMKVHelper.getInstance()
                                .getLong("travel_service_push_request_interval", 0L)
                    }
                    if (trainRealTimeRequestInterval == 0L) {
                        trainRealTimeRequestInterval =
                            TravelMMKVHelper.getInstance()
                                .getLong("travel_service_crgt_realtime_request_interval", 300000L)
                    }
                    Log.e(
                        TAG,
                        "travel service config refresh failure err msg ${e.message ?: "null"}",
                        e
                    )
                } finally {
                    // Runs on every exit from the try, including an Error not caught above, so
                    // later refreshes are never blocked.
                    serviceRefreshing.set(false)
                }
            }
        } else {
            Log.i(TAG, "another thread schedule config refresh")
        }
    }

    /**
     * Uses the same uptime clock and 0-means-never convention as configLastRefreshTime.
     */
    private var travelAssistantLastRefreshTime: Long = 0L

    /**
     * Set before the freshness check in refreshTravelAssistantConfig, so every exit path there
     * must clear it.
     */
    private val travelAssistantRefreshing = AtomicBoolean(false)

    /**
     * The default is 90 × SECONDS_PER_DAY, replaced by disappearDays × SECONDS_PER_DAY after a
     * fetch.
     */
    var disappearTime =
        TravelTimeConstants.SECONDS_PER_DAY * 90

    var incompleteDisappearTime =
        TravelTimeConstants.SECONDS_PER_DAY * 1

    val enabled = true

    /**
     * Despite the name, it holds disappearDays × SECONDS_PER_DAY when positive, and -1 means no
     * value was configured.
     */
    var holidayAuthDisappearDays: Int = -1

    /**
     * Epoch milliseconds derived from the fetched card, and 0 until the assistant config loads.
     * onHolidayStateChanged compares it with the stored start.
     */
    var holidayStartTime = 0L

    var holidayEndTime = 0L

    /**
     * The flag is claimed first and the freshness test comes after it, which is the reverse of the
     * order in refreshTravelServiceConfig.
     */
    fun refreshTravelAssistantConfig() {
        if (travelAssistantRefreshing.compareAndSet(false, true)) {
            val now = SystemClock.uptimeMillis()
            // Uses the service-config interval. Before that config loads the interval is 0, so
            // this check almost never skips.
            if (travelAssistantLastRefreshTime > 0 &&
                now - travelAssistantLastRefreshTime <= configRefreshInterval
            ) {
                // Releasing the flag here is required, otherwise every later call would log the
                // contention message and never refresh.
                travelAssistantRefreshing.set(false)
                Log.i(TAG, "abort because travelAssistant config is fresh.")
                return
            }
            coroutineScope.value.launch {
                try {
                    // A null source or null bean leaves every field and the timestamp unchanged,
                    // so the next call fetches again.
                    configSource.value?.fetchCardConfig()?.let { bean ->
                        Log.d(TAG, "getTravelAssistantConfig: $bean")
                        disappearTime =
                            bean.disappearDays * TravelTimeConstants.SECONDS_PER_DAY
                        incompleteDisappearTime =
                            bean.disappearDaysInComplete * TravelTimeConstants.SECONDS_PER_DAY
                        // For example, 3 days gives 3 × SECONDS_PER_DAY, while 0 or a negative
                        // count gives -1.
                        holidayAuthDisappearDays =
                            if (bean.holidayAuthCard.disappearDays > 0) {
                                bean.holidayAuthCard.disappearDays *
                                        TravelTimeConstants.SECONDS_PER_DAY
                            } else {
                                -1
                            }

                        // Inside apply, each put targets the helper instance, storing card texts,
                        // image URLs and button texts under fixed keys for readers elsewhere.
                        TravelMMKVHelper.getInstance().apply {
                            put(
                                bean.firstAuthCard.text,
                                "travel_service_auth_card_text",
                                false
                            )
                            put(
                                bean.firstAuthCard.imageUrl,
                                "travel_service_auth_card_url",
                                false
                            )
                            put(
                                bean.firstAuthCard.buttonText,
                                "travel_service_auth_button_text",
                                false
                            )

                            put(
                                bean.holidayAuthCard.text,
                                "travel_service_holiday_auth_card_text",
                                false
                            )
                            put(
                                bean.holidayAuthCard.imageUrl,
                                "travel_service_holiday_auth_card_url",
                                false
                            )
                            put(
                                bean.holidayAuthCard.buttonText,
                                "travel_service_holiday_auth_button_text",
                                false
                            )
                            put(
                                bean.holidayAuthCard.cardType,
                                "travel_service_holiday_auth_type",
                                false
                            )

                            put(
                                bean.trainUnAuthCard.buttonText,
                                "travel_service_unauthorized_train_button_text",
                                false
                            )
                            put(
                                bean.flightUnAuthCard.buttonText,
                                "travel_service_unauthorized_flight_button_text",
                                false
                            )

                            put(
                                bean.inCompleteAuthCard.mainCardTrainTitle,
                                "incomplete_auth_train_main_card_title",
                                false
                            )
                            put(
                                bean.inCompleteAuthCard.mainCardTrainButton,
                                "incomplete_auth_train_main_card_button_text",
                                false
                            )
                            put(
                                bean.inCompleteAuthCard.mainCardTrainImageUrl,
                                "incomplete_auth_train_main_card_url",
                                false
                            )
                            put(
                                bean.inCompleteAuthCard.secCardTrainTitle,
                                "incomplete_auth_train_sec_card_title",
                                false
                            )
                            put(
                                bean.inCompleteAuthCard.secCardTrainSummary,
                                "incomplete_auth_train_sec_card_summary",
                                false
                            )
                            put(
                                bean.inCompleteAuthCard.mainCardFlightTitle,
                                "incomplete_auth_flight_main_card_title",
                                false
                            )
                            put(
                                bean.inCompleteAuthCard.mainCardFlightButton,
                                "incomplete_auth_flight_main_card_button_text",
                                false
                            )
                            put(
                                bean.inCompleteAuthCard.mainCardFlightImageUrl,
                                "incomplete_auth_flight_main_card_url",
                                false
                            )
                            put(
                                bean.inCompleteAuthCard.secCardFlightTitle,
                                "incomplete_auth_flight_sec_card_title",
                                false
                            )
                            put(
                                bean.inCompleteAuthCard.secCardFlightSummary,
                                "incomplete_auth_flight_sec_card_summary",
                                false
                            )
                        }

                        // The value from toEpochSeconds is scaled by 1000 to milliseconds so it is
                        // compared in the same unit as the stored holiday start.
                        holidayStartTime =
                            TravelTimeUtil.toEpochSeconds(bean.holidayAuthCard.startTime, true) * 1000L
                        holidayEndTime =
                            TravelTimeUtil.toEpochSeconds(bean.holidayAuthCard.endTime, true) * 1000L

                        // Must follow the holidayStartTime assignment, because it compares that
                        // field with the stored value.
                        onHolidayStateChanged(this@TravelServiceConfigManager)
                        // Set only inside the let block, so a null fetch result does not mark the
                        // config fresh.
                        travelAssistantLastRefreshTime = SystemClock.uptimeMillis()
                        Log.i(
                            TAG,
                            "getTravelAssistantConfig success $holidayStartTime $holidayEndTime"
                        )
                    }
                } catch (e: Throwable) {
                    // The catch takes every Throwable, so the flag reset below is reached after
                    // both success and failure.
                    Log.e(TAG, "getTravelAssistantConfig failure err", e)
                }
                travelAssistantRefreshing.set(false)
            }
        } else {
            Log.i(TAG, "another thread schedule travelAssistant config refresh")
        }
    }
}
