/*
 * Hosts a MaML widget on the assistant pane and adapts it to the host's widget, blur and edit
 * interfaces. It builds the MamlView.Config from the item's span or from an explicit size. Attach,
 * visibility and size callbacks lead into resume and into delayed pause runnables. These share
 * mResumed, mLastUpdateTime, mForceInvalidate and the main-thread handler, and the callbacks are
 * posted with this as token so resume and onDestroy can cancel them. The item info lives in the
 * view tag, and setTag binds a background-permission controller and a blur flag to it. State
 * reaches the MaML document through sendCommand and putVariableNumber.
 */
package com.miui.personalassistant.core.view

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.Trace
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import app.task.BackgroundBlurTarget
import app.cell.CellConfig
import com.miui.launcher.overlay.server.pane.LauncherPaneVersion
import com.miui.maml.component.MamlView
import com.miui.maml.widget.edit.WidgetEditSave
import com.miui.miuiwidget.servicedelivery.appwidget.IMamlWidgetView
import com.miui.miuiwidget.servicedelivery.appwidget.IServiceDeliveryWidgetView
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.core.blur.WidgetBackgroundBlurManager
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.widget.entity.ItemInfo
import com.miui.personalassistant.widget.iteminfo.MaMlItemInfo
import app.widget.permission.AppWidgetVisibilityTask
import app.widget.permission.WidgetBackgroundPermissionController
import app.widget.permission.WidgetBackgroundPermissionInfo
import resize.ResizeScaleCalculator
import app.task2.TaskScheduler
import app.tracking.MaMlTrackTask
import widget.WidgetEvent
import widget.WidgetItem2

class MaMlHostView : PaMaMlView, WidgetItem2, MamlView.OnExternCommandListener, IMamlWidgetView, BackgroundBlurTarget {

    companion object {
        private const val TAG = "MaMlHostView"

        /**
         * Derives the content size from the cell grid as span times cell size minus padding on
         * both sides. Example: spanX 2, widgetCellWidth 300 and cellPadding 10 give 2*300-20 =
         * 580.
         */
        private fun buildConfig(itemInfo: MaMlItemInfo, mode: Int): MamlView.Config {
            val maxWidth: Int = itemInfo.spanX * CellConfig.widgetCellWidth - CellConfig.cellPadding * 2
            val maxHeight: Int = itemInfo.spanY * CellConfig.widgetCellHeight - CellConfig.cellPadding * 2
           return buildConfig(itemInfo,mode,maxWidth,maxHeight)
        }

        /**
         * Both constructor paths end here, and the given width and height become the view size.
         * resizeScale is set only when DeviceUtil2.isLhasa() is true: a fixed 0.75 or 0.55 by
         * orientation when not folded, otherwise computed from span and size with 0.78 as the last
         * argument. On other devices the Config default is left.
         */
        private fun buildConfig(itemInfo: MaMlItemInfo, mode: Int,maxWidth: Int,maxHeight:Int): MamlView.Config {
            val config = MamlView.Config()
            config.path = itemInfo.resPath
            config.innerPath = null
            config.mode = mode
            config.autoRemoveCache = true
            config.viewWidth = maxWidth
            config.viewHeight = maxHeight
            if (DeviceUtil2.isLhasa() && !DeviceUtil2.isFolded()) {
                config.resizeScale = if (PAApplication.instance.getResources().getConfiguration().orientation == 1) 0.75f else 0.55f
            } else if (DeviceUtil2.isLhasa()) {
                config.resizeScale = ResizeScaleCalculator.calculate(itemInfo.spanX, itemInfo.spanY, maxWidth, maxHeight, 0.78f)
            }
			return config
		}
	}

	/**
	 * Null until a tag carrying permissionInfo is set. onVisible and onWidgetClick post tasks only
	 * when it exists and binds the matching action.
	 */
	private var mBackgroundPermissionController: WidgetBackgroundPermissionController? = null
	/**
	 * Snapshot of the last seen configuration. onConfigurationChanged diffs against it and then
	 * copies the new one in, and applyDeferredConfigRefresh replays it.
	 */
	private lateinit var mConfiguration: Configuration
	/**
	 * Main-looper handler. Delayed pauses are posted with this as token, so
	 * removeCallbacksAndMessages(this) drops them.
	 */
	private lateinit var mHandler: Handler
	/**
	 * elapsedRealtime of the last real resume, used for the 10 second throttle in resume.
	 */
	private var mLastUpdateTime: Long = 0
	/**
	 * True from a real resume until a deferred pause in runPauseIfInvisible clears it.
	 */
	private var mResumed: Boolean = false
	private var mWidgetId: Int = 0

