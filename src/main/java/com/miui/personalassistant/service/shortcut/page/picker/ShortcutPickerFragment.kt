/*
 * Screen that lets the user pick a launcher app to add as a shortcut. onViewCreated starts
 * AppListLoader in the background through DeferredTask, and AppListResultCallback fills the views
 * bound in onInflateView with the result. A tap on an item builds a Shortcut and appends it to the
 * widget held by the activity-scoped view model, unless an equal shortcut is already there.
 * LabelComparator gives the list its mixed Chinese and Latin order.
 */
package com.miui.personalassistant.service.shortcut.page.picker

import android.content.pm.ResolveInfo
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.util.ArrayMap
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.miui.personalassistant.R
import com.miui.personalassistant.database.entity.shortcut.Shortcut
import com.miui.personalassistant.picker.util.PickerAppUtils
import com.miui.personalassistant.service.base.FragmentActionBar
import com.miui.personalassistant.service.base.WidgetPreviewFragment
import com.miui.personalassistant.service.shortcut.page.index.ShortcutViewModel
import com.miui.personalassistant.utils.AccessibilityUtils
import com.miui.personalassistant.utils.AppPackageUtils
import com.miui.personalassistant.utils.ChinesePinyinConverter
import com.miui.personalassistant.utils.DeferredTask
import com.miui.personalassistant.utils.ViewUtils2
import miui.securityspace.XSpaceUserHandle
import miuix.androidbasewidget.widget.ProgressBar
import miuix.miuixbasewidget.widget.AlphabetIndexer
import java.text.Collator
import java.util.Locale

class ShortcutPickerFragment : WidgetPreviewFragment(R.layout.pa_fragment_shortcut_picker) {

    /**
     * Scoped to the activity, so the shortcut list changed here is the same one the activity's
     * other fragments observe.
     */
    private val viewModel: ShortcutViewModel by activityViewModels()

    /**
     * These views are bound in onInflateView; appAdapter is set only once AppListResultCallback
     * runs, and reading it earlier throws.
     */
    lateinit var rootView: FrameLayout
    lateinit var indexer: AlphabetIndexer
    lateinit var appList: RecyclerView
    lateinit var appAdapter: ShortcutPickerAdapter
    lateinit var progressBar: ProgressBar
    lateinit var actionBar : FragmentActionBar

    override fun onInflateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // The base class must return a view here, or the !! throws.
        val view = super.onInflateView(inflater, container, savedInstanceState)!!
        rootView = view.requireViewById(R.id.root_view)
        indexer = view.requireViewById(R.id.indexer)
        appList = view.requireViewById(R.id.app_list)
        ViewUtils2.setupAccessibilityGroup(rootView, appList)
        progressBar = view.requireViewById(R.id.progress_bar)
        actionBar = view.requireViewById(R.id.picker_action_bar)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The load starts only after the views are bound, because the callback writes into them.
        DeferredTask.of(AppListLoader(this))
                .subscribe(AppListResultCallback(this), null)

