/*
 * Lets a widget launch from the assistant content put the touched widget into an edit mode. A
 * launch intent is matched to one widget, which is remembered. On large screens the other views
 * are faded out, and screen bounds are written into the intent. Lifecycle, focus, configuration
 * and overlay open/close callbacks then keep that state, re-apply it after a screen-size change,
 * or restore every view. Recents is blocked or restored by sending an edit_mode_change message
 * through the overlay window or through the status bar; mWindow is set only by attachWindow, and
 * those paths read it.
 */
package com.miui.personalassistant.device;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.miui.personalassistant.R;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.core.view.AssistContentView;
import com.miui.personalassistant.core.view.WidgetCardView;
import com.miui.personalassistant.homepage.stack.StackHostView;
import com.miui.personalassistant.homepage.stack.StackItemInfo;
import com.miui.personalassistant.picker.util.CardStatusHelper;
import com.miui.personalassistant.service.zalneza.common.util.ListUtils;
import com.miui.personalassistant.utils.ActivityLauncher;
import com.miui.personalassistant.utils.DeviceUtil2;
import com.miui.personalassistant.utils.NavBarHelper;
import com.miui.personalassistant.utils.StatusBarUtil;
import com.miui.personalassistant.widget.WidgetContainer;

import app.widget.HomeWidget;
import widget.WidgetItem2;

import java.util.List;

import miuix.animation.Folme;
import miuix.animation.property.ViewProperty;

import widget.host.ActivityLifecycle;
import widget.host.AssistContentHolder;

public class PAContextThemeWrapper extends PABaseContextThemeWrapper implements ActivityLifecycle, AssistantOverlayWindow.OverlayOpenListener, ComponentCallbacks, DeviceAdapter.OnWindowFocusChangeListener {

    private static final String TAG = "PAContextThemeWrapper";
    /**
     * True from onStop until the next onStart or onOpened; while true, shouldDisableRecent returns
     * false.
     */
    private boolean mStopped;
    /**
     * Set from outside; when true, onResume on a large screen re-applies the hiding instead of
     * leaving edit mode.
     */
    private boolean mKeepEditMode;

    /**
     * Baseline for onConfigurationChanged: updateFrom both reports the changed fields and updates
     * this copy, so each call compares against the previous configuration.
     */
    private Configuration mConfiguration;
    /**
     * Screen layout size bucket, refreshed on each configuration change and compared against
     * SCREENLAYOUT_SIZE_LARGE by isLargeScreen.
     */
    private int mScreenSize;
    private AssistantOverlayWindow mWindow;


    public PAContextThemeWrapper(Context base, int themeResId) {
        super(base, themeResId);
        mConfiguration = new Configuration(getResources().getConfiguration());
        mScreenSize = DeviceUtil2.getScreenLayoutSize();
    }

    /**
     * Registering as an open listener is what routes onOpened and onClosed to this wrapper.
     */
    public void attachWindow(AssistantOverlayWindow window) {
        this.mWindow = window;
        mWindow.getOpenListeners().add(this);
    }

    /**
     * Only a query parameter of positive decimal digits is matched, so "42" is looked up while
     * "0", "-1" and "07" are not; the launch itself always goes through super.
     */
    @Override
    public void startActivity(Intent intent) {
        if (intent.getData() == null) {
            super.startActivity(intent);
            return;
        }
        String widgetId = intent.getData().getQueryParameter("miuiWidgetId");
        if (!TextUtils.isEmpty(widgetId) && widgetId.matches("[1-9][0-9]*")) {
            AssistContentView contentView = AssistContentHolder.getInstance().getContentView();
            List<WidgetContainer> containers = contentView != null ? contentView.getWidgetContainers() : null;
            if (!ListUtils.isEmpty(containers)) {
                for (WidgetContainer container : containers) {
                    // Stops at the first container that reports a match, so at most one widget is
                    // marked.
                    if (findTouchTarget(container, intent, Integer.parseInt(widgetId))) {
                        break;
                    }
                }
            }
        }
        super.startActivity(intent);
    }