	/**
	 * Set by size changes so the next resume runs even inside the throttle window; resume clears
	 * it again.
	 */
	private var mForceInvalidate: Boolean = false

	private val strokePaint: Paint = Paint()
	/**
	 * Set once in onDestroy. It stops a second release and keeps onAttachedToWindow from
	 * registering the blur observer again.
	 */
	private var mDestroyed = false

	/**
	 * Mode defaults to 1 in both short constructors.
	 */
	constructor(context: Context, itemInfo: MaMlItemInfo) : this(context, 1, itemInfo)

	constructor(context: Context, itemInfo: MaMlItemInfo, maxWidth: Int, maxHeight: Int) : this(context,1,itemInfo,maxWidth,maxHeight)

	/**
	 * Size is derived from span via buildConfig; initInternal runs after super so the MaML root
	 * exists.
	 */
	constructor(context: Context, mode: Int, itemInfo: MaMlItemInfo) : super(context, buildConfig(itemInfo, mode)) {
		initInternal(context, itemInfo)
	}
	constructor(context: Context, mode: Int, itemInfo: MaMlItemInfo, maxWidth: Int, maxHeight: Int) : super(context, buildConfig(itemInfo, mode,maxWidth, maxHeight)) {
		initInternal(context, itemInfo)
	}

	/**
	 * Screen rect built from the top-left location plus the current width and height; location
	 * (40,100) with size 200x120 gives (40,100,240,220).
	 */
	override fun getBoundsOnScreen(): Rect {
		val outLocation = intArrayOf(0, 0)
		getLocationOnScreen(outLocation)
		return Rect().apply {
			left = outLocation[0]
			top = outLocation[1]
			right = left + width
			bottom = top + height
		}
	}

	/**
	 * Its data comes from parseEditUri, which appends widget and item query parameters to the edit
	 * URI.
	 */
	override fun getEditIntent(): Intent {
		return Intent("android.intent.action.EDIT").apply {
			data = parseEditUri()
			flags = 268435456
			putExtra("appWidgetId", getWidgetId())
			putExtra("picker_tip_source", 13)
		}
	}

	/**
	 * Returns an empty string when the item is not editable, and parseEditUri then builds on that
	 * empty URI.
	 */
	override fun getEditUri(): String {
		val mamlItemInfo = getItemInfo() as MaMlItemInfo
		if (mamlItemInfo.isEditable) {
			return mamlItemInfo.editUri
		}
		return ""
	}

	override fun getHostGlobalVisibleRect(outRect: Rect?): Boolean {
		return false
	}

	/**
	 * Item info is held only as the view tag. Any other tag type, including null, is logged and
	 * throws, so a returned value is always a MaMlItemInfo.
	 */
	override fun getItemInfo(): ItemInfo {
		val tag = tag
		if (tag !is MaMlItemInfo) {
			Log.i(TAG, "getItemInfo tag:$tag")
			throw IllegalArgumentException("wrong type of ItemInfo")
		}
		return tag
	}

	override fun getPackageName(): String {
		return getItemInfo()?.appPackageName ?: ""

	}

	override fun getPreview(): Bitmap? {
		return null
	}

	fun getSkipNextAutoLayoutAnimation(): Boolean {
		return false
	}

	/**
	 * Refreshes supportBackgroundBlur on every read, so readers see current blur support rather
	 * than the value from setTag time.
	 */
	override fun getTag(): Any? {
		return super.getTag().let {
			if (it is ItemInfo) {
				it.supportBackgroundBlur = supportWidgetBackgroundBlur()
			}
			it
		}
	}

	override fun getTargetBackgroundBlurView(): View? {
		return this
	}

	override fun getTouchViewOptions(inScreen: Rect?): Bundle? {
		return null
	}

	/**
	 * Reads two MaML variables; both must be non-empty, otherwise an event with two empty strings
	 * is returned.
	 */
	override fun getWidgetEvent(): WidgetEvent {
		val eventCode = getVariableString("priorityEventCode")
		val timeStamp = getVariableString("priorityTimeStamp")
		if (!TextUtils.isEmpty(eventCode) && !TextUtils.isEmpty(timeStamp)) {
			DebugLog.logDebug(TAG, "get Maml WidgetEvent, EventCode = $eventCode TimeStamp = $timeStamp")
			return WidgetEvent(eventCode, timeStamp)
		}
		DebugLog.logDebug(TAG, "invalid Maml WidgetEvent")
		return WidgetEvent("", "")
	}

