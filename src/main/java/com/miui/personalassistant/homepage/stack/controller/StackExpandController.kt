package com.miui.personalassistant.homepage.stack.controller

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import com.miui.personalassistant.homepage.cell.drag.DragSource
import com.miui.personalassistant.homepage.stack.StackEditPreviewActivity
import com.miui.personalassistant.homepage.stack.StackHostView
import com.miui.personalassistant.homepage.stack.StackItemInfo
import com.miui.personalassistant.homepage.stack.manager.EditDataManager
import com.miui.personalassistant.picker.core.bean.consts.FragmentArgsKey
import com.miui.personalassistant.widget.entity.ItemInfo
import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Opens a stack of the home page as its expanded page (all cards side by side, to reorder, add
 * and remove them) and closes it again. While it is open, the changes are kept in an
 * [EditDataManager] session; closing commits them, dismissing drops them. Listeners hear each
 * [ExpandPageState].
 */
class StackExpandController : DragSource {

    companion object {
        private const val TAG = "StackExpandController"

        /** Source id of drags that start on the expanded page: the home page's own. */
        private const val SOURCE_ID = 0

        @JvmField
        val LOCK = Any()

        @get:JvmName("lazyInstance")
        private val instance by lazy { StackExpandController() }

        @JvmStatic
        fun getInstance(): StackExpandController = instance

        @JvmStatic
        fun get(): StackExpandController = instance

        /** The controller of the stack widget layer: the one shared controller. */
        @JvmStatic
        fun getStackWidgetLayerController(): StackExpandController = instance
    }

    enum class ExpandPageState { OPENED, COLLAPSING, CLOSED }

    fun interface ExpandPageStateListener {
        fun onExpandPageStateChanged(state: ExpandPageState)
    }

    /** Where the expand layer is. */
    sealed class Layer {
        object Closed : Layer()
        object Expanded : Layer()
    }

    sealed class LayerState {
        object Closed : LayerState()
        object Opened : LayerState()
    }

    sealed class State {
        object Idle : State()
        object Expanded : State()
        object Collapsing : State()
    }

    /** What to do when a collapse ends: whether it animated, and what runs after. */
    class CollapseCallback(@JvmField val animate: Boolean, @JvmField val onDone: (() -> Unit)?)

    val listeners: MutableList<ExpandPageStateListener> = CopyOnWriteArrayList()

    var state: State = State.Idle
        private set

    val layer: Layer
        get() = if (state == State.Idle) Layer.Closed else Layer.Expanded

    val stackWidgetLayerState: LayerState
        get() = if (state == State.Idle) LayerState.Closed else LayerState.Opened

    private var hostView: StackHostView? = null
    private var expandLayer: StackExpandLayer? = null
    private var openedCards: List<View> = emptyList()
    private var editMode = false
    private var openWay: String? = null
    private var version = 0

    override fun getSourceId(): Int = SOURCE_ID

    fun isExpanded(): Boolean = state == State.Expanded

    fun isExpandedOrAnimatingExpand(): Boolean = state != State.Idle

    /** How the open page was opened (the menu or gesture that asked), for the trackers. */
    fun getOpenWay(): String? = openWay

    /** Counts the openings, so a caller can tell a page it saw from a newer one. */
    fun getVersion(): Int = version