    /**
     * Items of type 9 match either by their own id when it is not -1, or, for a WidgetCardView, by
     * any WidgetItem2 card in its StackHostView's current order; other items match by id directly.
     * A type 9 item that does not match lets the loop continue.
     */
    private boolean findTouchTarget(WidgetContainer container, Intent intent, int widgetId) {
        List<HomeWidget> items = container.getAllWidgets();
        if (!ActivityLauncher.isListEmpty(items)) {
            for (HomeWidget item : items) {
                // Type 9 items pass this check whatever their id so that their inner cards can
                // still be searched.
                if (item.getWidgetType() == 9 || item.getWidgetId() == widgetId) {
                    if (item.getWidgetType() == 9) {
                        if (item.getWidgetId() != -1 && item.getWidgetId() == widgetId) {
                            enterEditModeIfNeed(item,intent, DeviceUtil2.isLargeScreen());
                            return true;
                        }
                        if (item instanceof WidgetCardView) {
                            for (View view : ((StackHostView)((WidgetCardView) item).getHostView()).getCurrentOrderAllCards()) {
                                if (view instanceof WidgetItem2 && ((WidgetItem2)view).getWidgetId() == widgetId) {
                                    enterEditModeIfNeed(item,intent, DeviceUtil2.isLargeScreen());
                                    return true;
                                }
                            }
                        }
                    }else{
                        enterEditModeIfNeed(item, intent, DeviceUtil2.isLargeScreen());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Matches by the fill-in intent's source bounds instead of an id; without a fill-in intent
     * there is nothing to match on or to put extras into.
     */
    @Override
    public void startIntentSender(IntentSender intent, @Nullable Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags, Bundle options) {
        if (fillInIntent == null) {
            super.startIntentSender(intent, null, flagsMask, flagsValues, extraFlags, options);
            return;
        }
        AssistContentView contentView = AssistContentHolder.getInstance().getContentView();
        List<WidgetContainer> containers = contentView != null ? contentView.getWidgetContainers() : null;
        if (containers != null) {
            for (WidgetContainer container: containers) {
                if (findTouchTarget(container, fillInIntent)) {
                    break;
                }
            }
        }
        super.startIntentSender(intent, fillInIntent, flagsMask, flagsValues, extraFlags, options);
    }

    /**
     * Picks the first widget whose touch area contains the source bounds and whose touch options
     * carry a miuiWidgetId above zero; a missing key reads as -1 and is rejected.
     */
    private boolean findTouchTarget(WidgetContainer container, Intent intent){
        List<HomeWidget> items = container.getAllWidgets();
        if (!ActivityLauncher.isListEmpty(items)) {
            for (HomeWidget item : items) {
                Rect intentRect = intent.getSourceBounds();
                if (item.touchIn(intentRect)) {
                    Bundle extras = item.getTouchViewOptions(intentRect);
                    if(extras != null && extras.getInt("miuiWidgetId", -1) > 0){
                        enterEditModeIfNeed(item, intent, isLargeScreen());
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The widget currently in edit mode; non-null means edit mode is active, and only exitEditMode
     * clears it.
     */
    private View mTouchedView;
    /**
     * Kept only for stack items, so showAllViews still has a group to restore when the touched
     * view has no parent.
     */
    private ViewParent mTouchedViewParent;
    /**
     * LayoutInflater accepts a factory only once, so PALayoutFactory is installed only when no
     * Factory2 is set yet.
     */
    @Override
    public Object getSystemService(String name) {
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            LayoutInflater inflater = (LayoutInflater) super.getSystemService(name);
            if (inflater.getFactory2() == null) {
                Log.i(TAG, "getSystemService PALayoutFactory");
                inflater.setFactory2(new PALayoutFactory());
            }
            return inflater;
        }
        return super.getSystemService(name);
    }

    /**
     * The large-screen fading follows the parameter, while the bounds scaling below uses this
     * wrapper's own isLargeScreen. With isLhasaExpanded, the touched view is faded too.
     */
    private void enterEditModeIfNeed(HomeWidget widgetItem, Intent intent, boolean isLargeScreenMode) {
        Log.i(TAG, "enterEditModeIfNeed " + isLargeScreenMode);
        // The cast relies on HomeWidget items being views.
        this.mTouchedView = (View) widgetItem;
        if (widgetItem.getItemInfo() instanceof StackItemInfo) {
            // Remember the parent so the views can be restored if the touched view gets detached
            mTouchedViewParent = mTouchedView.getParent();
        }
        if (isLargeScreenMode) {
            hideAllExcept(mTouchedView);
            if (DeviceUtil2.isLhasaExpanded()) {
                changeViewVisibility(mTouchedView, false);
            }
            intent.putExtra("isLargeScreenMode", true);
        } else {
            intent.putExtra("isLargeScreenMode", false);
        }
        Rect rectOnScreen = widgetItem.getBoundsOnScreen();
        // Only left and right are scaled; for example, with a factor of 0.5, bounds with left 100
        // and right 300 become 50 and 150, while top and bottom stay as they are.
        if (!isLargeScreen()) {
            rectOnScreen = new Rect((int) (rectOnScreen.left * ResourcesCompat.getFloat(mTouchedView.getResources(),
                    R.dimen.pa_widget_bounds_offset_scale_factor)), rectOnScreen.top, (int) (rectOnScreen.right
                    * ResourcesCompat.getFloat(mTouchedView.getResources(), R.dimen.pa_widget_bounds_offset_scale_factor)),
                    rectOnScreen.bottom);
        }
        intent.putExtra("miuiWidgetScreenBound", rectOnScreen);
        intent.putExtra("miuiWidgetScreenSide", 0);
    }

    /**
     * In gesture navigation with a nav bar and fsg, the remote side is told edit mode closed;
     * otherwise the status bar is shown again.
     */
    private void resetRecent(){
        var navBarHelper = NavBarHelper.getInstance(mWindow);
        if (navBarHelper.isGestureNavMode() && navBarHelper.hasNavBarAndFsg()) {
            notifyEditModeChange(false);
        } else {
            StatusBarUtil.setStatusBarVisible(mWindow, true);
        }
    }

    /**
     * Mirrors resetRecent; a failure from the status bar manager is logged and swallowed.
     */
    public void disableRecent() {
        var navBarHelper = NavBarHelper.getInstance(mWindow);
        if (navBarHelper.isGestureNavMode() && navBarHelper.hasNavBarAndFsg()) {
            notifyEditModeChange(true);
        } else {
            try {
                // StatusBarManager.DISABLE_RECENT
                StatusBarUtil.getStatusBarManager(mWindow).disable(16777216);
            } catch (Exception e) {
                Log.e("StatusBarUtil", "disableRecent: " + e.getMessage());
            }
        }
    }

    /**
     * The remote side receives a Bundle whose state_open flag carries the new edit-mode state.
     */
    private void notifyEditModeChange(boolean open) {
        Log.i(TAG, "com.miui.minus_one_screen_edit_mode_change " + open);
        var extras = new Bundle();
        extras.putBoolean("state_open", open);
        mWindow.notifyRemote(extras, "edit_mode_change", null);
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        // Cleared before the check because shouldDisableRecent requires the wrapper not to be
        // stopped.
        mStopped = false;
        if (shouldDisableRecent()) {
            Log.i(TAG, "onStart disableRecent");
            disableRecent();
        }
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");
        // Edit mode survives a resume only when all three conditions hold; otherwise views and
        // recents are both restored. mKeepEditMode itself is not reset here.
        if (mKeepEditMode && mTouchedView != null && isLargeScreen()) {
            hideAllExcept(mTouchedView);
            if (DeviceUtil2.isLhasaExpanded()) {
                changeViewVisibility(mTouchedView, false);
            }
        } else {
            exitEditMode();
            resetRecent();
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop reset");
        // Recents is restored before the stop flag is set, and the flag then keeps a later focus
        // loss from disabling recents again.
        resetRecent();
        mStopped = true;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "onDestroy");
        clear();
    }

    @Override
    public void onLeave() {
    }

    @Override
    public void onEnter(boolean fromRight) {
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // The CONFIG_SCREEN_SIZE bit of the changed-field mask marks a screen-size change.
        boolean screenLayoutChanged = (mConfiguration.updateFrom(newConfig) & ActivityInfo.CONFIG_SCREEN_SIZE) != 0;
        mScreenSize = DeviceUtil2.getScreenLayoutSize();
        Log.i(TAG, "onConfigurationChanged screenLayoutChanged = " + screenLayoutChanged);
        Log.i(TAG, "onConfigurationChanged mTouchedView = " + mTouchedView);
        Log.i(TAG, "onConfigurationChanged screenSize = " + mScreenSize);
        // After a change to a large screen the hiding and the recents block are re-applied; after
        // a change to a small one, views and recents are restored but mTouchedView is kept, so a
        // later change back can hide again.
        if (screenLayoutChanged && mTouchedView != null) {
            if (isLargeScreen()) {
                hideAllExcept(mTouchedView);
                if (DeviceUtil2.isLhasaExpanded()) {
                    changeViewVisibility(mTouchedView, false);
                }
                disableRecent();
            } else {
                showAllViews(mTouchedView);
                resetRecent();
            }
        }
        if (mTouchedView == null) {
            return;
        }
        Rect rect = new Rect();
        // getDrawingRect yields view-local coordinates, which is what requestRectangleOnScreen
        // expects; true asks for an immediate scroll.
        mTouchedView.getDrawingRect(rect);
        mTouchedView.requestRectangleOnScreen(rect, true);
    }

    @Override
    public void onLowMemory() {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus, int scrollY) {
        Log.i(TAG, "onWindowFocusChanged " + hasFocus);
        // Gaining focus always restores recents, and the status bar is shown only when the content
        // is scrolled to the top. Losing focus shows it and blocks recents while a large-screen
        // edit mode is active.
        if (hasFocus) {
            Log.i(TAG, "onWindowFocusChanged scrollY = " + scrollY);
            resetRecent();

            if (scrollY == 0) {
                CardStatusHelper.updateStatusBarVisibility(mWindow, true);
            } else {
                CardStatusHelper.updateStatusBarVisibility(mWindow, false);
            }
        } else {
            CardStatusHelper.updateStatusBarVisibility(mWindow, true);
            if (shouldDisableRecent()) {
                Log.i(TAG, "onWindowFocusChanged disableRecent");
                disableRecent();
            }
        }
    }

    @Override
    public void onOpened() {
        // Opening only clears the stop flag; it does not itself block recents.
        mStopped = false;
    }

    @Override
    public void onClosed() {
        Log.i(TAG, "onClosed");
        clear();
    }

    /**
     * The closed message is sent even when no edit mode was active.
     */
    private void clear() {
        exitEditMode();
        notifyEditModeChange(false);
    }

    private boolean shouldDisableRecent() {
        return !mStopped && mTouchedView != null && isLargeScreen();
    }
    private boolean isLargeScreen() {
        return mScreenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * Walks up from the touched view, fading every sibling at each level, then repeats with the
     * parent as the excluded view. For touched view in A in content, A's other children fade, then
     * content's other children, and the walk stops because content's id is android.R.id.content.
     */
    private void hideAllExcept(View touchedView) {
        ViewParent parent = touchedView.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                if (child == touchedView) {
                    continue;
                }
                // Views already at zero alpha are skipped, so repeated calls start no new
                // animations for them.
                if (child.getAlpha() > 0) {
                    changeViewVisibility(child, false);
                }
            }
            if (viewGroup.getId() != android.R.id.content) {
                hideAllExcept(viewGroup);
            }
        }
    }

    /**
     * Only alpha is animated, through a state named edit_mode; the visibility flag and layout are
     * left untouched.
     */
    private void changeViewVisibility(View view, boolean visibility) {
        Folme.useAt(view).state().setup("edit_mode").
                add(ViewProperty.ALPHA, visibility ? 1.0f : 0.0f).
                to("edit_mode");
    }

    /**
     * Undoes hideAllExcept level by level, fading every child back to full alpha, including the
     * touched view. When a view has no parent, the remembered parent is used instead.
     */
    private void showAllViews(View touchedView) {
        ViewParent parent = touchedView.getParent();
        if (parent == null) {
            parent = mTouchedViewParent;
        }
        if (parent instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) parent;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View child = viewGroup.getChildAt(i);
                Log.i(TAG, "showAllViews child alpha = " + child.getAlpha());
                // Pending animations on the child are cleaned first so the fade-in is not
                // competing with an unfinished fade-out.
                Folme.clean(child);
                changeViewVisibility(child, true);
            }
            if (viewGroup.getId() != android.R.id.content){
                showAllViews(viewGroup);
            }
        }
    }

    /**
     * Safe to repeat: once mTouchedView is null, nothing is restored and shouldDisableRecent
     * returns false.
     */
    private void exitEditMode() {
        Log.i(TAG, "exitEditMode " + mTouchedView);
        if (this.mTouchedView != null) {
            showAllViews(mTouchedView);
            this.mTouchedView = null;
        }
    }

    /**
     * Read only by onResume.
     */
    public void setKeepEditMode(boolean keepEditMode) {
        Log.i(TAG, "setKeepEditMode " + keepEditMode);
        mKeepEditMode = keepEditMode;
    }
}
