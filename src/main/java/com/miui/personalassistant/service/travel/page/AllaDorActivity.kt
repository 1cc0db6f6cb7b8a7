/*
 * Hosts the manual add-or-edit form for a train or flight trip. onCreate reads isEdit, isFlight
 * and tripId from the intent and finishes early when they cannot be used. It then builds the title
 * bar with close and save icons kept in titleViews, and adds a flight or train fragment with
 * matching arguments. Later padding, night mode and screen configuration callbacks are forwarded
 * to that fragment through getCurrentFragment.
 */
package com.miui.personalassistant.service.travel.page

import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.commitNow
import com.miui.personalassistant.R
import com.miui.personalassistant.service.shortcut.page.index.ActionInvoker
import com.miui.personalassistant.service.travel.base.BaseTravelActivity
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.viewmodel.AllaDorViewModel
import com.miui.personalassistant.service.travel.views.HotWordClickListener
import com.miui.personalassistant.service.travel.views.ManualSheetViews
import com.miui.personalassistant.service.travel.views.ShortcutClickListener
import allador.ActionBarClickListener
import widget.util.ViewExtensions

class AllaDorActivity : BaseTravelActivity<AllaDorViewModel>(), ManualActivityCallback {

    @JvmField
    var rootLayout: ViewGroup? = null
    @JvmField
    var manualFragment: BaseAllaDorFragment<*>? = null
    @JvmField
    internal var titleViews: ManualSheetViews? = null

    /**
     * Null only when the intent had no extras, since Bundle.getBoolean gives false for a missing
     * key; onCreate then finishes.
     */
    @JvmField
    var isEdit: Boolean? = null
    @JvmField
    var isFlight: Boolean? = null
    @JvmField
    var tripId: Int = DEFAULT_TRIP_ID_NONE

    companion object {
        private const val DEFAULT_TRIP_ID_NONE = -1
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        intent.extras?.also {
            isEdit = it.getBoolean("isEdit")
            isFlight = it.getBoolean("isFlight")
            tripId = it.getInt("tripId", DEFAULT_TRIP_ID_NONE)
        }

        if (!checkRequiredArguments()) {
            Log.e("Travel.AllaDorActivity", "checkRequiredArguments: invalid arguments: isEdit = $isEdit, isFlight: $isFlight")
            finish()
            return
        }

        // Editing needs an existing trip. With isEdit true and no tripId extra, tripId stays at -1
        // and the screen closes before any layout is set.
        if (isEdit == true && tripId == DEFAULT_TRIP_ID_NONE) {
            Log.e("Travel.AllaDorActivity", "checkRequiredArguments: invalid arguments: is edit mode,  but no data found.")
            finish()
            return
        }

        setContentView(R.layout.pa_activity_travel_manual)
        rootLayout = findViewById(R.id.root_layout)

        // Must exist before the title update and before the icons are stored in it, because those
        // steps use !! on it.
        titleViews = ManualSheetViews(this)
        updateManualSheetTitle()

        val shortcutActionInvoker = ActionInvoker(this, 1)
        actionBar?.f(false)
        setCustomStartView(ImageView(this).apply {
            setImageResource(R.drawable.pa_travel_manual_icon_titlebar_closed)
            contentDescription = getString(R.string.pa_cancel)
        }.also {
            titleViews!!.leftIcon = it
        })

        setCustomEndView(ImageView(this).apply {
            setImageResource(R.drawable.pa_travel_manual_icon_titlebar_saved)
            contentDescription = getString(R.string.pa_picker_detail_download_app_dialog_confirm)
        }.also {
            titleViews!!.rightIcon = it
        })

        val statsClickListener = HotWordClickListener(titleViews!!, 0)
        actionBar?.n()?.let {
            ViewExtensions.setSafeClickListener(it, statsClickListener)
        }
        val shortcutClickListener = ShortcutClickListener(shortcutActionInvoker)
        actionBar?.m()?.let {
            ViewExtensions.setSafeClickListener(it, ActionBarClickListener(shortcutClickListener, this))
        }

        // These !! cannot fail here, since checkRequiredArguments has already passed.
        val isEdit = isEdit!!
        val isFlight = isFlight!!
        val tripId = tripId
        // The fragment class carries the trip type, so only isEdit and tripId go into its
        // arguments.
        val fragment = if (isFlight) TravelFlightManualFragment() else TravelTrainManualFragment()
        fragment.arguments = Bundle().apply {
            putBoolean("isEdit", isEdit)
            putSerializable("tripId", tripId)
        }
        manualFragment = fragment
        // commitNow adds the fragment synchronously, so it is attached before onCreate returns and
        // later callbacks can reach it.
        supportFragmentManager.commitNow {
            add(R.id.fragment_container, manualFragment!!)
        }
    }

    /**
     * Reports RESULT_OK to the caller that started this screen for a result, then closes.
     */
    override fun onClose() {
        setResult(RESULT_OK)
        finish()
    }

    private fun checkRequiredArguments(): Boolean = isEdit != null && isFlight != null

    /**
     * Picks one of four titles from the two flags; for example, isEdit false and isFlight true
     * gives the add-flight title. Sets nothing if either flag is null.
     */
    private fun updateManualSheetTitle() {
        val isEdit = isEdit ?: return
        val isFlight = isFlight ?: return
        when {
            !isEdit && !isFlight -> setTitle(R.string.pa_travel_title_manual_add_train_trip)
            !isEdit && isFlight -> setTitle(R.string.pa_travel_title_manual_add_flight_trip)
            isEdit && !isFlight -> setTitle(R.string.pa_travel_title_manual_modify_train_trip)
            else -> setTitle(R.string.pa_travel_title_manual_modify_flight_trip)
        }
    }

    override fun onExtraPaddingChanged(padding: Int) {
        super.onExtraPaddingChanged(padding)
        getCurrentFragment()?.onExtraPaddingChanged(padding)
    }

    override fun getCustomBarColor(): Int? {
        return R.color.pa_travel_list_background_color
    }

    /**
     * Setting the same colour and drawable ids again resolves them for the current night mode,
     * before the fragment recolours its own views.
     */
    override fun applyActionBarStyle(isNightMode: Boolean) {
        super.applyActionBarStyle(isNightMode)
        rootLayout?.setBackgroundColor(getColor(R.color.pa_travel_list_background_color))
        titleViews?.leftIcon?.setImageResource(R.drawable.pa_travel_manual_icon_titlebar_closed)
        titleViews?.rightIcon?.setImageResource(R.drawable.pa_travel_manual_icon_titlebar_saved)
        getCurrentFragment()?.applyColors(isNightMode)
    }

    override fun onScreenConfigurationChanged(sizeChanged: Boolean, smallestWidthChanged: Boolean, orientationChanged: Boolean) {
        super.onScreenConfigurationChanged(sizeChanged, smallestWidthChanged, orientationChanged)
        getCurrentFragment()?.onScreenConfigurationChanged(sizeChanged, smallestWidthChanged, orientationChanged)
    }

    /**
     * Null when onCreate finished early, before adding a fragment.
     */
    fun getCurrentFragment(): BaseAllaDorFragment<*>? = manualFragment
}
