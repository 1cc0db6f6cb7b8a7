/*
 * Base activity for travel pages. In onCreate it resolves the subclass's ViewModel, sets the
 * screen orientation, installs a tracker when none is set, and sets the title state through a
 * TravelActionBarStrategy. onConfigurationChanged compares against a Configuration copy taken in
 * onCreate. It turns the changed bits into calls to the open hooks onScreenConfigurationChanged,
 * onExtraPaddingChanged, updateLayoutSizes and applyActionBarStyle. On foldable devices each
 * instance is added to the shared ActivityReferenceList on create and taken out on destroy, both
 * under the list's lock.
 */
package com.miui.personalassistant.service.travel.base

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.CallSuper
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.page.AllaDorActivity
import com.miui.personalassistant.travelservice.util.AllaDorTracker
import com.miui.personalassistant.utils.DeviceUtils2
import com.miui.personalassistant.utils.WindowUtils

import app.drag.ActivityReferenceList
import app.drag.ActivityReferenceRemover
import app.drag.OverlayConfigCorrector

import allador.StringMasker
import settings.WindowStyleUtils

import java.lang.ref.WeakReference

import miuix.appcompat.app.ActionBar
import miuix.appcompat.app.AppCompatActivity
import miuix.appcompat.app.k0_2
import miuix.appcompat.internal.app.widget.ActionBarImpl

abstract class BaseTravelActivity<VM: ViewModel> : AppCompatActivity() {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    private val tag = "Travel.BaseTravelActivity"

    /**
     * Scoped to this activity, so viewModelProvider[cls] gives back the same ViewModel instance
     * each time it is asked for that class.
     */
    val viewModelProvider by lazy {
        ViewModelProvider(this)
    }
    /**
     * One instance per activity, so each adaptActionBarTitleExpandState call overwrites the flags
     * of the same strategy.
     */
    private val actionBarStrategy: TravelActionBarStrategy? by lazy { TravelActionBarStrategy() }
    /**
     * Snapshot of the last seen configuration, null until onCreate; while it is null,
     * onConfigurationChanged only logs and returns.
     */
    private var configuration: Configuration? = null
    /**
     * Last gutter width seen; it starts at 0, so the first screen change with a nonzero gutter
     * fires onExtraPaddingChanged.
     */
    private var extraPadding = 0

    /**
     * Subclasses override this to get viewModel filled in onCreate; the default null leaves
     * viewModel null.
     */
    protected open val viewModelClass: Class<VM>?
        get() = null
    protected var actionBar: ActionBar? = null

    var viewModel: VM? = null

    @CallSuper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.i(tag, "onCreate: $this")
        // The list holds weak references, so keeping an entry doesn't keep a destroyed activity in
        // memory; onDestroy takes it out again.
        if (DeviceUtils2.isFoldableDevice()) {
            OverlayConfigCorrector.markPolluted()
            synchronized(ActivityReferenceList.references) {
                ActivityReferenceList.references.add(WeakReference(this))
            }
        }
        val hasTracker = synchronized(AllaDorTracker) {
            AllaDorTracker.tracker != null
        }
        if (!hasTracker) {
            val newTracker = StringMasker
            synchronized(AllaDorTracker) {
                AllaDorTracker.tracker = newTracker
            }
        }

