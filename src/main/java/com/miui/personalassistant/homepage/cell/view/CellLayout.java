package com.miui.personalassistant.homepage.cell.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.widget.HomeWidget;

import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DragController;
import com.miui.personalassistant.homepage.cell.drag.DragInfo;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.homepage.cell.drag.DragSource;
import com.miui.personalassistant.homepage.cell.drag.DragTarget;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The home page's grid of widget cards. Each child is a card whose tag is its {@link ItemInfo};
 * the item's cell (cellX, cellY) and span (spanX, spanY) place it in a grid of
 * {@link #columnCount} square cells. Cards are packed in reading order: each takes the first
 * free place, row by row.
 */
public class CellLayout extends ViewGroup implements DragSource, DragTarget, WidgetContainer,
        View.OnLongClickListener {
    private static final String TAG = "CellLayout";

    /** Source id of drags that start on the home page. */
    private static final int SOURCE_ID_HOME = 0;

    public static final int STATE_NORMAL = -1;
    public static final int STATE_DRAGGING = 1;

    public int columnCount = 4;

    /** The card occupying each cell, by row then column; it grows with the rows in use. */
    public View[][] cellGrid = new View[1][columnCount];

    /** The cards in the order of the last arrangement. */
    public ArrayList<View> lastOrder = new ArrayList<>();

    public boolean inDragState;

    public WidgetContainer.WidgetStackListener widgetChangeCallback;

    private WidgetContainer widgetContainerDelegate;
    private Object dragDelegate;
    private boolean touchable = true;
    private int placeholderColorMode;
    private final ArrayList<View> snapshot = new ArrayList<>();

    /** Where a child sits in the grid. */
    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int spanX = 1;
        public int spanY = 1;

        public LayoutParams() {
            super(MATCH_PARENT, MATCH_PARENT);
        }

        public LayoutParams(int cellX, int cellY, int spanX, int spanY) {
            this();
            this.cellX = cellX;
            this.cellY = cellY;
            this.spanX = spanX;
            this.spanY = spanY;
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }

    /** Hands a task the layout it works on. */
    public static class LayoutHolderImpl implements ai.assistant.IxnoVanHandler.HomeCellHost {
        public final CellLayout cellLayout;

        public LayoutHolderImpl(CellLayout cellLayout) {
            this.cellLayout = cellLayout;
        }
    }

    /** What is told when a card's add animation is set up. */
    public interface AddAnimationState {
    }

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    /** The item a card stands for: its tag. */
    public static ItemInfo getItemInfo(View child) {
        if (child == null) {
            return null;
        }
        Object tag = child.getTag();
        return tag instanceof ItemInfo ? (ItemInfo) tag : null;
    }

    @Override
    public int getSourceId() {
        return SOURCE_ID_HOME;
    }

    /** The assistant's page is the target a drag from its cards starts over (DragTarget: -1). */
    @Override
    public int getTargetId() {
        return -1;
    }

    @Override
    public void onDragBegin(DragObject dragObject) {
    }

    /** When the drag switches to the home screen; made on first use, as the launcher target's. */
    private DragTarget.SwitchTrigger switchTrigger;

    @Override
    public DragTarget.SwitchTrigger getSwitchTrigger() {
        if (switchTrigger == null) {
            switchTrigger = new com.miui.personalassistant.homepage.cell.drag.DefaultSwitchTrigger();
        }
        return switchTrigger;
    }

    public int getState() {
        return inDragState ? STATE_DRAGGING : STATE_NORMAL;
    }

    /**
     * Spark effects (BoomSparkAnimator) drawn over the cards; a boom adds itself when it starts
     * and its fade-out task takes it away again.
     */
    public final ArrayList<app.animation.haptic.SparkDrawable> sparkDrawables = new ArrayList<>();

    @Override
    protected void dispatchDraw(android.graphics.Canvas canvas) {
        super.dispatchDraw(canvas);
        for (int i = 0; i < sparkDrawables.size(); i++) {
            sparkDrawables.get(i).draw(canvas);
        }
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    public boolean isTouchable() {
        return touchable;
    }

    @Override
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        // While the layout is not touchable, touches stop here and the cards get none.
        return !touchable || super.onInterceptTouchEvent(ev);
    }

    public void setWidgetContainerDelegate(WidgetContainer delegate) {
        this.widgetContainerDelegate = delegate;
    }

    public void setDragDelegate(Object dragDelegate) {
        this.dragDelegate = dragDelegate;
    }

    public void setOnWidgetChangeCallback(WidgetContainer.WidgetStackListener callback) {
        this.widgetChangeCallback = callback;
    }

    public void updatePlaceholderColor(int wallpaperColorMode) {
        this.placeholderColorMode = wallpaperColorMode;
        invalidate();
    }

    // ---- children in order ----

    /** All cards, in child order. */
    public ArrayList<View> getChildViews() {
        ArrayList<View> list = new ArrayList<>(getChildCount());
        for (int i = 0; i < getChildCount(); i++) {
            list.add(getChildAt(i));
        }
        return list;
    }

    /** The widget cards among the children, in child order. */
    public List<HomeWidget> getAllWidgets() {
        ArrayList<HomeWidget> list = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof HomeWidget) {
                list.add((HomeWidget) child);
            }
        }
        return list;
    }

    /** The cards that stand for an item, in child order. */
    public ArrayList<View> getCellItems() {
        ArrayList<View> list = new ArrayList<>();
        for (View child : getChildViews()) {
            if (getItemInfo(child) != null) {
                list.add(child);
            }
        }
        return list;
    }

    /** The cards in reading order of their cells: by row, then by column. */
    public ArrayList<View> collectChildrenInOrder() {
        ArrayList<View> list = getCellItems();
        Collections.sort(list, READING_ORDER);
        return list;
    }

    public ArrayList<View> getOrderedCells() {
        return collectChildrenInOrder();
    }

    private static final Comparator<View> READING_ORDER = (a, b) -> {
        ItemInfo ia = getItemInfo(a);
        ItemInfo ib = getItemInfo(b);
        if (ia.cellY != ib.cellY) {
            return Integer.compare(ia.cellY, ib.cellY);
        }
        return Integer.compare(ia.cellX, ib.cellX);
    };

    /** Keeps a copy of the current order, the one {@link #lastOrder} is compared with. */
    public void snapshotChildren() {
        snapshot.clear();
        snapshot.addAll(collectChildrenInOrder());
        lastOrder = new ArrayList<>(snapshot);
    }

    // ---- placing ----

    /** Packs {@code children} into the grid in the given order and lays them out. */
    public void placeChildren(List<View> children) {
        arrangeCells(children);
        requestLayout();
    }

    /** Gives each card the first free place, in the order given, and records it in its item. */
    public void arrangeCells(List<View> ordered) {
        ArrayList<boolean[]> used = new ArrayList<>();
        ArrayList<View[]> grid = new ArrayList<>();
        for (View child : ordered) {
            ItemInfo info = getItemInfo(child);
            if (info == null) {
                continue;
            }
            int spanX = Math.max(1, Math.min(info.spanX, columnCount));
            int spanY = Math.max(1, info.spanY);
            int[] cell = findFirstFree(used, spanX, spanY);
            mark(used, grid, cell[0], cell[1], spanX, spanY, child);
            info.cellX = cell[0];
            info.cellY = cell[1];
            child.setLayoutParams(new LayoutParams(cell[0], cell[1], spanX, spanY));
        }
        View[][] newGrid = new View[Math.max(1, grid.size())][columnCount];
        for (int row = 0; row < grid.size(); row++) {
            newGrid[row] = grid.get(row);
        }
        cellGrid = newGrid;
        lastOrder = new ArrayList<>(ordered);
    }

    private int[] findFirstFree(ArrayList<boolean[]> used, int spanX, int spanY) {
        for (int row = 0; ; row++) {
            for (int col = 0; col + spanX <= columnCount; col++) {
                if (isFree(used, col, row, spanX, spanY)) {
                    return new int[]{col, row};
                }
            }
        }
    }

    private boolean isFree(ArrayList<boolean[]> used, int col, int row, int spanX, int spanY) {
        for (int r = row; r < row + spanY; r++) {
            if (r >= used.size()) {
                continue;
            }
            for (int c = col; c < col + spanX; c++) {
                if (used.get(r)[c]) {
                    return false;
                }
            }
        }
        return true;
    }

    private void mark(ArrayList<boolean[]> used, ArrayList<View[]> grid, int col, int row, int spanX, int spanY, View child) {
        for (int r = row; r < row + spanY; r++) {
            while (used.size() <= r) {
                used.add(new boolean[columnCount]);
                grid.add(new View[columnCount]);
            }
            for (int c = col; c < col + spanX; c++) {
                used.get(r)[c] = true;
                grid.get(r)[c] = child;
            }
        }
    }

    /** Lays the cards out again in {@code ordered} order, {@code moved} among them. */
    public void relayoutCells(View moved, List<View> ordered) {
        placeChildren(ordered);
    }

    public void reflow(List<View> items) {
        placeChildren(items);
    }

    /** Lays out {@code items} with {@code view} in the place the list gives it. */
    public void reflowWithView(View view, List<View> items) {
        placeChildren(items);
    }

    /** Puts the dragged card in the order at the place it is over, then lays out. */
    public void applyDragItem(View draggingItem, List<View> items) {
        if (draggingItem != null && !items.contains(draggingItem)) {
            items.add(draggingItem);
        }
        placeChildren(items);
    }

    public void relayoutAfterRemove(View removed, List<View> remaining) {
        ArrayList<View> list = new ArrayList<>(remaining);
        list.remove(removed);
        placeChildren(list);
    }

    public void updateViewsPosition(View changed, List<View> ordered) {
        placeChildren(ordered);
    }

    public void removeWidgetViews() {
        removeAllViews();
    }

    public void addWidgetViews(List<View> views) {
        for (View view : views) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view);
        }
    }

    /** Tells the listener that the cards changed, {@code changed} among them. */
    public void notifyWidgetChanged(View changed, List<View> children) {
        WidgetContainer.WidgetStackListener listener = widgetChangeCallback;
        if (listener != null) {
            listener.onWidgetChanged(children);
        }
    }

    // ---- widgets ----

    public View generateWidget(View contentView, ItemInfo info) {
        return StackHostView.wrapInWidgetCard(contentView, info);
    }

    public void addWidget(View widget, ItemInfo info) {
        widget.setTag(info);
        // An item that asks for it stands in a card, as the restored ones do (ScrollCellLayout
        // scales a wrapped widget through its parent).
        if (info.shouldWrap) {
            widget = generateWidget(widget, info);
            widget.setTag(info);
        }
        if (widget.getParent() instanceof ViewGroup) {
            ((ViewGroup) widget.getParent()).removeView(widget);
        }
        addView(widget, new LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY));
        ArrayList<View> order = collectChildrenInOrder();
        ArrayList<View> moved = new ArrayList<>();
        ArrayList<int[]> cells = new ArrayList<>();
        for (View child : order) {
            cells.add(new int[]{getItemInfo(child).cellX, getItemInfo(child).cellY});
        }
        placeChildren(order);
        for (int i = 0; i < order.size(); i++) {
            ItemInfo placed = getItemInfo(order.get(i));
            if (order.get(i) != widget && (placed.cellX != cells.get(i)[0] || placed.cellY != cells.get(i)[1])) {
                moved.add(order.get(i));
            }
        }
        if (widgetChangeCallback != null) {
            widgetChangeCallback.onWidgetAdded(widget, info);
        }
        // The cards the add pushed to another cell are reported as insertWidget reports its order.
        if (!moved.isEmpty()) {
            notifyWidgetChanged(widget, moved);
        }
    }

    /** Adds a card at place {@code index} of the reading order. */
    public boolean insertWidget(View widget, ItemInfo info, int index) {
        widget.setTag(info);
        ArrayList<View> order = collectChildrenInOrder();
        if (widget.getParent() instanceof ViewGroup) {
            ((ViewGroup) widget.getParent()).removeView(widget);
        }
        addView(widget, new LayoutParams(info.cellX, info.cellY, info.spanX, info.spanY));
        order.add(Math.max(0, Math.min(index, order.size())), widget);
        placeChildren(order);
        notifyWidgetChanged(widget, order);
        return true;
    }

    public void removeWidget(View widget) {
        removeWidget(widget, true);
    }

    public void removeWidget(View widget, boolean relayout) {
        removeWidgetInternal(widget, relayout);
    }

    /** Removes the cards of the given items. */
    public void removeWidget(List<ItemInfo> removed) {
        if (removed == null) {
            return;
        }
        for (View child : getCellItems()) {
            if (removed.contains(getItemInfo(child))) {
                removeWidgetInternal(child, false);
            }
        }
        placeChildren(collectChildrenInOrder());
    }

    public void removeWidgetInternal(View widget, boolean relayout) {
        if (widget == null || widget.getParent() != this) {
            return;
        }
        removeView(widget);
        if (widgetChangeCallback != null) {
            widgetChangeCallback.onWidgetRemoved(widget, 0);
        }
        if (relayout) {
            placeChildren(collectChildrenInOrder());
        }
    }

    public void reorder() {
        placeChildren(collectChildrenInOrder());
    }

    /** Puts {@code widget} where the card of {@code target} is. */
    public boolean replaceWidget(View widget, ItemInfo itemInfo, ItemInfo target) {
        View old = findReplaceTargetView(itemInfo, target);
        if (old == null) {
            return false;
        }
        ArrayList<View> order = collectChildrenInOrder();
        int index = order.indexOf(old);
        removeView(old);
        order.remove(old);
        widget.setTag(itemInfo);
        // As in addWidget: an item that asks for it stands in a card.
        if (itemInfo.shouldWrap) {
            widget = generateWidget(widget, itemInfo);
            widget.setTag(itemInfo);
        }
        addView(widget);
        order.add(Math.max(0, index), widget);
        placeChildren(order);
        if (widgetChangeCallback != null) {
            widgetChangeCallback.onWidgetReplaced(widget, target, itemInfo);
        }
        return true;
    }

    public boolean updateWidget(View widget, ItemInfo newInfo, ItemInfo oldInfo) {
        if (widget == null || widget.getParent() != this) {
            return false;
        }
        widget.setTag(newInfo);
        placeChildren(collectChildrenInOrder());
        if (widgetChangeCallback != null) {
            widgetChangeCallback.onWidgetUpdated(widget, oldInfo, newInfo);
        }
        return true;
    }

    /** The card of {@code target}: same item, or same widget id. */
    public View findReplaceTargetView(ItemInfo itemInfo, ItemInfo target) {
        if (target == null) {
            return null;
        }
        for (View child : getCellItems()) {
            ItemInfo info = getItemInfo(child);
            if (info == target || info.getWidgetId() == target.getWidgetId()) {
                return child;
            }
        }
        return null;
    }

    /** The card whose place is exactly this span and cell. */
    public View findViewByLayoutInfo(int spanX, int spanY, int cellX, int cellY) {
        for (View child : getCellItems()) {
            ItemInfo info = getItemInfo(child);
            if (info.spanX == spanX && info.spanY == spanY && info.cellX == cellX && info.cellY == cellY) {
                return child;
            }
        }
        return null;
    }

    public void startAddAnimation(View widget, ItemInfo itemInfo) {
        widget.setAlpha(0f);
        widget.animate().alpha(1f).start();
    }

    // ---- stacks ----

    /** A stack is gone: its card leaves the grid. */
    public void removeStack(StackHostView hostView) {
        View card = hostView.getParent() instanceof View ? (View) hostView.getParent() : hostView;
        removeWidgetInternal(card, true);
        if (widgetChangeCallback != null) {
            widgetChangeCallback.onStackRemove(hostView.getItemInfo());
        }
    }

    /** A stack changed: it shows {@code cards}; the cards of {@code removed} left it. */
    public void updateStack(StackHostView hostView, ArrayList<View> cards, List<ItemInfo> removed) {
        // One card left: the stack delegate has already made it a card of its own
        // (attachSingleCard); it is not marked back into the stack.
        if (cards.size() != 1) {
            hostView.updateStack(cards);
        }
        if (widgetChangeCallback != null) {
            widgetChangeCallback.onStackUpdate(hostView.getItemInfo());
        }
    }

    // ---- drag ----

    /** Each card this layout holds starts its drag on a long click. */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        child.setOnLongClickListener(this);
    }

    /**
     * As RTKCardContainer's: the drag starts when the delegate has none running; held, it opens the
     * card's menu. False, so the long click is not consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        if (dragDelegate instanceof DragController && ((DragController) dragDelegate).getDragObject() == null) {
            DragInfo dragInfo = new DragInfo(v);
            dragInfo.source = this;
            dragInfo.target = this;
            ((DragController) dragDelegate).beginDrag(dragInfo);
        }
        return false;
    }

    public void onWidgetDragged(WidgetCardView widget, DragObject dragObject, View cellItem, int position) {
        inDragState = true;
        if (widget != null) {
            widget.setVisibility(INVISIBLE);
        }
    }

    public void onWidgetDropped(WidgetCardView widget, DragObject dragObject, View cellItem, int position) {
        inDragState = false;
        if (widget == null) {
            return;
        }
        widget.setVisibility(VISIBLE);
        ArrayList<View> order = collectChildrenInOrder();
        if (order.remove(widget)) {
            order.add(Math.max(0, Math.min(position, order.size())), widget);
            placeChildren(order);
            notifyWidgetChanged(widget, order);
        }
    }

    /** A card held under the finger (posted by StackRunnable) starts its drag from here. */
    public void startDrag(View card) {
        onWidgetDragged(card instanceof WidgetCardView ? (WidgetCardView) card : null, null, card,
                collectChildrenInOrder().indexOf(card));
    }

    /** The drag of {@code itemInfo} ended here: its card shows again in its place. */
    public void endItemDrag(ItemInfo itemInfo) {
        inDragState = false;
        for (View child : getCellItems()) {
            if (getItemInfo(child) == itemInfo) {
                child.setVisibility(VISIBLE);
            }
        }
        requestLayout();
    }

    /** The finger left a card without a drag: it goes back to its size. */
    public void releaseFingerDown(View card) {
        card.animate().scaleX(1f).scaleY(1f).start();
    }

    // ---- measure and layout ----

    private int cellSize(int width) {
        int content = width - getPaddingLeft() - getPaddingRight();
        return Math.max(0, content / Math.max(1, columnCount));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cell = cellSize(width);
        int rows = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = params(child);
            child.measure(MeasureSpec.makeMeasureSpec(cell * lp.spanX, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell * lp.spanY, MeasureSpec.EXACTLY));
            rows = Math.max(rows, lp.cellY + lp.spanY);
        }
        setMeasuredDimension(width, rows * cell + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cell = cellSize(r - l);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = params(child);
            int left = getPaddingLeft() + lp.cellX * cell;
            int top = getPaddingTop() + lp.cellY * cell;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    private LayoutParams params(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof LayoutParams) {
            return (LayoutParams) lp;
        }
        ItemInfo info = getItemInfo(child);
        LayoutParams p = info != null
                ? new LayoutParams(info.cellX, info.cellY, Math.max(1, info.spanX), Math.max(1, info.spanY))
                : new LayoutParams();
        child.setLayoutParams(p);
        return p;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams();
    }

    public static void logCells(String message, List<View> cells) {
        StringBuilder sb = new StringBuilder(message);
        for (View cell : cells) {
            sb.append(' ').append(getItemInfo(cell));
        }
        Log.d(TAG, sb.toString());
    }
}