        // In preview mode with accessibility enabled, focus goes to the action bar so it is read
        // first.
        if (isPreviewMode) {
            val context = requireContext()
            val isAccessibilityEnabled = AccessibilityUtils.isAccessibilityEnabled(context)
            if (isAccessibilityEnabled) {
                actionBar.isFocusable = true
                actionBar.isFocusableInTouchMode = true
                actionBar.requestFocus()
            }
        }
        actionBar.setBackClickListener { activity?.onBackPressed() }
    }

    /**
     * Each mode switch reapplies the action bar style: CENTER_TITLE for preview and NORMAL
     * otherwise.
     */
    override fun fromNormalToPreviewMode(newConfig: Configuration) {
        super.fromNormalToPreviewMode(newConfig)
        setupOnPreviewMode()
    }

    override fun fromPreviewToNormalMode(newConfig: Configuration) {
        super.fromPreviewToNormalMode(newConfig)
        setupOnNormalMode()
    }

    override fun setupOnNormalMode() {
        super.setupOnNormalMode()
        actionBar.setStyle(FragmentActionBar.Style.NORMAL)
    }

    override fun setupOnPreviewMode() {
        super.setupOnPreviewMode()
        actionBar.setStyle(FragmentActionBar.Style.CENTER_TITLE)
    }

    /**
     * The shortcut's title comes from the package's app label, with an empty string when that is
     * null. Its xspace flag comes from the application's uid. If activityInfo is null, only the
     * type and subtitle are set.
     */
    val itemClickListener = object : ShortcutPickerAdapter.OnItemClickListener {
        override fun onItemClick(info: ResolveInfo) {
            /* add new shortcut */
            val model = viewModel
            val shortcut = Shortcut().apply {
                type = "app"
                subtitle = resources.getString(R.string.pa_shortcut_apps)
                info.activityInfo?.run {
                    val packageName = packageName ?: ""
                    title = AppPackageUtils.getAppLabel(requireContext(), packageName) ?: ""
                    this@apply.packageName = packageName
                    className = name ?: ""
                    applicationInfo?.run { xspace = XSpaceUserHandle.isUidBelongtoXSpace(uid) }
                }
            }
            val widget = model.widget
            // With no widget in the model, a click builds the shortcut and then discards it.
            if (widget != null) {
                // Posted before the duplicate check, so this event is sent even when the click
                // adds nothing.
                model.postToView(11, null)
                // The widget's own list is cast and changed in place rather than copied.
                val shortcuts = widget.shortcuts as MutableList<Shortcut>
                // A duplicate must match type, package, class and xspace flag, so the same app
                // from the main user and from the second space can both be added.
                for (oldShortcut in shortcuts) {
                    if ("app" == oldShortcut.type &&
                        oldShortcut.packageName == shortcut.packageName &&
                        oldShortcut.className == shortcut.className &&
                        oldShortcut.xspace == shortcut.xspace) {
                        return
                    }
                }
                shortcut.category = "selected"
                shortcuts.add(shortcut)
                // Posts the new shortcut along with the list size after the add.
                model.postToView(
                    7,
                    ShortcutViewModel.ItemChangeParams(
                        shortcut, -1, -1, shortcuts.size
                    )
                )
                val curWidget = model.widget
                // The == test fires only when the count lands exactly on the limit, so this is
                // posted once, by the add that reaches it.
                if (curWidget != null && curWidget.shortcuts.size == model.countLimit) {
                    model.postToView(
                        4,
                        false
                    )
                }
            }
        }
    }

    /**
     * An inner class, so it captures the fragment's package manager when it is built. If the
     * context is null, every pair compares equal and the stable sort keeps the query order. The
     * collator uses PRIMARY strength, so case and accent differences are ignored.
     */
    internal inner class LabelComparator : Comparator<Any> {
        private val packageManager = context?.packageManager
        private val collator = Collator.getInstance(Locale.CHINA).apply {
            strength = Collator.PRIMARY
        }

        override fun compare(o1: Any, o2: Any): Int {
            val info1 = o1 as ResolveInfo
            val info2 = o2 as ResolveInfo
            val pm = packageManager
            if (pm != null) {
                var label1 = PickerAppUtils.getResolveLabel(info1, pm)
                if (TextUtils.isEmpty(label1)) {
                    label1 = info1.activityInfo.name
                }
                val char1 = label1[0]
                var label2 = PickerAppUtils.getResolveLabel(info2, pm)
                if (TextUtils.isEmpty(label2)) {
                    label2 = info2.activityInfo.name
                }
                val char2 = label2[0]
                // char type 0: Chinese character, 1: latin letter
                val type1 = ChinesePinyinConverter.getCharType(char1)
                val type2 = ChinesePinyinConverter.getCharType(char2)
                // For one Chinese and one Latin first character, the pinyin initial of the Chinese
                // one is compared with the lowercased Latin letter. With initial 'b' against 'a',
                // 'b' - 'a' = 1 puts the Chinese label after. With equal letters, the Chinese
                // label goes first.
                return if (type1 == 0 && type2 == 1 || type1 == 1 && type2 == 0) {
                    // a Chinese label is ordered by the initial of its first character's pinyin
                    val chinese = (if (type1 == 0) char1 else char2).lowercaseChar()
                    val english = (if (type1 == 0) char2 else char1).lowercaseChar()
                    val chFirstLetter = ChinesePinyinConverter.getFirstLetter(chinese)
                    // When the pinyin lookup returns '!', the pair is treated as equal.
                    if (chFirstLetter == '!') {
                        0
                    } else if (chFirstLetter == english) {
                        if (type1 == 0) -1 else 1
                    } else {
                        if (type1 == 0) chFirstLetter - english else english - chFirstLetter
                    }
                } else {
                    // Same-type pairs, and pairs of any other types, compare their whole labels
                    // with the Chinese-locale collator.
                    collator.compare(label1.toString(), label2.toString())
                }
            } else {
                return 0
            }
        }
    }

    /**
     * Carrier between loader and callback: the sorted activities, and a map from an uppercase
     * letter to the first position whose label starts with it.
     */
    class AppListResult {
        var apps: ArrayList<ResolveInfo>? = null
        var sectionIndex: ArrayMap<String, Int>? = null
    }
}