	override fun getWidgetId(): Int {
		return mWidgetId
	}

	override fun getWidgetType(): Int {
		return 6
	}

	override fun isBlurContainer(): Boolean {
		return false
	}

	override fun isCellCard(): Boolean {
		return false
	}

	fun isLoadingHolder(): Boolean {
		return false
	}

	override fun isPlaceHolder(): Boolean {
		return false
	}

	fun isSpecialCard(): Boolean {
		return specialShapeWidgetType == 1
	}

	override fun isVisible(): Boolean {
		return false
	}

	override fun makeForceInvalidate() {
		mForceInvalidate = true
	}

	override fun needBackgroundBlur(): Boolean {
		return true
	}

	override fun onAdd() {
	}

	/**
	 * Registers for blur updates unless already destroyed, then pushes the corner radius. If the
	 * overlay window is showing, it resumes without expose. Otherwise a pause is scheduled 200 ms
	 * later, tokened by this so any resume in between cancels it.
	 */
	override fun onAttachedToWindow() {
		super.onAttachedToWindow()
		val overlayWindow = AssistantOverlayWindow.getOverlayWindow()
		Log.i(TAG, "$mWidgetId onAttachedToWindow =  ${overlayWindow?.showing ?: "null"}")
		if (!mDestroyed) {
			WidgetBackgroundBlurManager.addObserver(this)
		}

		sendMamlRadius()

		if (overlayWindow != null && overlayWindow.showing) {
			resume(false)
		} else {
			// Pause later unless the view got resumed in the meantime
			mHandler.postDelayed({ runPauseOnAttached() }, this, 200L)
		}
	}

	/**
	 * Runs in two traced phases: first it rescales the root for the new size, then it resumes the
	 * MaML view directly and sends resume, expose and the radius. This path skips resume(), so
	 * neither the throttle nor mResumed is touched. The title is added to the trace name only when
	 * tracing is on.
	 */
	override fun onCardSizeChanged(width: Int, height: Int) {
		if (getItemInfo() == null) return
		val traceSuffix = if (Trace.isEnabled()) ":" + WidgetCardView.traceTitle(getItemInfo().title) else ""
		Trace.beginSection("PA#mamlConfigRefresh$traceSuffix")
		try {
			this.applyDeferredConfigRefresh(width, height)
		} finally {
			Trace.endSection()
		}
		Trace.beginSection("PA#mamlResumeAndCommand$traceSuffix")
		try {
			super<PaMaMlView>.onResume()
			sendCommand("resume")
			sendCommand("expose")
			sendMamlRadius()
		} finally {
			Trace.endSection()
		}
	}

	/**
	 * Only the four tracking actions are handled, posted as MaMlTrackTask with the item and extra;
	 * other actions are ignored.
	 */
	override fun onCommand(action: String?, value: Double?, extra: String?) {
		DebugLog.logDebug(TAG, "action:$action---extra:$extra")
		if (TextUtils.equals("clickMaMlTrack", action)
			|| TextUtils.equals("exposeMaMlTrack", action)
			|| TextUtils.equals("clickMaMlAdTrack", action)
			|| TextUtils.equals("exposeMaMlAdTrack", action)
		) {
			val itemInfo = getItemInfo()
			if (itemInfo == null) {
				Log.e("MaMlTracker", "itemInfo is null")
				return
			}
			TaskScheduler.post(MaMlTrackTask(action, itemInfo, extra))
		}
	}

	/**
	 * Base handling runs only when none of the bits in mask 7552 changed, and blur is refreshed
	 * when bit 512 changed. mConfiguration is updated last in every case, so the next diff
	 * compares against this configuration.
	 */
	override fun onConfigurationChanged(newConfig: Configuration) {
		val diff = newConfig.diff(mConfiguration)
		if (diff and 7552 == 0) {
			super.onConfigurationChanged(newConfig)
		}
		if (diff and 512 != 0) {
			WidgetBackgroundBlurManager.updateBlur(this)
		}
		mConfiguration.setTo(newConfig)
	}

	override fun onDelete() {
		Log.i(TAG, "onDelete: ")
	}