    /** Opens [host]'s stack, to edit it when [edit] is set. */
    fun open(host: StackHostView, edit: Boolean, from: String?) {
        if (edit) {
            // The stack's edit page: its cards, and their pictures through the stack's binder.
            val extras = Bundle()
            extras.putSerializable(FragmentArgsKey.OPERATE_STACK_DATA_LIST, ArrayList(host.getAllItemInfos()))
            extras.putBinder(FragmentArgsKey.OPERATE_STACK_DRAWING_CACHE_LIST, host.drawingCacheBinder)
            Log.i(TAG, "open: edit stack=${host.getWidgetId()} from=$from")
            host.context.startActivity(Intent(host.context, StackEditPreviewActivity::class.java)
                .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            return
        }
        synchronized(LOCK) {
            if (state != State.Idle) {
                Log.i(TAG, "open: already open, from=$from")
                return
            }
            hostView = host
            editMode = edit
            openWay = from
            version++
            val items = ArrayList(host.getAllItemInfos())
            EditDataManager.currentSession = EditDataManager.EditSession(
                hostView = host,
                originalOrder = ArrayList(items),
                currentOrder = items,
                deletedItems = ArrayList(),
                addedItems = ArrayList()
            )
            state = State.Expanded
        }
        showLayer(host)
        Log.i(TAG, "open: stack=${host.getWidgetId()} edit=$edit from=$from")
        notifyState(ExpandPageState.OPENED)
    }

    /** Opens the page for [host], to edit it when [edit] is set (the menu's edit and expand items). */
    fun setExpanded(host: StackHostView, edit: Boolean, from: String?) {
        open(host, edit, from)
    }

    /** Closes the page and keeps what was changed. */
    fun close() {
        collapse(commit = true)
    }

    /** Closes the page and drops what was changed. */
    fun dismiss() {
        collapse(commit = false)
    }

    private fun collapse(commit: Boolean) {
        synchronized(LOCK) {
            if (state != State.Expanded) return
            state = State.Collapsing
        }
        notifyState(ExpandPageState.COLLAPSING)
        if (EditDataManager.currentSession != null) {
            EditDataManager.endSession(commit)
        }
        val host = hostView
        val cards = expandLayer?.let { shown -> (0 until shown.contentContainer.childCount).map { shown.contentContainer.getChildAt(it) } }
        hideLayer()
        if (host != null && cards != null) {
            // The cards go back to the stack: in the session's order when kept, all of them as
            // before otherwise.
            host.updateStack(if (commit) ordered(host, cards) else openedCards)
        }
        openedCards = emptyList()
        finishCollapse(false, null)
    }

    /** Puts the expanded page over the window [host] is in, with the stack's cards on it. */
    private fun showLayer(host: StackHostView) {
        val root = host.rootView as? ViewGroup ?: return
        val shown = StackExpandLayer(host.context)
        val cards = host.getCurrentOrderAllCards()
        openedCards = cards
        // The cards leave the stack's loop view; the stack's items stay as they are.
        host.cardsEmpty = true
        for (card in cards) {
            (card.parent as? ViewGroup)?.removeView(card)
            shown.contentContainer.addView(card)
        }
        root.addView(shown, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        shown.setProgress(1f)
        expandLayer = shown
    }

    private fun hideLayer() {
        val shown = expandLayer ?: return
        expandLayer = null
        shown.contentContainer.removeAllViews()
        (shown.parent as? ViewGroup)?.removeView(shown)
    }

    /** [cards] in the order the stack's items now have. */
    private fun ordered(host: StackHostView, cards: List<View>): List<View> {
        val items = (host.getItemInfo() as? StackItemInfo)?.stackItems ?: return cards
        val byItem = cards.associateBy { it.tag }
        val list = ArrayList<View>()
        for (item in items) byItem[item]?.let { list.add(it) }
        return list
    }

    /** Ends a collapse: the page is gone. */
    fun finishCollapse(animate: Boolean, onDone: (() -> Unit)?) {
        synchronized(LOCK) {
            state = State.Idle
            hostView = null
            openWay = null
        }
        Log.i(TAG, "finishCollapse: animate=$animate")
        notifyState(ExpandPageState.CLOSED)
        onDone?.invoke()
    }

    /** Lays the open stack out again after its cards changed. */
    fun refresh() {
        val host = hostView ?: return
        host.updateStack(host.getCurrentOrderAllCards())
    }

    /** The tag the open stack's views carry: its stack id. */
    fun getStackTag(): String? = (hostView?.getItemInfo() as? StackItemInfo)?.stackId?.toString()

    /** The open stack and its cards, as the AI check reads them. */
    fun getStackInfoJson(): String {
        val json = JSONObject()
        val stackInfo = hostView?.getItemInfo() as? StackItemInfo ?: return json.toString()
        json.put("stack_id", stackInfo.stackId)
        val widgets = JSONArray()
        for (item in currentItems()) {
            widgets.put(JSONObject().put("impl_unique_code", item.implUniqueCode).put("title", item.title))
        }
        json.put("widgets", widgets)
        return json.toString()
    }

    /** What applying the page did to the stack: reorder, add and delete, as they happened. */
    fun getApplyOrderUiAction(): String {
        val session = EditDataManager.currentSession ?: return ""
        val actions = ArrayList<String>()
        if (session.currentOrder.filter { it in session.originalOrder } != session.originalOrder.filter { it in session.currentOrder }) {
            actions.add("reorder")
        }
        if (session.addedItems.isNotEmpty()) actions.add("add")
        if (session.deletedItems.isNotEmpty()) actions.add("delete")
        return actions.joinToString(",")
    }

    private fun currentItems(): List<ItemInfo> =
        EditDataManager.currentSession?.currentOrder ?: hostView?.getAllItemInfos() ?: emptyList()

    private fun notifyState(pageState: ExpandPageState) {
        for (listener in listeners) {
            listener.onExpandPageStateChanged(pageState)
        }
    }
}
