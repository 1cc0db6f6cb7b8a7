/*
 * Hosts the RTK widget cards in a vertical list, one row per card, and acts as both drag source
 * and drag target under id 2. onFinishInflate sets up the title, the more button and its popup
 * menu, the colors and the CellBackground placeholder, and must run before any other method that
 * touches those views. A long press starts a drag through the DragController delegate. The drag
 * callbacks hide the dragged card, show the placeholder and track slow movement, and a successful
 * drop removes the card through removeRTKContentView2. Removing cards or putting them back also
 * updates the RtkCardDelegate's cardViews map, and when the last card goes the whole RTK card is
 * removed.
 */
package com.miui.personalassistant.homepage.rtk.view;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.view.SupportMenuInflater;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.cell.drag.DefaultSwitchTrigger;
import com.miui.personalassistant.homepage.cell.drag.DragCallbacks;
import com.miui.personalassistant.homepage.cell.drag.DragController;
import com.miui.personalassistant.homepage.cell.drag.DragHostCallbacks;
import com.miui.personalassistant.homepage.cell.drag.DragInfo;
import com.miui.personalassistant.homepage.cell.drag.DragObject;
import com.miui.personalassistant.homepage.cell.drag.DragSource;
import com.miui.personalassistant.homepage.cell.drag.DragTarget;
import com.miui.personalassistant.homepage.cell.view.CellBackground;
import com.miui.personalassistant.homepage.recommend.view.RecommendCardView;
import com.miui.personalassistant.homepage.utils.ViewLocationUtils;
import com.miui.personalassistant.stat.TrackValues;
import com.miui.personalassistant.utils.WidgetTrackUtils;
import com.miui.personalassistant.utils.AppLogger;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.wallpaper.WallpaperUtils;
import com.miui.personalassistant.widget.WidgetContainer;
import com.miui.personalassistant.widget.entity.ItemInfo;
import com.miui.personalassistant.widget.iteminfo.AppWidgetItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cardmenu.CardMenuClickListener;
import cardmenu.RemoveCallback;
import highlight.HighlightManager;
import widget.host.ActivityLifecycle;
import miuix.appcompat.widget.PopupMenu;
import miuix.internal.widget.PopupImpl;
import app.cell.CellOutlineProvider;
import app.recommend.RTKAndRecDisplayController;
import app.rtk.delegate.PageLifecycle;
import app.rtk.delegate.RtkCardDelegate;
import app.widget.HomeWidget;
import app.track2.AnalyticsTracker;
import widget.WidgetItem2;

/**
 * The WidgetContainer methods let the drag controller remove cards from here. The DragSource and
 * DragTarget methods let drags both start and end in this container. The ActivityLifecycle methods
 * provide onPause and onLeave.
 */
