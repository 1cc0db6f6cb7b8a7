/*
 * Hosts TravelCpBindFragment for binding third-party services and relays intents, results and
 * theme changes to it and to TravelCpBindViewModel. onCreate caches the root layout and the
 * fragment before parseBindType, because parsing writes the bind type into the fragment.
 * onNewIntent turns away unsafe callers, parses the new intent again, starts an auto-bind on a
 * live fragment and then passes the intent to the view model. A result with request code 1000 and
 * RESULT_OK sets the view model's cpBindChecking flag. Dark mode and screen changes reapply
 * colors, preference states, padding and layouts on the fragment.
 */
package com.miui.personalassistant.service.travel.page

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.WindowManager
import android.widget.FrameLayout
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.base.BaseTravelActivity
import com.miui.personalassistant.service.travel.track.ActivityExposeTracker
import com.miui.personalassistant.service.travel.util.CallingSourceChecker
import com.miui.personalassistant.service.travel.util.MIUIXAlertDialogWrapper
import com.miui.personalassistant.service.travel.viewmodel.TravelCpBindViewModel
import com.miui.personalassistant.service.travel.viewmodel.ViewLifecycleObserver
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.utils.ViewUtil
import systembar.NavigationBarUtils

/**
 * 绑定三方服务
 */
class TravelCpBindActivity : BaseTravelActivity<TravelCpBindViewModel>() {

    private var rootLayout: FrameLayout? = null
    private var fragment: TravelCpBindFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.pa_activity_travel_cpbind)
        setTitle(R.string.pa_travel_title_travel_cpbind)
        rootLayout = findViewById(R.id.root_layout)
        // The safe cast gives null when the fragment is missing or of another type, and every
        // later use then skips through ?.
        fragment = supportFragmentManager.findFragmentById(R.id.fragment_travel_cp_bind) as? TravelCpBindFragment
        parseBindType(intent)
        // The lifecycle observer is added only when the base class supplied a view model.
        viewModel?.let { lifecycle.addObserver(ViewLifecycleObserver(this, it)) }
        lifecycle.addObserver(ActivityExposeTracker("603.38.0.1.43547"))
    }

    private fun parseBindType(intent: Intent?) {
        // Null when the intent or the extra is missing, and that null is written through, clearing
        // a bind type left by an earlier intent.
        val bindType = intent?.getStringExtra("bindType")
        Log.i("Travel.TravelCpBindActivity", "parseBindType => bindType: $bindType")
        fragment?.autoBindType = bindType
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel?.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Checked before parsing, so an intent from an unsafe source never changes the fragment's
        // bind type.
        if (!CallingSourceChecker.isSafe(this)) {
            Log.e("Travel.TravelCpBindActivity", "onNewIntent: Unsafe calling source, finished.")
            finish()
            return
        }
        parseBindType(intent)
        fragment?.let { f ->
            f.autoBindPending = TravelMMKVHelper.getInstance().getBoolean("travel_cp_info_resume_auto_bind", false)
            Log.i(
                "Travel.TravelCpBindFragment",
                "onNewIntent: isBindListRequestCompleted = ${f.isAlive} , isAutoBindFromResume = ${f.autoBindPending}"
            )
            // Auto-bind runs only when the fragment's isAlive is true; otherwise the bind type is
            // only stored.
            if (f.isAlive) {
                val bindType = f.autoBindType
                // Auto-bind needs a non-null type. "norsabex" is skipped while autoBindPending is
                // true; other types always bind. For example, "norsabex" with pending true gives no
                // bind, and with pending false it binds.
                if (bindType != null && (bindType != "norsabex" || !f.autoBindPending)) {
                    f.performAutoBind()
                }
            }
        }
        // The view model gets the intent whether or not an auto-bind ran.
        viewModel?.handleNewIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        viewModel?.let {
            val logInfo = "onActivityResult: reqCode = $requestCode, resultCode = $resultCode"
            Log.i("Travel.TravelCpBindViewModel", logInfo)
            // Any other request code, or a cancelled result, leaves cpBindChecking unchanged.
            if (requestCode == 1000 && resultCode == RESULT_OK) {
                it.cpBindChecking = true
            }
        }

    }

    override val viewModelClass: Class<TravelCpBindViewModel>?
        get() = TravelCpBindViewModel::class.java

    /**
     * The same color resource also paints the root background and the navigation bar in
     * applyActionBarStyle.
     */
    override fun getCustomBarColor(): Int? {
        return R.color.pa_color_light_white_night_black
    }

    override fun applyActionBarStyle(isDarkMode: Boolean) {
        super.applyActionBarStyle(isDarkMode)

        // Update background color for dark mode
        if (rootLayout != null) {
            rootLayout?.setBackgroundColor(getColor(R.color.pa_color_light_white_night_black))
        }
        // The preference states are reset on every theme change, and only a dialog that is
        // currently showing is restyled for the new mode.
        fragment?.let { f ->
            f.crgtPreference?.setState()
            f.umePreference?.setState()
            f.viewModel?.let { vm ->
                val activity = f.requireActivity()
                vm.alertDialog?.let { dialog ->
                    if (dialog.isShowing) {
                        MIUIXAlertDialogWrapper(dialog).applyDarkMode(
                            activity,
                            isDarkMode
                        )
                    }
                }
            }

        }
        Log.d("Travel.TravelCpBindActivity", "adaptNavigationBarColors: isDarkMode = $isDarkMode")
        // A dark theme gets dark navigation bar buttons, and a light theme gets light ones.
        NavigationBarUtils.setLightNavigationBar(this, !isDarkMode)
        val navColor = getColor(R.color.pa_color_light_white_night_black)
        window.apply {
            // The translucent navigation flag is cleared and system bar backgrounds are drawn, so
            // that the navigationBarColor set below takes effect.
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            navigationBarColor = navColor

        }
    }

    override fun onScreenConfigurationChanged(
        sizeChanged: Boolean,
        smallestWidthChanged: Boolean,
        orientationChanged: Boolean
    ) {
        super.onScreenConfigurationChanged(sizeChanged, smallestWidthChanged, orientationChanged)
        // On every size, width or orientation change the top padding is read again from its
        // resource and both preferences are laid out again.
        fragment?.let { f ->
            ViewUtil.setPaddingsRes(f.rootView,
                -1,
                R.dimen.pa_travel_cp_bind_page_margin_top,
                -1,
                -1)
            f.crgtPreference?.applyLayout()
            f.umePreference?.applyLayout()
        }
    }
}
