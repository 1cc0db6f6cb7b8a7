package com.miui.personalassistant.homepage.stack

import android.content.Context
import android.graphics.Bitmap
import android.os.Binder
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.stack.StackContainer
import com.miui.miuiwidget.stack.StackIndicator
import com.miui.personalassistant.R
import com.miui.personalassistant.core.view.WidgetCardView
import com.miui.personalassistant.widget.WidgetContainer
import com.miui.personalassistant.widget.entity.ItemInfo
import app.widget.HomeWidget
import stack.widget.StackTransparentWidgetHelper
import widget.WidgetEvent
import widget.WidgetItem2

/**
 * The view a stack of widget cards sits in on the home page: a [StackLoopView] (id `stack_card`)
 * that shows the cards one above the other, and the indicator dots under it. The cards are
 * [WidgetCardView]s; their order here is the order of [StackItemInfo.stackItems], the first card
 * on top.
 */
class StackHostView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), WidgetItem2 {

    companion object {
        private const val TAG = "StackHostView"

        /** Reference the decompiled callers read before touching the stack class. */
        const val DEFAULT_INT = 0
        const val DEFAULT_INDEX = 0

        /** The widget type of a stack among the home page's widgets. */
        const val WIDGET_TYPE_STACK = 9

        /** Add source of cards that the stack engine put in, not the user. */
        private const val ADD_SOURCE_ENGINE = 997

        /** Puts a widget view into a card, as the stack holds its cards. */
        @JvmStatic
        fun wrapInWidgetCard(view: View, itemInfo: ItemInfo?): View {
            if (view is WidgetCardView) {
                return view
            }
            (view.parent as? ViewGroup)?.removeView(view)
            val card = WidgetCardView(view.context)
            card.tag = itemInfo
            card.addView(view, 0, view.layoutParams ?: LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
            return card
        }

        /** The card for a widget that may already be wrapped. */
        @JvmStatic
        fun tryWrapInnerCard(view: View, itemInfo: ItemInfo?): View {
            val card = wrapInWidgetCard(view, itemInfo)
            card.setPadding(0, 0, 0, 0)
            return card
        }

        @JvmStatic
        fun wrapCard(view: View, itemInfo: ItemInfo?): View {
            val card = wrapInWidgetCard(view, itemInfo)
            card.tag = itemInfo
            card.setPadding(0, 0, 0, 0)
            return card
        }
    }

    /** Finds cards of the stack by their item and tells which one is on top. */
    inner class StackController {
        val topCard: View?
            get() = cards.firstOrNull()

        fun topView(): View? = topCard

        fun findTopCard(): View? = topCard

        fun getCurrentCard(): View? = topCard

        fun getCurrentCardView(): View? = topCard

        fun findCardView(itemInfo: ItemInfo?): View? {
            if (itemInfo == null) return null
            return cards.firstOrNull { it.tag === itemInfo }
                ?: cards.firstOrNull { (it.tag as? ItemInfo)?.let { info -> sameItem(info, itemInfo) } == true }
        }

        fun viewFor(itemInfo: ItemInfo?): View? = findCardView(itemInfo)

        private fun sameItem(a: ItemInfo, b: ItemInfo): Boolean =
            a.getWidgetId() == b.getWidgetId() && a.implUniqueCode == b.implUniqueCode
    }

    /**
     * Hands the picker's stack editor the cards' pictures: it calls back with one bitmap per card,
     * keyed by the card's stackUniqueId.
     */
    class DrawingCacheBinder(host: StackHostView) : Binder() {
        private val hostRef = java.lang.ref.WeakReference(host)

        interface BitmapCallback {
            fun onCallback(drawingBitmaps: HashMap<String, Bitmap>?)
        }

        fun captureDrawingCache(forceRefresh: Boolean, callback: BitmapCallback) {
            val main = Handler(Looper.getMainLooper())
            main.post {
                val host = hostRef.get()
                val result = HashMap<String, Bitmap>()
                host?.getCurrentOrderAllCards()?.forEach { card ->
                    val info = card.tag as? ItemInfo ?: return@forEach
                    val key = info.stackUniqueId ?: return@forEach
                    val cached = if (forceRefresh) null else host.drawingCaches[key]
                    val bitmap = cached ?: drawCard(card)
                    if (bitmap != null) {
                        host.drawingCaches[key] = bitmap
                        // The receiver recycles what it gets, so it gets its own copy.
                        bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, false)?.let { result[key] = it }
                    }
                }
                callback.onCallback(result)
            }
        }

        private fun drawCard(card: View): Bitmap? {
            if (card.width <= 0 || card.height <= 0) return null
            val bitmap = Bitmap.createBitmap(card.width, card.height, Bitmap.Config.ARGB_8888)
            card.draw(android.graphics.Canvas(bitmap))
            return bitmap
        }
    }