public class RTKCardContainer extends LinearLayout implements WidgetContainer,
        DragSource, DragTarget, View.OnLongClickListener,
        DragCallbacks, ActivityLifecycle, WidgetItem2.ReplaceCallback {
    private static final String TAG = RTKCardContainer.class.getName();

    /**
     * Each card sits in its own RTKItemContainer row inside this layout. removeRTKContentView2
     * drops rows, and when the child count reaches zero the whole RTK card is removed.
     */
    public LinearLayout itemContainer;
    public RTKItemContainer recommendItemContainer;
    public TextView mTitleView;
    public ImageView mMoreButton;
    public PopupMenu mMorePopupMenu;
    /**
     * Maps each RTK card shown here to the inner view it wraps. That inner view is also a key in
     * the delegate's cardViews, which putBackAllViews and removeRTKContentView2 use to find its
     * WidgetCardView holder.
     */
    public final ArrayMap<RTKWidgetCardView, View> widgetViews = new ArrayMap<>();

    /**
     * In the shown code this is only ever cleared (setInvisible); while false, isMostlyVisible
     * returns false without measuring.
     */
    public boolean visible;
    /**
     * The three exposure fields are set from outside and read by trackRtkContainerExposure.
     * exposureReported is also pushed down to every card by setReportedInCycleLife.
     */
    public boolean exposureReported;
    public long exposureStartTime;
    public boolean exposurePending;



    //推荐卡片
    public RTKAndRecDisplayController recommendCardController;
    public RecommendCardView recommendCardView;

    public String recommendCardTitle;

    public Configuration configuration;

    /**
     * A private copy of the latest ACTION_DOWN. onLongClick hands it to the DragInfo, and
     * onDragExit2 starts its movement sums from its raw coordinates.
     */
    public MotionEvent lastTouchEvent;

    public static final int DEFAULT_STATE = 0;

    /**
     * A value of 0 selects the white title and icons, and any other value selects the dark ones
     * (see refreshColor).
     */
    public int colorMode;

    public Context mContext;

    public RTKCardContainer(Context context) {
        super(context);
    }

    public RTKCardContainer(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RTKCardContainer(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Every use casts this to RtkCardDelegate, so the callback set here must be an
     * RtkCardDelegate.
     */
    public PageLifecycle viewChangeCallback;

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        mContext = getContext();
        // With no context, none of the views, the placeholder or the drag registration below get
        // set up.
        if (mContext == null) {
            Log.w(TAG, "mContext == null");
            return;
        }

        // A pixel distance. onDragEnter2 compares the summed drag movement against it before
        // hiding the dragged card's title.
        menuDisappearThreshold = getResources().getDimensionPixelOffset(R.dimen.pa_widget_menu_disappear_threshold);
        itemContainer = (LinearLayout) findViewById(R.id.rtk_item_container);
        mTitleView = (TextView) findViewById(R.id.rtk_card_view_title);
        mMoreButton = (ImageView) findViewById(R.id.rtk_more);
        // Each click logs the no-like event and builds a new menu, whose item clicks go to a
        // CardMenuClickListener bound to this container.
        mMoreButton.setOnClickListener(v -> {
            WidgetTrackUtils.trackNoLikeClick2(widgetViews, 1);
            CardMenuClickListener menuItemClickListener = new CardMenuClickListener(RTKCardContainer.this);
            showMenu(v, mContext, menuItemClickListener);
        });


        // Taking the wallpaper's color mode at inflate time makes the title and more icon contrast
        // with the wallpaper from the first frame.
        int result = WallpaperUtils.getCurrentWallpaperColorMode();
        refreshColor(result);

        // This placeholder is inserted into the dragged card's row during a drag and removed in
        // onDragCancel. The image alpha of 80 is out of 255, so it draws faintly.
        cellBackground = new CellBackground(mContext);
        cellBackground.setTag(new ItemInfo());
        cellBackground.setImageAlpha(80);
        cellBackground.setOutlineProvider(new CellOutlineProvider(cellBackground));
        // Used as the placeholder image when a drag has no outline bitmap.
        cellBackgroundDrawable = getResources().getDrawable(R.drawable.pa_cell_bg);
        // A copy, not the live object, so that onConfigurationChanged can diff the new config
        // against the previous one and then update it with setTo.
        configuration = new Configuration(getResources().getConfiguration());

        // The key 2 matches getSourceId and getTargetId. The switch trigger is taken from the
        // target registered under -1, so both targets share one trigger.
        DragTarget.CACHE.put(2, this);
        setSwitchTrigger(DragTarget.getById(-1).getSwitchTrigger());

        recommendCardTitle = mContext.getString(R.string.pa_rtk_recommend_card_title);
    }

    /**
     * Builds a new PopupMenu on every call and stores it in mMorePopupMenu, so onLeave and
     * onConfigurationChanged dismiss the most recent one. The dark or light theme is fixed at show
     * time.
     */
    private void showMenu(View anchor, Context context, CardMenuClickListener itemClickListener) {
        AppLogger.logDebug(TAG, "showMenu() mMorePopupMenu=" + mMorePopupMenu);
        int style = DeviceUtil2.isDarkMode() ? R.style.Internal_MenuWindow_Theme_Dark :
                R.style.Internal_MenuWindow_Theme_Light;
        mMorePopupMenu = new PopupMenu(context, anchor, style);
        SupportMenuInflater menuInflater = new SupportMenuInflater(mMorePopupMenu.context);
        menuInflater.inflate(R.menu.pa_rtk_popup_unlike_menu, mMorePopupMenu.menuBuilder);
        mMorePopupMenu.menuItemClickListener = itemClickListener;

        AppLogger.logDebug(TAG, "showMenu() new mMorePopupMenu=" + mMorePopupMenu);

        PopupImpl popup = mMorePopupMenu.getPopup();
        popup.g(mMorePopupMenu.menuBuilder);
        popup.showAsDropDown(mMorePopupMenu.anchorView);
    }

    @Override
    public void onPause() {
        // Exposure is reported before the cards are paused. The cards receive the pause in
        // widgetViews order.
        trackRtkContainerExposure();
        for (RTKWidgetCardView widgetCardView : widgetViews.keySet()) {
            widgetCardView.onPause();
        }
    }

    /**
     * Keeps the container and all of its cards on the same reported flag. Passing false re-arms
     * exposure reporting for the next pause.
     */
    public void setReportedInCycleLife(boolean reportedInCycleLife) {
        this.exposureReported = reportedInCycleLife;
        for (RTKWidgetCardView widgetCardView : widgetViews.keySet()) {
            widgetCardView.setReportedInCycleLife(reportedInCycleLife);
        }
    }

    public void setInvisible() {
        this.visible = false;
    }

    /**
     * Counts the view as mostly visible when at least half its height shows. For example, with
     * height 400, a visible rect from 0 to 250 gives 250 >= 200 (true), while 0 to 150 gives
     * false.
     */
    public boolean isMostlyVisible() {
        if (this.visible) {
            Rect bounds = new Rect();
            getLocalVisibleRect(bounds);
            return bounds.bottom - bounds.top >= getHeight() / 2.0f;
        }
        return false;
    }

    /**
     * Reports at most once until exposureReported is reset, and only when a start is pending and
     * more than 1000 ms have passed. For example, a start at t=5000 paused at 6000 gives a gap of
     * exactly 1000, so nothing is sent; paused at 6001 it sends. The report carries the number of
     * rows in itemContainer, or 0 when that is null.
     */
    public void trackRtkContainerExposure() {
        if (!exposureReported) {
            if (exposurePending) {
                long currentTime = System.currentTimeMillis();
                if (currentTime - exposureStartTime > 1000) {
                    AppLogger.logDebug(TAG, "trackRtkContainerExposure()");
                    int childCount = itemContainer == null ? 0 : itemContainer.getChildCount();
                    HashMap<String, Object> extra = new HashMap<>();
                    extra.put("dynamic_component_quantity", childCount);
                    AppLogger.logDebug("RTKTrackUtils", "trackRtkContainerExposure() exposureTrackMap=" + extra);
                    AnalyticsTracker.trackExpose("603.1.11.1.14926", extra);
                    // Marking the exposure reported and clearing the pending state stops later
                    // pauses from sending it again.
                    exposureReported = true;
                    exposureStartTime = 0;
                    exposurePending = false;
                }
            }
        }
    }

    /**
     * Dismisses only the last menu shown; earlier menus were replaced in mMorePopupMenu by
     * showMenu.
     */
    @Override
    public void onLeave() {
        AppLogger.logDebug(TAG, "onClosed() mMorePopupMenu=" + mMorePopupMenu);
        if (mMorePopupMenu != null) {
            mMorePopupMenu.getPopup().dismiss();
        }
    }

    /**
     * Stores the mode, then recolors the title, the more icon and the item text of every card that
     * has a row.
     */
    public void refreshColor(int result) {
        AppLogger.logDebug(TAG, "refreshColor()");
        colorMode = result;
        if (result == 0) {
            mTitleView.setTextColor(mContext.getColor(R.color.pa_card_view_title_color_white));
            mMoreButton.setImageDrawable(mContext.getDrawable(R.drawable.pa_rtk_card_more_icon));
            //更新itemContent 字体颜色
            for (RTKWidgetCardView widgetCardView : widgetViews.keySet()) {
                if (widgetCardView.getRTKItemContainer() != null) {
                    widgetCardView.getRTKItemContainer().setWhiteTextColor();
                }
            }
        } else {
            mTitleView.setTextColor(mContext.getColor(R.color.pa_card_view_title_color_dark));
            mMoreButton.setImageDrawable(mContext.getDrawable(R.drawable.pa_rtk_card_more_icon_dark));
            //更新itemContent 字体颜色
            for (RTKWidgetCardView widgetCardView : widgetViews.keySet()) {
                if (widgetCardView.getRTKItemContainer() != null) {
                    widgetCardView.getRTKItemContainer().setDarkTextColor();
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        AppLogger.logDebug(TAG, "onConfigurationChanged() mConfiguration=" + configuration);
        int diff = newConfig.diff(configuration);
        // Only a UI-mode change (dark or light) dismisses the menu, because its theme was chosen
        // when it was shown. Other configuration changes leave it open.
        if ((diff & ActivityInfo.CONFIG_UI_MODE) != 0) {
            if (mMorePopupMenu != null) {
                AppLogger.logDebug(TAG, "onConfigurationChanged()  mMorePopupMenu.dismiss()");
                mMorePopupMenu.getPopup().dismiss();
            }
        }
        // Updating the stored copy means the next diff is taken against this configuration.
        configuration.setTo(newConfig);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The incoming event can be reused once dispatch returns, so a copy is obtained, and the
        // previous copy is recycled first so it doesn't leak.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (lastTouchEvent != null) {
                lastTouchEvent.recycle();
            }
            lastTouchEvent = MotionEvent.obtain(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Starts a drag only when a delegate is set and no drag is already running. This container is
     * both source and target, with a RemoveCallback for the drop. It returns false so the long
     * click is not reported as consumed.
     */
    @Override
    public boolean onLongClick(View v) {
        AppLogger.logDebug(TAG, "onLongClick() mDragDelegate=" + dragDelegate);
        if (dragDelegate != null) {
            AppLogger.logDebug(TAG, "onLongClick() mDragDelegate.getDragObject()="
                    + ((DragController) dragDelegate).getDragObject());
            if (((DragController) dragDelegate).getDragObject() == null) {
                HighlightManager.getInstance().highlight(v);
                DragInfo dragInfo = new DragInfo(v);
                dragInfo.dropCallback = new RemoveCallback(this, v);
                dragInfo.source = this;
                dragInfo.target = this;
                dragInfo.touchEvent = lastTouchEvent;
                dragInfo.dragCallbacks = this;
                ItemInfo itemInfo;
                if (v == null) {
                    AppLogger.logDebug(TAG, "getChildInfo failed, child is null");
                    itemInfo = null;
                } else {
                    itemInfo = (ItemInfo) v.getTag();
                }
                itemInfo.movement = null;
                ((DragController) dragDelegate).beginDrag(dragInfo);
            }
        }
        return false;
    }

    @Override
    public Rect getDropBounds(DragObject dragObject) {
        DragInfo dragInfo = (DragInfo) dragObject;
        Rect bounds = new Rect();
        if (cellBackground != null && cellBackground.getParent() != null) {
            int[] position = new int[2];
            cellBackground.getLocationOnScreen(position);
            ViewLocationUtils.adjustLocation(position, cellBackground);
            bounds.set(position[0], position[1],
                    position[0] + cellBackground.getWidth(),
                    position[1] + cellBackground.getHeight());
        }
        return bounds;
    }

    @Override
    public void removeAllViews() {
        AppLogger.logDebug(TAG, "removeAllViews()");
        // 删除最顶上的itemContainer，只剩title和more button
        widgetViews.clear();
        itemContainer.removeAllViews();
    }

    @Override
    public void setWidgetContainerDelegate(WidgetContainer delegate) {
    }
    @Override
    public int getSourceId() {
        return 2;
    }
    @Override
    public int getTargetId() {
        return 2;
    }
    /**
     * Drag tracking state. onDragExit2 resets it and onDragEnter2 updates it.
     */
    public int menuDisappearThreshold;
    public float lastRawX;
    public float lastRawY;
    public float accumulatedDx;
    public float accumulatedDy;

    public CellBackground cellBackground;
    public Drawable cellBackgroundDrawable;

    public DragHostCallbacks dragDelegate;
    /**
     * Obtained in onDragExit2 for drags that start here, and recycled and nulled in onDragCancel.
     */
    public VelocityTracker velocityTracker;

    public void setDragDelegate(DragHostCallbacks dragDelegate) {
        this.dragDelegate = dragDelegate;
    }

    /**
     * Only slow vertical movement counts: computeCurrentVelocity(1000) gives px/s, so y velocity
     * must be below 1000. Upward moves are negative and always pass. Absolute x and y deltas add
     * up; e.g. moves of (3,4) then (6,8) give 9 and 12, distance 15. Past menuDisappearThreshold
     * the dragged card's title is hidden and both sums restart at 0. Without a velocity tracker
     * (only onDragExit2 obtains one, and only for drags started here) the move is ignored.
     */
    @Override
    public void onDragEnter2(DragObject dragObject) {
        DragInfo dragInfo = (DragInfo) dragObject;
        AppLogger.logDebug(TAG, "onDragOver()");
        if (velocityTracker == null) {
            return;
        }
        MotionEvent ev = dragInfo.event;
        velocityTracker.addMovement(ev);
        velocityTracker.computeCurrentVelocity(1000);
        float yVelocity = velocityTracker.getYVelocity();
        if (yVelocity < 1000) {
            View v = dragInfo.dragView;
            if (v instanceof RTKWidgetCardView) {
                RTKWidgetCardView widgetCardView = (RTKWidgetCardView) v;
                RTKItemContainer relativeLayout = widgetCardView.getRTKItemContainer();
                float dx = ev.getRawX() - lastRawX;
                float dy = ev.getRawY() - lastRawY;
                lastRawX = ev.getRawX();
                lastRawY = ev.getRawY();
                accumulatedDx += Math.abs(dx);
                accumulatedDy += Math.abs(dy);
                double distance = Math.hypot(accumulatedDx, accumulatedDy);
                if (distance > menuDisappearThreshold) {
                    accumulatedDx = accumulatedDy = 0;
                    if (relativeLayout != null && relativeLayout.getTitleView() != null) {
                        relativeLayout.getTitleView().setAlpha(0f);
                    }
                }
            }
        }
    }

    @Override
    public void onDragExit2(DragObject dragObject) {
        DragInfo dragInfo = (DragInfo) dragObject;
        AppLogger.logDebug(TAG, "onDragEnter()");
        if (dragInfo.source != this) {
            return;
        }
        velocityTracker = VelocityTracker.obtain();
        lastRawX = dragInfo.touchEvent.getRawX();
        lastRawY = dragInfo.touchEvent.getRawY();
        accumulatedDx = accumulatedDy = 0;
        Bitmap previewBitmap = dragInfo.dragOutline;
        if (previewBitmap != null && dragInfo.source == this) {
            cellBackground.setImageBitmap(previewBitmap);
            cellBackground.setScaleType(ImageView.ScaleType.MATRIX);
        } else {
            cellBackground.setImageDrawable(cellBackgroundDrawable);
            cellBackground.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        cellBackground.setSkipNextAutoLayoutAnimation(true);
        dragInfo.prepareForTarget();

        View v = dragInfo.dragView;

        // The placeholder is added only if it is not already attached and the row already has
        // children. It takes the card's layout params so it occupies the same space.
        if (cellBackground.getParent() == null) {
            if (v instanceof RTKWidgetCardView) {
                RTKWidgetCardView widgetCardView = (RTKWidgetCardView) v;

                ViewGroup linearLayout = widgetCardView.getRTKItemContainer();
                if (linearLayout != null && linearLayout.getChildCount() > 0) {
                    linearLayout.addView(cellBackground, widgetCardView.getLayoutParams());
                }
            }
        }
    }

    /**
     * Hides the dragged card so only the drag view and the placeholder show. onDrop2 on failure,
     * or onDragBegin(DragInfo), restores it.
     */
    public void onDragStart2(DragInfo dragInfo) {
        AppLogger.logDebug(TAG, "onDragStart()");
        View v = dragInfo.dragView;
        if (v != null) {
            if (v instanceof RTKWidgetCardView) {
                RTKWidgetCardView widgetCardView = (RTKWidgetCardView) v;
                widgetCardView.setAlpha(0f);
            }
        }
    }

    /**
     * Ignores drags from other sources. A successful drop removes the card with dropSuccess true,
     * so no delete event is logged. A failed drop makes the card and its title visible again.
     */
    public void onDrop2(DragInfo dragInfo) {
        AppLogger.logDebug(TAG, "onDrop()");
        if (dragInfo.source != this) {
            AppLogger.logDebug(TAG, "onDrop() if (dragObject.dragSource != this) ");
            return;
        }
        if (dragInfo.dropSuccess) {
            Log.i(TAG, "onDrop() success");
            removeRTKContentView2(dragInfo.dragView, true);
        } else {
            View v = dragInfo.dragView;

            if (v instanceof RTKWidgetCardView) {
                RTKWidgetCardView widgetCardView = (RTKWidgetCardView) v;
                widgetCardView.setAlpha(1f);
                RTKItemContainer relativeLayout = widgetCardView.getRTKItemContainer();
                if (relativeLayout != null) {
                    if (relativeLayout.getTitleView() != null) {
                        relativeLayout.getTitleView().setAlpha(1f);
                    }
                    Log.i(TAG, "onDrop() fail");
                    return;
                }
            }
            return;
        }
    }

    /** Both DragSource (a default) and DragTarget declare it; the source's default runs. */
    @Override
    public void onDragBegin(DragObject dragObject) {
        DragSource.super.onDragBegin(dragObject);
    }

    /**
     * Restores full alpha on a dragged RTKWidgetCardView from this container and on its title. Any
     * other drag is ignored.
     */
    @Override
    public void onDragBegin(DragInfo dragObject) {
        AppLogger.logDebug(TAG, "onDropComplete");
        View v = dragObject.dragView;
        if (dragObject.source != this || !(v instanceof RTKWidgetCardView)) {
            return;
        }

        RTKWidgetCardView widgetCardView = (RTKWidgetCardView) v;
        widgetCardView.setAlpha(1f);
        RTKItemContainer relativeLayout = widgetCardView.getRTKItemContainer();
        if (relativeLayout != null) {
            if (relativeLayout.getTitleView() != null) {
                relativeLayout.getTitleView().setAlpha(1f);
            }
        }
    }

    @Override
    public void onDragCancel(DragInfo dragObject) {
        AppLogger.logDebug(TAG, "onDragExit()");
        cellBackground.setImageDrawable(null);
        if (cellBackground.getParent() != null) {
            ((ViewGroup) cellBackground.getParent()).removeView(cellBackground);
        }
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }



        // This branch only logs; no other action follows for a drag from elsewhere that left
        // without a drop.
        if (dragObject.exitAssistantWithoutDrop && dragObject.source != this) {
            AppLogger.logDebug(TAG, "onDragExit() if (dragObject.exitAssistantWithoutDrop && "
                    + "dragObject.dragSource != this)");
        }
    }

    /**
     * For each card, empties the RTK card view and returns the inner view to its WidgetCardView
     * holder, then clears the container. Entries are removed from the delegate's cardViews, not
     * from widgetViews, so the loop is not disturbed until removeAllViews runs at the end.
     */
    public final void putBackAllViews() {
        for (Map.Entry<RTKWidgetCardView, View> entry : widgetViews.entrySet()) {
            View view = entry.getValue();
            AppLogger.logDebug(TAG, "putBackAllView() v=" + view);
            RTKWidgetCardView widgetCardView1 = entry.getKey();
            widgetCardView1.removeAllViews();
            if (viewChangeCallback != null) {
                RtkCardDelegate cardDelegate = (RtkCardDelegate) viewChangeCallback;
                AppLogger.logDebug("RTKCardDelegate", "putBackWidgetView() oldView=" + view);
                ArrayMap<View, WidgetCardView> holderViews = cardDelegate.cardViews;
                // Only an inner view with a holder and an ItemInfo tag is put back. Otherwise the
                // card is just emptied.
                if (holderViews.get(view) != null && view.getTag() instanceof ItemInfo) {
                    WidgetCardView widgetCardView = holderViews.remove(view);
                    if (widgetCardView == null) {
                        continue;
                    }
                    widgetCardView.setReplaceCallback(null);
                    ItemInfo viewInfo = (ItemInfo) view.getTag();
                    // removeAllViews on the old parent detaches every child of that parent, not
                    // only this view.
                    if (view.getParent() instanceof ViewGroup) {
                        ((ViewGroup) view.getParent()).removeAllViews();
                    }
                    view.requestFocus();
                    widgetCardView.removeAllViews();
                    widgetCardView.addView(view);
                    // Re-runs setup with the view's own tag so the holder matches the view it now
                    // holds again.
                    widgetCardView.setup(widgetCardView.getLayoutParams(), viewInfo);
                    widgetCardView.requestLayout();
                    Context delegateContext = cardDelegate.context;
                    ItemInfo itemInfo = widgetCardView.getItemInfo();
                    // Item type 1 is treated as an app widget here, so the cast to
                    // AppWidgetItemInfo relies on that type value.
                    if (itemInfo != null && itemInfo.itemType == 1) {
                        AppWidgetItemInfo appWidgetInfo = (AppWidgetItemInfo) itemInfo;
                        ComponentName provider = appWidgetInfo.provider;
                        // Tell the assistant's own widgets that they have left the RTK card
                        if (provider != null && provider.getPackageName().equals("com.miui.personalassistant")) {
                            Intent intent = new Intent("com.miui.personalassistant.action.WIDGET_REGION_CHANGED");
                            // Region 1 is the value sent when a widget leaves the RTK card, as
                            // logged below with inRTK false.
                            intent.putExtra("widget_region", 1);
                            intent.putExtra("appWidgetId", widgetCardView.getWidgetId());
                            intent.setComponent(appWidgetInfo.provider);
                            delegateContext.sendBroadcast(intent);
                            AppLogger.logDebug("widgetRegionChanged", "inRTK : false, " + itemInfo.toString());
                        }
                    }
                }
            }
        }
        removeAllViews();
    }

    @Override
    public void addWidget(View v, ItemInfo itemInfo) {

    }

    @Override
    public void removeWidget(List<ItemInfo> oldItemList) {

    }

    /**
     * Needs an RTKWidgetCardView with a row, or it returns early. It empties the row and drops it
     * from itemContainer. Through the delegate it removes the card from widgetViews and has the
     * drag controller's widget container remove the matching holder, tagged with the RTK area.
     * dropSuccess false marks a user deletion, which logs a delete event with screen_location -1.
     */
    public void removeRTKContentView2(View v, boolean dropSuccess) {
        if (!(v instanceof RTKWidgetCardView)) {
            return;
        }
        AppLogger.logDebug(TAG, "removeRTKContentView() v=" + v);
        RTKWidgetCardView widgetCardView = (RTKWidgetCardView) v;
        ViewGroup relativeLayout = widgetCardView.getRTKItemContainer();
        if (relativeLayout == null) {
            Log.w(TAG, "removeRTKContentView() relativeLayout is null");
            return;
        }
        relativeLayout.removeAllViews();
        itemContainer.removeView(relativeLayout);
        if (viewChangeCallback != null) {
            View inner = widgetViews.remove(v);
            RtkCardDelegate cardDelegate = (RtkCardDelegate) viewChangeCallback;
            ArrayMap<View, WidgetCardView> holderViews = cardDelegate.cardViews;
            if (holderViews.get(inner) == null) {
                Log.w("RTKCardDelegate", "removeRTKHolderView() view is null");
            } else if (cardDelegate.dragController != null) {
                WidgetCardView holderView = holderViews.remove(inner);
                holderView.setTag(R.id.pa_widget_area, TrackValues.Area.RTK);
                ((DragController) cardDelegate.dragController).getWidgetContainer().removeWidget(holderView, false);
            }
        }

        if (!dropSuccess) {
            String event = "delete_success";
            String code = "603.1.2.1.13670";
            Map<String, Object> extra = WidgetTrackUtils.buildComponentTrackMap(widgetCardView.getItemInfo(), widgetCardView.getIndex(), widgetCardView.getEventCode());
            extra.put("screen_location", -1);
            extra.put("component_delete_way", "shortcut删除");
            AnalyticsTracker.track(event, code, extra);
        }
        AppLogger.logDebug(TAG, "removeRTKContentView() mItemViewContainer.getChildCount()=" + itemContainer.getChildCount());
        // Reaching zero rows asks the delegate to remove the whole RTK card, which requires
        // viewChangeCallback to be an RtkCardDelegate at this point.
        if (itemContainer.getChildCount() <= 0) {
            // 当删除掉最后一个卡片的时候，将卡片删掉。
            ((RtkCardDelegate) viewChangeCallback).removeRTKCardView();
            removeAllViews();
        }
    }

    /**
     * Both removeWidget overloads ignore the scroll flag and count as user deletions, so each one
     * logs the delete event.
     */
    @Override
    public void removeWidget(View v) {
        AppLogger.logDebug(TAG, "removeWidget() v=" + v);
        removeRTKContentView2(v, false);
    }

    @Override
    public void removeWidget(View v, boolean hasScrollAnim) {
        AppLogger.logDebug(TAG, "removeWidget() v=" + v);
        removeRTKContentView2(v, false);
    }

    public void setRecommendCardController(RTKAndRecDisplayController recommendCardController) {
        this.recommendCardController = recommendCardController;
    }

    public void setOnWidgetChangeCallback(WidgetContainer.WidgetChangeListener callback) {

    }

    public void setOnViewChangCallback(PageLifecycle callback) {
        viewChangeCallback = callback;
    }

    /**
     * Detaches the recommend card and its row and does nothing when there is no card.
     * recommendItemContainer itself keeps its reference.
     */
    public void removeRecommendCard() {
        if (recommendCardView ==  null) {
            AppLogger.logDebug(TAG, "RecommendCardView is null");
            return;
        }
        recommendItemContainer.removeView(recommendCardView);
        itemContainer.removeView(recommendItemContainer);
        recommendCardView = null;
    }

    @Nullable
    @Override
    public List<HomeWidget> getAllWidgets() {
        // Returns null, not an empty list, when there are no cards. Otherwise it returns a new
        // list of the card keys, which callers may change without touching widgetViews.
        if (widgetViews == null || widgetViews.isEmpty()) {
            return null;
        }
        return new ArrayList<>(widgetViews.keySet());
    }

    @Override
    public int getState() {
        return -1;
    }

    @Override
    public void setTouchable(boolean touchable) {

    }

    @Override
    public boolean isAssistantTarget() {
        return false;
    }

    @Override
    public boolean isLauncherTarget() {
        return false;
    }

    public boolean isScrollable() {
        return false;
    }

    public DragTarget.SwitchTrigger switchTrigger;

    @Override
    public DragTarget.SwitchTrigger getSwitchTrigger() {
        // Creates a DefaultSwitchTrigger lazily, only when none was set by onFinishInflate or
        // setSwitchTrigger.
        if (switchTrigger == null) {
            switchTrigger = new DefaultSwitchTrigger();
        }
        return switchTrigger;
    }

    @Override
    public void setSwitchTrigger(DragTarget.SwitchTrigger switchTrigger) {
        this.switchTrigger = switchTrigger;
    }

}
