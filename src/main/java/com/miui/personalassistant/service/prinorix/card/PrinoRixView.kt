/*
 * A card view that shows four shortcut slots and a "more" entry, and opens the matching shortcut
 * or the full shortcut page when one is tapped. On creation it inflates its layout, rounds the
 * icon corners, and loads default shortcuts on a background dispatcher, then appends them to
 * shortcutData and draws them with refreshView. setData stops a default load that is still running
 * from applying its result, and refresh redraws from the data given. Detaching cancels running
 * coroutines; reattaching restarts either the default load or a redraw. Slot clicks go through
 * openShortcut and trackClick; "more" opens PrinoRixActivity with the card's screen bounds and the
 * recommended shortcuts as JSON.
 */
package com.miui.personalassistant.service.prinorix.card

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewOutlineProvider
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.res.ResourcesCompat

import com.google.gson.Gson
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.database.entity.shortcut.ShortcutItem
import app.shortcut.ShortcutTracker
import app.track2.TrackReporter
import com.miui.personalassistant.service.shortcut.utils.ShortcutDataStore
import com.miui.personalassistant.service.shortcut.utils.ShortcutImageLoader
import com.miui.personalassistant.service.prinorix.bean.PrinoRix
import com.miui.personalassistant.service.prinorix.bean.PrinoRixItem
import com.miui.personalassistant.service.prinorix.page.PrinoRixActivity
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.PackageManagerUtils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DeviceUtils

import com.miui.personalassistant.service.shortcut.utils.ShortcutLauncher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import miui.securityspace.XSpaceUserHandle

import androidx.core.graphics.drawable.toBitmap