	/**
	 * Guarded so repeated calls, including those from onWidgetDestroy, release only once. Removing
	 * callbacks keeps a delayed pause from running on a destroyed view.
	 */
	// MamlView and the home-widget interface both have these: the view's own runs.
	override fun onResume() = super<PaMaMlView>.onResume()

	/**
	 * Like onResume, the view's own pause is the one that runs.
	 */
	override fun onPause() = super<PaMaMlView>.onPause()

	override fun setDrawingCacheStatus(isDrawingCache: Boolean) = super<PaMaMlView>.setDrawingCacheStatus(isDrawingCache)

	/**
	 * Pending runnables, the blur observer and the bitmap cache are all released before the MaML
	 * base destroy runs.
	 */
	override fun onDestroy() {
		if (mDestroyed){
			return
		}
		mDestroyed = true
		mHandler.removeCallbacksAndMessages(this)
		WidgetBackgroundBlurManager.removeObserver(this)
		clearBitmapCache()
		super<PaMaMlView>.onDestroy()
	}

	/**
	 * Clears the cache and removes the observer on every detach; onAttachedToWindow adds the
	 * observer back while not destroyed.
	 */
	override fun onDetachedFromWindow() {
		super.onDetachedFromWindow()
		Log.i(TAG, "$mWidgetId onDetachedFromWindow")
		clearBitmapCache()
		WidgetBackgroundBlurManager.removeObserver(this)
	}

	override fun onEnter(animate: Boolean) {
	}

	override fun onExposure(rect: Rect?) {
	}

	/**
	 * Only a resumed view schedules a pause, 1 s later; a resume within that second cancels it
	 * through the shared token.
	 */
	override fun onInvisible() {
		Log.i(TAG, "$mWidgetId onInvisible $mResumed")
		if (mResumed) {
			mHandler.postDelayed({ runPauseIfInvisible() }, this, 1000L)
		}
	}

	override fun onLeave() {
		clearBitmapCache()
	}

	override fun onPushRefreshed(payload: String?): Boolean {
		return false
	}

	fun onScreenOrientationChanged(orientation: Int) {
	}

	override fun onScreenSizeChanged(screenSize: Int) {
	}

	/**
	 * Forces the next resume past the throttle. When layout params hold positive sizes it
	 * reapplies them; special negative values such as MATCH_PARENT are skipped.
	 */
	override fun onSizeChanged() {
		makeForceInvalidate()
		val layoutParams = getLayoutParams()
		if (layoutParams != null && layoutParams.width > 0 && layoutParams.height > 0) {
			onCardSizeChanged(layoutParams.width, layoutParams.height)
		}
	}

	override fun onStart() {
	}

	override fun onStop() {
	}

	/**
	 * Always resumes with expose, and posts the permission "show" action when the controller binds
	 * it.
	 */
	override fun onVisible() {
		val title = if (getItemInfo() != null) ", title = " + getItemInfo().title else ""
		Log.i(TAG, "$mWidgetId onVisible $mResumed$title")
		resume(true)
		val controller = mBackgroundPermissionController
		if (controller != null && controller.bindActions.contains("show")) {
			TaskScheduler.post(AppWidgetVisibilityTask(controller, "show"))
		}
	}

	override fun onWidgetClick() {
		val controller = mBackgroundPermissionController
		if (controller != null && controller.bindActions.contains("click")) {
			TaskScheduler.post(AppWidgetVisibilityTask(controller, "click"))
		}
	}

	/**
	 * Delegates to onDestroy, whose mDestroyed guard keeps the release single.
	 */
	override fun onWidgetDestroy() {
		onDestroy()
	}

	override fun performLongClick(triggerByTouch: Boolean): Boolean {
		return false
	}

	override fun requestFirstMiuiUpdate() {
	}

	/**
	 * Clears pending pauses first, and expose is sent whether or not the throttle applies. The
	 * rest is skipped when already resumed, not forced and under 10 s since the last real resume.
	 * Example: last 50 000 ms, now 55 000 ms gives 5 000 < 10 000, so it only logs. Otherwise it
	 * stamps the time, resumes, queues invalidateConfig on the view and sends resume.
	 */
	fun resume(sendExpose: Boolean) {
		mHandler.removeCallbacksAndMessages(this)
		if (sendExpose) {
			sendCommand("expose")
		}
		val currentTimeMillis = SystemClock.elapsedRealtime()
		if (!mForceInvalidate && mResumed && currentTimeMillis - mLastUpdateTime < 10000L) {
			Log.i(TAG, "resume: already Resumed or less than interval, return.")
		} else {
			mLastUpdateTime = currentTimeMillis
			mResumed = true
			mForceInvalidate = false
			super<PaMaMlView>.onResume()
			post { invalidateConfig() }
			sendCommand("resume")
		}
	}