    val stackLoopView: StackLoopView = StackLoopView(context).also {
        it.id = R.id.stack_card
        it.setHostView(this)
    }

    private val indicatorLayout = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER
    }

    var indicator: StackIndicator? = null
        private set

    val transparentWidgetHelper = StackTransparentWidgetHelper(stackLoopView)

    val stackController = StackController()

    /** The card switcher of the stack is its controller: it knows the card on top. */
    val cardSwitcher: StackController
        get() = stackController

    private val drawingCaches = HashMap<String, Bitmap>()

    /** The cards in stack order, read from the loop view (whose last child is on top). */
    private val cards: List<View>
        get() = stackLoopView.getCurrentOrderViews().reversed()

    lateinit var stackItemInfo: StackItemInfo
        private set

    val stackInfo: StackItemInfo
        get() = stackItemInfo

    /** Set when the stack was rebuilt from the database rather than made by a drag. */
    var isRestored = false

    var isRecycled = false

    var cardsEmpty = true

    /** True from [detachForRecycle] until the next [rebind]. */
    var isUnbound = false
        private set

    var skipNextAutoLayoutAnimation = false
        @JvmName("skipNextAutoLayoutAnimationValue") set

    private var destroyed = false

    val drawingCacheBinder by lazy { DrawingCacheBinder(this) }

    init {
        clipChildren = false
        // The stack fills the card it is put in (StackCardAnimator adds it with its own params).
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(stackLoopView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(indicatorLayout, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL))
    }

    constructor(context: Context, itemInfo: StackItemInfo, cards: List<View>) : this(context) {
        rebind(itemInfo, cards)
    }

    val itemInfo: ItemInfo
        @JvmName("itemInfoValue") get() = stackItemInfo

    override fun getItemInfo(): ItemInfo = stackItemInfo

    val widgetId: Int
        @JvmName("widgetIdValue") get() = stackItemInfo.getWidgetId()

    override fun getWidgetId(): Int = stackItemInfo.getWidgetId()

    override fun getWidgetType(): Int = WIDGET_TYPE_STACK

    /** The event of the card on top: the one the stack shows. */
    override fun getWidgetEvent(): WidgetEvent =
        (cards.firstOrNull() as? HomeWidget)?.widgetEvent ?: WidgetEvent("", "")

    override fun isVisible(): Boolean = visibility == View.VISIBLE

    override fun setSkipNextAutoLayoutAnimation(skip: Boolean) {
        skipNextAutoLayoutAnimation = skip
    }

    val allItemInfos: List<ItemInfo>
        @JvmName("allItemInfosValue") get() = getAllItemInfos()

    /** The items of all cards, in stack order. */
    fun getAllItemInfos(): List<ItemInfo> {
        val list = ArrayList<ItemInfo>(cards.size)
        for (card in cards) {
            (card.tag as? ItemInfo)?.let { list.add(it) }
        }
        return list
    }

    /** The cards in stack order: the first one is on top. */
    fun getCurrentOrderAllCards(): List<View> = ArrayList(cards)

    /** Binds this view (new or taken from the pool) to a stack and its cards. */
    fun rebind(itemInfo: StackItemInfo, cards: List<View>) {
        stackItemInfo = itemInfo
        tag = itemInfo
        isUnbound = false
        isRecycled = false
        destroyed = false
        val spanX = itemInfo.spanX.coerceAtLeast(1)
        val spanY = itemInfo.spanY.coerceAtLeast(1)
        stackLoopView.initStrategy(context, spanX, spanY, com.miui.miuiwidget.stack.StackType.STACK_TYPE_NORMAL, null)
        // Each card stands in a widget card (a widget taken out of its cell comes bare).
        updateStack(cards.map { tryWrapInnerCard(it, it.tag as? ItemInfo) })
    }

    /** Lays out [newCards] as the stack, the first one on top, and keeps the item order with them. */
    fun updateStack(newCards: List<View>) {
        cardsEmpty = newCards.isEmpty()
        if (this::stackItemInfo.isInitialized) {
            val items = ArrayList<ItemInfo>()
            newCards.forEachIndexed { index, card ->
                (card.tag as? ItemInfo)?.let { info ->
                    info.stackId = stackItemInfo.stackId
                    info.orderInStack = index
                    info.stackUniqueId = "${stackItemInfo.stackId}_${info.getWidgetId()}"
                    items.add(info)
                }
            }
            stackItemInfo.stackItems.clear()
            stackItemInfo.stackItems.addAll(items)
        }
        // The loop view draws its last child on top.
        if (newCards.isEmpty()) stackLoopView.removeAllViews() else stackLoopView.addCardViews(newCards.reversed())
        syncIndicator()
        requestLayout()
    }

    /**
     * Changes the stack from outside the drag: removes [removedCard] (or, with none, takes the
     * stack apart) and lets the container that holds the stack lay out what is left.
     */
    fun updateStack(removedCard: View?, remaining: List<View>, container: WidgetContainer?) {
        val list = ArrayList(remaining)
        if (removedCard != null) list.remove(removedCard)
        val stackContainer = container as? StackContainer
        if (stackContainer == null) {
            updateStack(list)
            return
        }
        stackContainer.updateStack(this, list, null)
    }

    /**
     * The shortcut menu's form of a change: [removedCard] leaves [target]; with no card the stack
     * is taken apart, each card going back to the page on its own.
     */
    fun updateStackByShortcut(removedCard: View?, page: Any?, container: WidgetContainer?, target: StackHostView) {
        if (removedCard != null) {
            target.updateStack(removedCard, target.getCurrentOrderAllCards(), container)
            return
        }
        val stackContainer = container as? StackContainer
        if (stackContainer != null) {
            stackContainer.updateStack(target, ArrayList(), target.getAllItemInfos().toMutableList())
        } else {
            target.updateStack(emptyList())
        }
    }

    /** Adds a card; [animate] lets it come in on top. */
    fun addCard(card: View, addSource: Int, animate: Boolean) {
        (card.tag as? ItemInfo)?.addSource = addSource
        val list = ArrayList(cards)
        list.remove(card)
        list.add(0, card)
        skipNextAutoLayoutAnimation = !animate
        updateStack(list)
    }

    /** Brings [card] to the top of the stack. */
    fun topCard(card: View?) {
        if (card == null || !cards.contains(card) || cards.firstOrNull() === card) return
        val list = ArrayList(cards)
        list.remove(card)
        list.add(0, card)
        updateStack(list)
    }

    /** True when no card of the stack was added by the user from an app. */
    fun hasNoAppAddedCards(): Boolean = getAllItemInfos().none { it.addSource != ADD_SOURCE_ENGINE && it.addSource > 0 }

    /** True when none of the cards was put in by the stack engine. */
    fun containsNoSource997Cards(): Boolean = getAllItemInfos().none { it.addSource == ADD_SOURCE_ENGINE }

    fun isDestroyed(): Boolean = destroyed

    /** Lets go of the cards so the view can wait in the pool. */
    fun detachForRecycle() {
        stackLoopView.removeAllViews()
        cardsEmpty = true
        isUnbound = true
        isRecycled = true
        recycleCaches()
    }

    override fun onScreenSizeChanged(screenSize: Int) {
        Log.i(TAG, "onScreenSizeChanged: $screenSize")
        requestLayout()
    }

    override fun onDestroy() {
        destroyed = true
        indicator?.destroy()
        recycleCaches()
    }

    private fun recycleCaches() {
        for (bitmap in drawingCaches.values) {
            if (!bitmap.isRecycled) bitmap.recycle()
        }
        drawingCaches.clear()
    }

    private fun syncIndicator() {
        if (cards.size <= 1) {
            indicatorLayout.visibility = View.GONE
            return
        }
        indicatorLayout.visibility = View.VISIBLE
        val current = indicator ?: StackIndicator(indicatorLayout, cards.size).also { indicator = it }
        current.syncDots(cards.size, 0, false)
    }
}