class PrinoRixView(context: Context, private val container: ViewGroup) : FrameLayout(context, null),
    View.OnClickListener {

    companion object {
        private const val TAG = "PrinoRixView"
        private const val TAG_TOP_SHORTCUT_ITEM = "PrinoRixItems"

        /**
         * Index-aligned with itemViews: entry i is the icon id inside slot i, and itemTitleIds
         * follows the same order.
         */
        private val itemIconIds =
            arrayListOf(R.id.item_icon_1, R.id.item_icon_2, R.id.item_icon_3, R.id.item_icon_4)
        private val itemTitleIds =
            arrayListOf(R.id.item_title_1, R.id.item_title_2, R.id.item_title_3, R.id.item_title_4)

        /**
         * Reports a click at slot index plus one, so slot 0 is reported as 1 and the "more" entry
         * (index 4) as 5. For index 4 with no item, a Shortcut with fixed id and title is built so
         * the tracker still gets an item to build params from.
         */
        private fun trackClick(shortcutItem: ShortcutItem?, index: Int) {
            AppLog.debug(TAG, "trackClick")
            val item = shortcutItem ?: if (index == 4) {
                Shortcut().apply {
                    id = "-2"
                    title = "更多功能"
                    category = ""
                }
            } else {
                null
            }
            val params = ShortcutTracker.buildTrackParams(item!!)
            params["click_element_position"] = index + 1
            TrackReporter.trackClick("603.1.6.1.34805", params)
        }
    }

    /**
     * Always holds the four slot layouts in order, which refreshView relies on to index iconList
     * and descList from 0 to 3.
     */
    private val itemViews = arrayListOf<LinearLayout>()
    private val moreView: LinearLayout?
    var shortcutData = PrinoRix()
    /**
     * Only the children of this scope are cancelled on detach, never the scope itself, so it can
     * launch again after the view is reattached.
     */
    private val scope = MainScope()
    /**
     * True until either a default load applies its result or setData supplies data; it decides
     * whether reattaching reloads defaults or just redraws.
     */
    private var defaultsPending = true
    /**
     * Set on detach so onAttachedToWindow acts only on a reattach, not on the first attach after
     * construction.
     */
    private var detached = false

    init {
        // Inflated with this view as parent and attached, so the slots and "more" are found in the
        // returned root.
        val view = LayoutInflater.from(context).inflate(R.layout.pa_layout_top_shortcut_view, this, true)
        itemViews.add(view.findViewById<LinearLayout>(R.id.item_1)!!)
        itemViews.add(view.findViewById<LinearLayout>(R.id.item_2)!!)
        itemViews.add(view.findViewById<LinearLayout>(R.id.item_3)!!)
        itemViews.add(view.findViewById<LinearLayout>(R.id.item_4)!!)

        if (itemViews.isNotEmpty()) {
            itemViews.forEachIndexed { index, item ->
                item.findViewById<ImageView>(itemIconIds[index])!!.run {
                    setIconOutline(this)
                }
            }
        }
        itemViews.forEach {
            it.setOnClickListener(this)
        }
        // Nullable because the layout may lack the "more" entry; its rounded outline and click
        // listener are only set when it exists.
        moreView = view.findViewById(R.id.more)
        if (moreView != null) {
            moreView!!.findViewById<LinearLayout>(R.id.more_icon)!!.run {
                setIconOutline(this)
            }
        }
        moreView?.setOnClickListener(this)

        loadDefaults()
    }

    /**
     * Reads the store off the main thread, then resumes on MainScope's main thread, where
     * defaultsPending and shortcutData are read and changed, so those need no locking.
     */
    private fun loadDefaults() {
        scope.launch {
            val shortcuts = withContext(Dispatchers.Default) {
                val store = ShortcutDataStore.getInstance(context)
                ArrayList<Shortcut>(store.getDefaultShortcuts(1))
            }
            // If setData ran while the store was being read, its data wins and the loaded defaults
            // are dropped.
            if (!defaultsPending) {
                return@launch
            }
            defaultsPending = false
            // Slot order follows the 2x2 widget's default shortcuts, and openShortcut
            // indexes this same list.
            shortcutData.shortcuts.addAll(shortcuts)

            refreshView(shortcuts)
        }
    }

    /**
     * A load cancelled by detaching leaves defaultsPending true, so it is restarted here;
     * otherwise the slots are redrawn because a redraw may have been cancelled.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (detached) {
            detached = false
            if (defaultsPending) loadDefaults() else refresh()
        }
    }

    override fun onDetachedFromWindow() {
        detached = true
        scope.coroutineContext.cancelChildren()
        super.onDetachedFromWindow()
    }

    /**
     * Builds the view's screen bounds from its top-left position and size; for a view at (100,
     * 300) of size 400x200 the rect is (100, 300, 500, 500).
     */
    private fun getLocationRectOnScreen(): Rect {
        val rect = Rect()
        val location = IntArray(2)
        getLocationOnScreen(location)
        rect.left = location[0]
        rect.top = location[1]
        rect.right = rect.left + width
        rect.bottom = rect.top + height
        return rect
    }

    /**
     * Clips the view to a rounded rectangle whose radius is read from resources each time the
     * outline is queried, so it always matches the view's current size.
     */
    private fun setIconOutline(view: View) {
        view.apply {
            clipToOutline = true
            outlineProvider = object : ViewOutlineProvider() {
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(0, 0, view.width, view.height,
                        this@PrinoRixView.context.resources.getDimensionPixelSize(R.dimen.pa_top_shortcut_card_item_icon_radius).toFloat()
                        )
                }
            }
        }
    }

    /**
     * Indexes the same list that trackClick reads, so the slot opened and the slot reported stay
     * the same; an index past the end logs and returns without launching.
     */
    fun openShortcut(index: Int) {
        if (index >= shortcutData.shortcuts.size) {
            Log.w(TAG, "index out of data range")
            return
        }
        if (shortcutData.shortcuts[index] is Shortcut) {
            ShortcutLauncher.launch(context, shortcutData.shortcuts[index] as Shortcut)
        } else {
            // Any entry that is not a Shortcut must be a PrinoRixItem, or this cast throws.
            val item = shortcutData.shortcuts[index] as PrinoRixItem
            // An empty package name stops the launch before any intent is built.
            val packageName = item.packageName
            if (TextUtils.isEmpty(packageName)) {
                Log.w(TAG_TOP_SHORTCUT_ITEM, "shortcut doesn't have a valid packageName, $item")
                return
            }
            val context = context
            val action = item.action
            // For "native" items the app's own launcher intent is used; NEW_TASK lets it start
            // from a context that is not an Activity.
            if (action == "native") {
                val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                if (launchIntent == null) {
                    Log.w(TAG_TOP_SHORTCUT_ITEM, "invalid native shortcut $item")
                    return
                }
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
                context.startActivity(launchIntent)
            } else {
                // Other actions are parsed into an intent, which must resolve to some component
                // before it is started, or the launch is skipped with a warning.
                val intent = ShortcutLauncher.parseShortcutIntent(item.uri, item.packageName, action)
                if (intent == null || !IntentUtils2.canIntentBeResolved(context, intent)) {
                    Log.w(TAG_TOP_SHORTCUT_ITEM, "invalid shortcut $item")
                    return
                }
                // Assigning flags replaces any flags the parsed intent carried with NEW_TASK
                // alone.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            }
        }
    }

    /**
     * Decodes icons and titles for the first four items on Dispatchers.Default, then writes them
     * into the four slots on the main thread. With fewer than four items it returns and the slots
     * keep what they showed before.
     */
    fun refreshView(shortcuts: ArrayList<out ShortcutItem>) {
        if (shortcuts.size < 4) {
            return
        }
        val context = context
        scope.launch {
            val (iconList, descList) =
                withContext(Dispatchers.Default) {
                    val iconDrawables = arrayListOf<Drawable>()
                    val titleList = arrayListOf<String?>()

                    shortcuts.forEachIndexed { index, shortcutItem ->
                        if (index >= 4) {
                            return@forEachIndexed
                        }
                        val icon = shortcutItem.icon
                        val packageName = shortcutItem.packageName
                        val isShortcut = shortcutItem is Shortcut
                        val isXSpace = if (isShortcut) {
                            (shortcutItem as Shortcut).xspace
                        } else {
                            false
                        }
                        // Percent opacity: 60 for an app not installed and 100 for one that is,
                        // turned into a paint alpha below.
                        var iconAlpha = 60
                        val isAppAvailable = PackageManagerUtils.isAppInstalled(context, packageName, isXSpace)
                        if (isAppAvailable) {
                            iconAlpha = 100
                        }
                        val cornerSize = context.resources.getDimensionPixelSize(R.dimen.pa_top_shortcut_card_item_icon_radius)
                        val iconSize = context.resources.getDimensionPixelSize(R.dimen.pa_top_shortcut_card_item_icon_width_height)

                        var drawable: Drawable? = null
                        // An item without an icon string skips loading and gets the placeholder
                        // drawable below.
                        if (!TextUtils.isEmpty(icon)) {
                            try {
                                drawable = ShortcutImageLoader.getIconDrawable(context, shortcutItem, iconSize, cornerSize, false)
                            } catch (e: Exception) {
                                Log.e(TAG, "getBitmap error,", e)
                            }

                            var isApp = false
                            // Falls back to the installed app's icon when the loader gave nothing
                            // and the item is either not a Shortcut or a Shortcut of type "app".
                            if (drawable == null && isAppAvailable && (!isShortcut || shortcutItem.type == "app")) {
                                isApp = true
                                drawable = PackageManagerUtils.getAppIcon(context, packageName)
                            }
                            // A Shortcut of type "app" in XSpace that is not found installed still
                            // takes the app icon, replacing any drawable the loader returned.
                            if (!isAppAvailable && isShortcut && shortcutItem.type == "app" && isXSpace) {
                                isApp = true
                                drawable = PackageManagerUtils.getAppIcon(context, shortcutItem.packageName)
                            }

                            if (drawable != null) {
                                // App icons are kept as they are; other drawables are reshaped to
                                // the shortcut icon style, which needs prepare() first.
                                // (ShortcutImageLoader already gives the rounded shortcut shape.)

                                if (isShortcut && (shortcutItem as Shortcut).xspace) {
                                    // XSpace shortcuts get their icon passed through
                                    // XSpaceUserHandle before the fade is applied.
                                    drawable = XSpaceUserHandle.getXSpaceIcon(context, drawable)
                                }
                                // Each side is at least iconSize: a 48-pixel drawable with an
                                // iconSize of 120 becomes 120, and a drawable with no intrinsic
                                // size (-1) also becomes iconSize.
                                val bitmap = drawable.toBitmap(
                                    drawable.intrinsicWidth.coerceAtLeast(iconSize),
                                    drawable.intrinsicHeight.coerceAtLeast(iconSize),
                                    Bitmap.Config.ARGB_8888
                                )

                                val output =
                                    Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
                                val paint = Paint()
                                paint.style = Paint.Style.STROKE
                                // An opacity of 60 gives 60 * 255 / 100.0 = 153, and 100 gives
                                // 255, so icons of apps that are not installed are drawn faded.
                                paint.alpha = (iconAlpha * 255 / 100.0).toInt()
                                val canvas = Canvas(output)
                                val rect =
                                    Rect(0, 0, bitmap.width, bitmap.height)
                                canvas.drawBitmap(bitmap, rect, rect, paint)

                                drawable = BitmapDrawable(Resources.getSystem(), output)
                            }
                        }
                        // Every slot gets a drawable: the placeholder is used when no icon string
                        // was given or every source failed.
                        drawable = drawable ?: context.getDrawable(R.drawable.pa_ic_shortcut_placeholder)!!

                        iconDrawables.add(drawable)

                        // An empty title is replaced by the app name looked up from the package
                        // name.
                        var title = shortcutItem.title
                        if (TextUtils.isEmpty(title)) {
                            title = PackageManagerUtils.getAppName(context, shortcutItem.packageName)
                        }
                        titleList.add(title)
                    }
                    Pair(iconDrawables, titleList)
                }

            // Runs on the main thread once the background work returns; it is skipped if the
            // coroutine was cancelled by a detach.
            itemViews.forEachIndexed { index, item ->
                val icon = item.findViewById<ImageView>(itemIconIds[index])
                icon!!.setImageDrawable(iconList[index])
                val title = item.findViewById<TextView>(itemTitleIds[index])
                title!!.text = descList[index]
            }

            Log.i(TAG, "refreshView finish")
        }
    }

    /**
     * Each slot opens its shortcut, then reports the click only if the slot has data, so tapping
     * an empty slot neither launches nor tracks.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.item_1 -> {
                openShortcut(0)
                if (shortcutData.shortcuts.size > 0) {
                    trackClick(shortcutData.shortcuts[0], 0)
                }
            }
            R.id.item_2 -> {
                openShortcut(1)
                if (shortcutData.shortcuts.size > 1) {
                    trackClick(shortcutData.shortcuts[1], 1)
                }
            }
            R.id.item_3 -> {
                openShortcut(2)
                if (shortcutData.shortcuts.size > 2) {
                    trackClick(shortcutData.shortcuts[2], 2)
                }
            }
            R.id.item_4 -> {
                openShortcut(3)
                if (shortcutData.shortcuts.size > 3) {
                    trackClick(shortcutData.shortcuts[3], 3)
                }
            }
            R.id.more -> {
                val intent = Intent(context, PrinoRixActivity::class.java)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // On devices other than tablets, only left and right are scaled: with ratio 0.5,
                // left 100 and right 500 become 50 and 250, and top and bottom stay unchanged.
                var bound = getLocationRectOnScreen()
                if (!DeviceUtils.isPad()) {
                    val ratio = ResourcesCompat.getFloat(
                        resources,
                        R.dimen.pa_widget_bounds_offset_scale_factor
                    )
                    bound = Rect(
                        (bound.left * ratio).toInt(),
                        bound.top,
                        (bound.right * ratio).toInt(),
                        bound.bottom
                    )
                }
                intent.putExtra("miuiWidgetScreenBound", bound)
                // Copies recommended shortcuts in order until recommendSize is reached, so a
                // recommendSize of 0 sends "[]". An empty recommendation list sends an empty
                // string instead of JSON.
                val recommendShortcutsStr = if (shortcutData.recommendShortcuts.isNotEmpty()) {
                    val recommendShortcuts = arrayListOf<Shortcut>()
                    for (shortcut in shortcutData.recommendShortcuts) {
                        if (recommendShortcuts.size == shortcutData.recommendSize) {
                            break
                        }
                        recommendShortcuts.add(shortcut)
                    }
                    Gson().toJson(recommendShortcuts)
                } else {
                    ""
                }
                intent.putExtra("recommend_shortcuts", recommendShortcutsStr)
                context.startActivity(intent)

                // With no item and index 4, trackClick reports the "more" entry as position 5.
                trackClick(null, 4)
            }
        }
    }

    /**
     * Replaces the data and marks defaults as no longer pending, so a default load still running
     * discards its result; the slots are redrawn only when refresh is called.
     */
    fun setData(data: PrinoRix) {
        defaultsPending = false
        this.shortcutData = data
    }

    /** Redraws the slots from the data setData gave. */
    fun refresh() {
        // Passes a copy, so the background loop in refreshView does not see later changes to
        // shortcutData.shortcuts.
        refreshView(ArrayList(shortcutData.shortcuts))
    }
}