        updateScreenOrientation()
        // A copy, so updateFrom in onConfigurationChanged changes this snapshot and not the
        // resources' own object.
        configuration = Configuration(resources.configuration)
        viewModel = viewModelClass?.let { viewModelProvider[it] }
        // Must be set before adaptActionBarTitleExpandState below, which works through actionBar
        // and does nothing while it is null.
        actionBar = appCompatActionBar
        //设置顶端为系统屏幕的刘海区域
        WindowUtils.enableCutoutMode(window)
        adaptActionBarTitleExpandState()
        k0_2.a(this)
    }

    /**
     * Final, so subclasses react through the hooks it calls and not by overriding this method.
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        k0_2.a(this)
        val currentConfig = configuration
        if (currentConfig == null) {
            Log.w(tag, "onConfigurationChanged skipped: mConfiguration = null")
            return
        }
        // updateFrom copies the new values into the snapshot and returns a bitmask of the fields
        // that differed, so the next change is measured from this one.
        val diff = currentConfig.updateFrom(newConfig)
        // The infix and binds tighter than !=, so each line tests one bit; for example, a diff
        // holding ORIENTATION and SCREEN_SIZE gives sizeChanged and orientationChanged true.
        val sizeChanged = diff and ActivityInfo.CONFIG_SCREEN_SIZE != 0
        val orientationChanged = diff and ActivityInfo.CONFIG_ORIENTATION != 0
        val smallestWidthChanged = diff and ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE != 0
        val uiModeChanged = diff and ActivityInfo.CONFIG_UI_MODE != 0
        if (sizeChanged || smallestWidthChanged) {
            //屏幕大小改变情况下重新设置可旋转。
            updateScreenOrientation()
        }
        // In that example the orientation is worked out again and the hook runs. updateLayoutSizes
        // then gets true for grid mode, because the size changed.
        if (sizeChanged || orientationChanged || smallestWidthChanged) {
            onScreenConfigurationChanged(
                sizeChanged = sizeChanged,
                smallestWidthChanged = smallestWidthChanged,
                orientationChanged = orientationChanged
            )
            // The gutter is read again only on screen changes, and onExtraPaddingChanged runs only
            // when it differs from the stored value.
            val newExtraPadding = extraHorizontalPadding
            val gutterChanged = newExtraPadding != extraPadding
            if (gutterChanged) {
                extraPadding = newExtraPadding
                onExtraPaddingChanged(newExtraPadding)
            }
            // A change of orientation alone passes false for grid mode, because only size or
            // smallest width count here.
            updateLayoutSizes(sizeChanged || smallestWidthChanged, gutterChanged, false)
        }
        // Within this class the bars are restyled only here, using the night state at the time of
        // the change.
        if (uiModeChanged) {
            //重新设置状态栏
            applyActionBarStyle(DeviceUtils2.isNightMode())
        }
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The page's views are set by now, so they take their sizes from the dimensions.
        updateLayoutSizes(isGridModeChanged = false, isGutterChanged = false, isImmersive = false)
    }

    /**
     * Sizes the page's views from its dimension resources: once the page is created and again
     * when the screen's size or the content's extra padding (the gutter) changes.
     */
    @CallSuper
    protected open fun updateLayoutSizes(isGridModeChanged: Boolean, isGutterChanged: Boolean, isImmersive: Boolean) {
        // The base only logs; overrides should call super, as the annotation requires.
        Log.i(tag, "updateLayoutSizes -> gridModeChanged = $isGridModeChanged, gutterChanged = $isGutterChanged")
    }

    override fun onResume() {
        super.onResume()
        window.decorView.apply {
            // Or-ing keeps the other UI flags and adds fullscreen layout on every resume.
            systemUiVisibility = systemUiVisibility or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        k0_2.a(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (DeviceUtils2.isFoldableDevice()) {
            synchronized(ActivityReferenceList.references) {
                // Removes under the same lock that onCreate added under, so adding and removing
                // never overlap.
                ActivityReferenceList.references.removeAll(ActivityReferenceRemover(this))
            }
        }
    }

    /**
     * [onScreenConfigurationChanged] 屏幕配置信息改变
     * sizeChanged、smallestWidthChanged：确定大屏和小屏
     * orientationChanged：确定横竖屏
     */
    protected open fun onScreenConfigurationChanged(
        sizeChanged: Boolean,
        smallestWidthChanged: Boolean,
        orientationChanged: Boolean
    ) {
        Log.i(
            tag,
            "onScreenConfigurationChanged -> sizeChanged = $sizeChanged," +
                    " smallestWidthChanged = $smallestWidthChanged," +
                    " orientationChanged = $orientationChanged"
        )
        // An override that skips super also skips setting the title state again after a screen
        // change.
        adaptActionBarTitleExpandState()
    }

    /**
     * [adaptActionBarTitleExpandState] 适配actionbar中标题展开或者不展开
     *
     *
     * 其中[allowActionBarCollapse] 方法中false 为强制收起，true 为可以展开，也可以收起。
     */
    protected fun adaptActionBarTitleExpandState() {
        // AllaDorActivity and large pads may not collapse the title. Large pads also start
        // collapsed, and every other case starts expanded.
        val isSpecialPage = this is AllaDorActivity
        val isLargeScreen = DeviceUtils2.isLargePad()
        // isAllowCollapse只有在非特定页面和非大屏时为true
        val isAllowCollapse = !isSpecialPage && !isLargeScreen
        Log.i(
            tag,
            "adaptActionBarTitleExpandState -> allowActionBarCollapse = ${!isSpecialPage}," +
                    " isLargeScreen = $isLargeScreen"
        )
        if (isLargeScreen) {
            actionBarStrategy?.setActionBarExpandState(false)
        } else {
            actionBarStrategy?.setActionBarExpandState(true)
        }
        // Both flags are set on the same strategy before the call below, because its config reads
        // them each time it runs.
        actionBarStrategy?.allowActionBarCollapse(isAllowCollapse)

        actionBar?.p(actionBarStrategy)
    }

    @CallSuper
    protected open fun applyActionBarStyle(isNightMode: Boolean) {
        // getCustomBarColor gives a color resource id; null falls back to the shared light/night
        // color.
        val actionBarColorId = getCustomBarColor() ?: R.color.pa_color_light_white_night_black
        // The same drawable is passed to both calls below.
        val backgroundColorDrawable = ColorDrawable(getColor(actionBarColorId))
        actionBar?.e(backgroundColorDrawable)
        actionBar?.g(backgroundColorDrawable)

        val titleColor = getColor(R.color.pa_text_color_light_black_80_night_white_80)
        // The safe cast skips views at these positions that are not TextViews.
        actionBar?.n(2)?.let { (it as? TextView)?.setTextColor(titleColor) }
        actionBar?.n(0)?.let { (it as? TextView)?.setTextColor(titleColor) }

        if (isNightMode) {
            getActionBarUpView()?.setImageResource(R.drawable.miuix_appcompat_action_bar_back_dark)
        } else {
            getActionBarUpView()?.setImageResource(R.drawable.miuix_appcompat_action_bar_back_light)
        }
        setStatusBarStyle(isNightMode)
        setNavigationBarStyle(isNightMode)
    }

    private fun setStatusBarStyle(isNightMode: Boolean) {
        // Light bar mode is asked for exactly when night mode is off.
        WindowStyleUtils.setStatusBarLightMode(this, !isNightMode)
        val color = getColor(R.color.pa_travel_list_background_color)
        window.apply {
            // The window only draws statusBarColor once the translucent flag is cleared and
            // DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.statusBarColor = color
    }

    private fun setNavigationBarStyle(isNightMode: Boolean) {
        WindowStyleUtils.setNavigationBarLightMode(this, !isNightMode)
        val color = getColor(R.color.pa_travel_list_background_color)
        window.apply {
            // The same flag rule as for the status bar applies to navigationBarColor.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        }
        window.navigationBarColor = color
    }

    protected open fun getCustomBarColor(): Int? = null

    /** The content's extra horizontal padding changed with the screen configuration. */
    protected open fun onExtraPaddingChanged(extraPadding: Int) {
        Log.i(tag, "onExtraPaddingChanged -> extraPadding = $extraPadding")
    }

    /**
     * Any failure, such as actionBar being null or not an ActionBarImpl, is logged and gives null,
     * so applyActionBarStyle skips the back icon.
     */
    private fun getActionBarUpView(): ImageView? {
        return try {
            val container = (actionBar as ActionBarImpl).h ?: return null
            val upView = container.findViewById<ViewGroup>(R.id.up) ?: return null
            // Only the first child of the up container is used, and only if it is an ImageView.
            if (upView.childCount > 0) {
                upView.getChildAt(0) as? ImageView
            } else {
                null
            }
        } catch (e: Exception) {
            Log.e(tag, "getActionBarUpView err", e)
            null
        }
    }
    //横竖屏情况下重新设置可旋转。
    fun updateScreenOrientation() {
        // A phone always stays portrait. Another device gets sensor rotation only when it counts
        // as large: for example, a foldable with a large screen layout rotates, and one without
        // stays portrait.
        requestedOrientation = if (!DeviceUtils2.isPhone() && isScreenConfigurationLarge) {
            ActivityInfo.SCREEN_ORIENTATION_SENSOR
        } else {
            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private val isScreenConfigurationLarge: Boolean
        get() {
            return if (DeviceUtils2.isFoldableDevice()) {
                //折叠屏通过配置来判断是否横屏，平板通过判断平板类型来判断是否横屏。
                DeviceUtils2.isScreenLayoutLarge()
            } else {
                DeviceUtils2.isPad()
            }
        }

    /**
     * [setCustomStartView] 在actionbar工具布局的左边添加和设置自定义view
     *
     * @param startView
     */
    protected fun setCustomStartView(startView: View) {
        actionBar?.t(startView)
    }

    /**
     * [setCustomEndView] 在actionbar工具布局的右边添加和设置自定义view
     *
     * @param endView
     */
    protected fun setCustomEndView(endView: View) {
        actionBar?.q(endView)
    }
}