	/**
	 * Uses the cell content radius unless the view is inside a service delivery that is not the
	 * small one, where the delivery dimen applies. The value is written as widget_radius and
	 * announced by command. The log shows it in dp, or -1 when density is not positive.
	 */
	open fun sendMamlRadius() {
		val itemInfo = getItemInfo() ?: run {
			Log.e(TAG, "itemInfo is null")
			return
		}
		val spanX: Int = itemInfo.spanX
		val spanY: Int = itemInfo.spanY
		val radius = if (IServiceDeliveryWidgetView.isInsideServiceDelivery(this)) {
			if (IServiceDeliveryWidgetView.isInsideSmallServiceDelivery(this)) {
				CellConfig.getContentRadius(spanX, spanY)
			} else {
				resources.getDimension(R.dimen.delivery_widget_radius)
			}
		} else {
			CellConfig.getContentRadius(spanX, spanY)
		}
		val density = resources.displayMetrics.density
		Log.i(
			TAG, "sendMamlRadius: title=${itemInfo.title}, " +
				"cell=(${itemInfo.cellX},${itemInfo.cellY}), " +
				"radiusDp=${
					if (density > 0f) radius / density
					else -1f
				}"
		)
		putVariableNumber("widget_radius", radius.toDouble())
		sendCommand("widget_radius_changed")
	}

	fun enterPreStack() {

	}

	override fun exitPreStack() {

	}

	override fun setSkipNextAutoLayoutAnimation(skip: Boolean) {
	}

	/**
	 * For a MaMlItemInfo, builds the permission controller from its permissionInfo and stamps blur
	 * support before storing. A tag without permissionInfo leaves any earlier controller in place.
	 */
	override fun setTag(tag: Any?) {
		if (tag is MaMlItemInfo) {
			var itemInfo: ItemInfo = tag
			if (itemInfo.permissionInfo != null) {
				Log.i(TAG, "bindBackgroundPermissionInfo")
				val permissionInfo = itemInfo.permissionInfo
				mBackgroundPermissionController = WidgetBackgroundPermissionController(
					WidgetBackgroundPermissionInfo.create(permissionInfo.packageName, permissionInfo.action, permissionInfo.permission))
			}
			itemInfo.supportBackgroundBlur = supportWidgetBackgroundBlur()
		}
		super.setTag(tag)
	}

	override fun setWidgetId(widgetId: Int) {
		mWidgetId = widgetId
	}

	override fun setup(layoutParams: ViewGroup.LayoutParams?, itemInfo: ItemInfo?) {
	}

	override fun startDrawSnapShot() {
	}

	override fun endDrawSnapShot() {
	}

	override fun supportWidgetBackgroundBlur(): Boolean {
		return supportBackgroundBlur()
	}

	override fun touchIn(rect: Rect?): Boolean {
		return false
	}

	/**
	 * Mirrors buildConfig's scale for a new size but reads the span from the tag. It returns 0
	 * when isLhasa is false, or when folded and the tag is not a MaMlItemInfo.
	 */
	private fun calcConfigChangedResizeScale(width: Int, height: Int): Float {
		if (DeviceUtil2.isLhasa()) {
			if (!DeviceUtil2.isFolded()) {
				return if (PAApplication.instance.resources.configuration.orientation == 1) 0.75f else 0.55f
			}
			val tag = this.tag
			if (tag is MaMlItemInfo) {
				return ResizeScaleCalculator.calculate(tag.spanX, tag.spanY, width, height, 0.78f)
			}
		}
		return 0.0f
	}

	/**
	 * Sets the tag first so later getItemInfo calls work. It creates the handler and the
	 * configuration snapshot before any callback can use them. Initial blur is enabled only when
	 * blur is supported and the pane version is at least 2. Internal config-change handling on the
	 * root is disabled, so size updates go through applyDeferredConfigRefresh.
	 */
	private fun initInternal(context: Context, itemInfo: MaMlItemInfo) {
		Trace.beginSection("PA#MaMl#hostViewInit")
		try {
			tag = itemInfo
			DebugLog.logDebug(TAG, "maml path:" + itemInfo.resPath)
			mHandler = Handler(Looper.getMainLooper())
			setOnExternCommandListener(this)
			mConfiguration = Configuration(context.resources.configuration)
			WidgetBackgroundBlurManager.addObserver(this)
			backgroundBlurStateChanged(
				DeviceUtil2.isBlurSupported(PAApplication.instance) && LauncherPaneVersion.version() >= 2
			)
			strokePaint.isAntiAlias = true
			if (mRoot != null) {
				mRoot.setDisableInternalConfigChange(true)
			}
		} finally {
			Trace.endSection()
		}
	}

	/**
	 * Restores saved edit state from the item's config path, and does nothing when the path is
	 * empty.
	 */
	private fun invalidateConfig() {
		val configPath = (getItemInfo() as MaMlItemInfo).configPath
		if (!TextUtils.isEmpty(configPath)) {
			Log.i(TAG, "invalidateConfig $configPath")
			WidgetEditSave.restoreFromConfigPath(this, configPath)
		}
	}

	/**
	 * Skips the pause if the overlay came up or the view resumed during the delay. Otherwise it
	 * pauses without changing mResumed.
	 */
	private fun runPauseOnAttached() {
		val overlayWindow = AssistantOverlayWindow.getOverlayWindow()
		if (overlayWindow != null && overlayWindow.showing) {
			Log.i(TAG, "$mWidgetId onAttachedToWindow deferred: overlay showing, skip pause")
			return
		}
		if (mResumed) {
			Log.i(TAG, "$mWidgetId onAttachedToWindow deferred: already resumed, skip pause")
			return
		}
		Log.i(TAG, "$mWidgetId onAttachedToWindow deferred: pause")
		onPause()
		sendCommand("pause")
	}

	/**
	 * isVisible here returns false, so a pause happens whenever the view is still resumed.
	 * Clearing mResumed lets the next resume pass the throttle.
	 */
	private fun runPauseIfInvisible() {
		if (!isVisible() && mResumed) {
			this.mResumed = false
			super<PaMaMlView>.onPause()
			sendCommand("pause")
		} else {
			Log.i(TAG, "$mWidgetId isVisible = ${isVisible()} , mResumed = $mResumed")
		}
	}

	/**
	 * miuiWidgetId is added only on pad or foldable devices, while the local id and implUniqueCode
	 * are always appended.
	 */
	private fun parseEditUri(): Uri {
		val builder = Uri.parse(getEditUri()).buildUpon()
		if (DeviceUtil2.isPadOrFoldable()) {
			builder.appendQueryParameter("miuiWidgetId", getWidgetId().toString())
		}
		builder.appendQueryParameter("launcherLocalId", WidgetEditSave.getLocalId(this))
		builder.appendQueryParameter("implUniqueCode", getItemInfo().implUniqueCode)
		return builder.build()
	}

	/**
	 * Returns false without a root or item. It sets the resize ratio, replays the stored
	 * configuration through the base, then writes view_width and view_height in unscaled units;
	 * width 600 with scale 1.5 gives 400. The write is skipped when scale is not positive, which
	 * avoids dividing by zero.
	 */
	fun applyDeferredConfigRefresh(width: Int, height: Int): Boolean {
		if (mRoot == null || getItemInfo() == null) {
			return false
		}
		val itemInfo = getItemInfo()
		val resizeScale = calcConfigChangedResizeScale(width, height)
		mRoot.setResizeRadio(resizeScale)
		super.onConfigurationChanged(mConfiguration)
		val scale = mRoot.scale
		if (scale > 0.0f) {
			mRoot.variables.put("view_width", (width / scale).toDouble())
			mRoot.variables.put("view_height", (height / scale).toDouble())
		}
		Log.i(
			TAG, "applyDeferredConfigRefresh: title=${itemInfo.title}" +
				", span=${itemInfo.spanX}x${itemInfo.spanY}" +
				", width=$width, height=$height" +
				", resizeScale=$resizeScale, mScale=$scale"
		)
		return true
	}

	/**
	 * The MaML side reads 1.0 or 0.0 from enable_background_blur.
	 */
	override fun backgroundBlurStateChanged(enabled: Boolean) {
		putVariableNumber("enable_background_blur", if (enabled) 1.0 else 0.0)
	}

	/**
	 * Corners are clipped unless disableCutRoundCorner returns true.
	 */
	override fun clipRoundCorner(): Boolean {
		return !disableCutRoundCorner()
	}
}
