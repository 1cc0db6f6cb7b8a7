/*
 * Declares the host-supplied texts, colours, sizes and Int values that the notification views draw
 * from, keyed by trip status, family and supplemented flags and similar inputs.
 * NotificationContext.init reads the channel name from it. NotificationBuilderImpl passes the same
 * instance to each binder's view and island binding. The back-screen members have defaults, and
 * every other member must be implemented.
 */
package com.norsabex.flightsdk.external.notification

/**
 * Top-level constants numbered 1 through 8 with no gaps, so each value is distinct within this
 * package.
 */
const val POSITION_TIME = 1
const val POSITION_STATION = 2
const val POSITION_INFO = 3
const val POSITION_FLAG = 4
const val POSITION_STATUS = 5
const val POSITION_ACTION = 6
const val POSITION_SUPPLY = 7
const val POSITION_AUTH = 8

interface NotificationResourceProvider {

    /**
     * Read during NotificationContext.init and used as the channel's display name; an exception
     * here skips the rest of init.
     */
    fun provideNotificationChannelName(): String

    fun provideTravelBindActivity(): Class<*>

    fun provideTravelInfoTitle(status: Int): String?

    fun provideTravelNotificationStatusResource(status: Int, showText: Boolean = false):String?

    fun provideStatusBarNotificationStatusName(status: Int): String?

    fun provideAodNotificationStatusName(status: Int): String?

    fun provideAodNotificationStatusColorResource(isSupplementedState: Boolean, isFamilyTrip: Boolean): Int

    fun provideAodNotificationStatusColorResourceStr(isSupplementedState: Boolean, isFamilyTrip: Boolean): String

    fun provideIslandPicInfoResource(
        actRaw: Int,
        infoType: Int,
        isSupplementedState: Boolean,
        familyLock: Boolean,
        flag: Boolean
    ): Int

    fun provideFocusNotificationStatusColor(
        isActRaw: Boolean,
        isSupplementedState: Boolean,
        familyLock: Boolean
    ): Int

    /**
     * Takes healthy as an Int, like the auth text and bo text size members, while the status
     * colour and travel type members take familyLock instead.
     */
    fun provideFocusNotificationTextColor(
        isActRaw: Boolean,
        isSupplementedState: Boolean,
        healthy: Int
    ): Int

    fun provideFocusNotificationTravelTypeResource(
        isActRaw: Boolean,
        isSupplementedState: Boolean,
        familyLock: Boolean
    ): Int

    fun provideFocusNotificationTravelInfoResource(status: Int): Int

    fun provideFocusNotificationViewHeight(
        isActRaw: Boolean,
        isSca: Boolean,
        isFamilyTrip: Boolean
    ): Float

    fun provideFocusNotificationAuthText(healthy: Int): String?

    fun provideFocusNotificationTravelActionText(
        status: Int,
        familyLock: Boolean,
        isSca: Boolean
    ): String?

    fun provideFocusNotificationTravelActionBackground(isSca: Boolean): Int

    fun provideFocusNotificationTravelActionIcon(status: Int): Int

    fun provideFocusNotificationTravelIcon(isSuc: Boolean): Int

    fun provideFocusNotificationTravelBoTextSize(
        isActRaw: Boolean,
        isSupplementedState: Boolean,
        healthy: Int
    ): Float

    fun provideFocusNotificationTravelTitleDateText(): String

    fun provideDecoPortNotificationViewHeight(isFamilyTrip: Boolean): Float

    fun provideDecoLandNotificationViewHeight(isFamilyTrip: Boolean): Float

    fun provideDecoPortNotificationFlag(familyLock: Boolean, flagColor: Boolean): String

    fun provideTinyNotificationViewHeight(isFamilyTrip: Boolean): Float

    fun provideStatusNotificationStatusMaxWidth(isFamilyTrip: Boolean): Float

    fun provideAodNotificationViewHeight(isFamilyTrip: Boolean): Float

    fun provideBackScreenNotificationIconSpacerHeight(isFamilyTrip: Boolean): Float


    /**
     * The back-screen members default to 0, so an implementer may leave them out, and callers then
     * receive 0.
     */
    fun provideBackScreenNotificationCamAreaWidth(): Int = 0
    fun provideBackScreenNotificationBackground(isFamilyTrip: Boolean): Int = 0
    fun provideBackScreenNotificationTravelIcon(isFamilyTrip: Boolean): Int = 0
    fun provideBackScreenNotificationTitleIcon(
        actCatchup: Int,
        familyLock: Boolean,
        isFamilyTrip: Boolean,
        supplementedState: Boolean
    ): Int = 0

    fun provideBackScreenNotificationTextColor(actCatchup: Int): Int = 0
    fun provideBackScreenNotificationIcon(familyLock: Boolean, isFamilyTrip: Boolean): Int = 0

    /**
     * Defaults to an empty string rather than null, so a null check on the result passes even when
     * nothing is provided.
     */
    fun provideStatusBarNotificationBackScreenStatusName(status: Int, showText: Boolean, isFamilyTrip: Boolean): String? {
        return ""
    }
}
