/*
 * Hosts a sliding pane in a launcher overlay window and links it to the home screen. A scroll that
 * the home screen hands over arrives through onStartScroll and onEndScroll. It is replayed as
 * synthetic touch events into the pane layout, while scroll progress goes back through the
 * launcher binder in onScrollStart, onScroll and onScrollEnd. showOverlay and onVisibilityChanged
 * drive the state manager to OPEN, CLOSE or DRAG_CLOSE, and closing first clears the gesture state
 * of each pane state controller. Visibility is set either by window alpha or by moving the window
 * off screen to hiddenX, depending on a global flag.
 */
package com.miui.launcher.overlay.server.pane;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import app.overlay.OverlayFlags;
import app.overlay.OverlayWindowBase;
import app.overlay.WindowBounds;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class SlidingPaneWindow extends OverlayWindowBase {

	/**
	 * Built anew by each attachPaneView call and null before that, so scroll dispatch, the
	 * close-time reset and dump all check it.
	 */
	public SlidingPaneLayout paneLayout;
	public final PaneViewController paneController;
	public final SlidingPaneStateManager stateManager;
	public final Configuration lastConfiguration;
	public final int gravity;
	/**
	 * Window x offset used to hide the window when legacy insets are off; set in onCreateOverlay
	 * to minus the display's longer side.
	 */
	public int hiddenX;
	/**
	 * Set by onStartScroll, and cleared by onEndScroll and onVisibilityChanged; scrolling alone
	 * decides whether onEndScroll sends an up event.
	 */
	public boolean scrolling;
	public boolean scrollActive;
	/**
	 * Coordinates for the synthetic events: reset to 0 at each scroll start and used as the up
	 * position at its end.
	 */
	public int currentX;
	public int currentY;
	/**
	 * Down time shared by every synthetic event of one scroll, set 30 ms before the scroll start
	 * time.
	 */
	public long downTime;
	/** True while a scroll from the home screen is being set up; frames are not rendered then. */
	public boolean scrollInitializing;
	/** Whether the pane takes moves the home screen hands over (shown in the gesture trace). */
	public boolean acceptExternalMove;

	@Retention(RetentionPolicy.SOURCE)
	public @interface WindowGravity {
	}

	public boolean hasPaneTransition() {
		return false;
	}

	public boolean isStartAnimationEnabled() {
		return false;
	}

	public boolean isDeferredStart() {
		return false;
	}

	public SlidingPaneWindow(Context context) {
		super(context);
		downTime = 0;
		currentX = 0;
		currentY = 0;
		gravity = Gravity.START;
		scrolling = false;
		scrollActive = false;
		stateManager = new SlidingPaneStateManager(this);
		paneController = new PaneViewController(this);
		// Snapshot of the application configuration that onOverlayConfigurationChanged diffs
		// against.
		lastConfiguration = new Configuration(context.getApplicationContext().getResources().getConfiguration());
	}

	/**
	 * Hook called in setVisible just before changed attributes are applied; does nothing here.
	 */
	public void onWindowAttrChange(WindowManager.LayoutParams layoutParams, boolean visible) {
	}

	@Override
	public void onVisibilityChanged(int flags) {
		Log.i("LauncherOverlay.SlidingWindow", "hideOverlay:" + flags);
		scrolling = false;
		scrollActive = false;
		// Drops the active handler and resets each pane state controller among the touch handlers
		// (drag, animation, detector and progress values), so no half-done gesture survives the
		// close.
		final SlidingPaneLayout layout = paneLayout;
		if(layout != null) {
			layout.activeHandler = null;
			for(final TouchHandler handler : layout.touchHandlers) {
				if(handler instanceof PaneStateController) {
					final PaneStateController controller = (PaneStateController)handler;
					Log.i("Launcher.SlidingPaneState", "forceResetState");
					controller.currentAnimation = null;
					controller.isDragging = false;
					controller.isAnimating = false;
					final SwipeDetector detector = controller.swipeDetector;
					detector.setState(SwipeDetector.ScrollState.IDLE);
					detector.scrollConditions = 0;
					detector.ignoreSlopWhenSettling = false;
					controller.noIntercept = false;
					controller.fromState = null;
					controller.targetState = null;
					controller.startProgress = 0.0f;
					controller.progressScale = 0.0f;
					controller.progress = 0.0f;
					controller.clearVelocity();
				}
			}
		}
		final SlidingPaneStateManager manager = stateManager;
		// Flag value 2 goes to DRAG_CLOSE with null as the third argument. Other values go to
		// CLOSE with a PaneActionRunnable built with 0, or with null when this is an
		// AssistantOverlayWindow.
		if(flags == 2) {
			manager.goToState(PaneState.DRAG_CLOSE, 2, null);
		} else if(!(this instanceof AssistantOverlayWindow)) {
			manager.goToState(PaneState.CLOSE, flags, new PaneActionRunnable(this, 0));
		} else {
			manager.goToState(PaneState.CLOSE, flags, null);
		}
	}

	public void onClosed() {
		Log.d("LauncherOverlay.SlidingWindow", "onClosed");
	}

	public void onDragStart(boolean dragging) {
		Log.d("LauncherOverlay.SlidingWindow", "onDragStart open = " + dragging);
	}

	public void onDragProgress(float progress) {
	}

	/** Progress while the pane only fades (no translation); subclasses follow it. */
	public void onScrollProgress(float progress) {
	}

	public void onDragEnd(boolean dragging) {
		Log.d("LauncherOverlay.SlidingWindow", "onDragEnd open = " + dragging);
	}

	public void onOpened() {
		Log.d("LauncherOverlay.SlidingWindow", "onOpened");
	}

	public void onScroll(float progress) {
		if (launcherBinder != null) {
			float progressValue = progress;
			// NaN is dropped rather than sent; other values are clamped to 0..1 before reaching
			// the binder, e.g. 1.3 becomes 1.0 and -0.2 becomes 0.0.
			if (Float.isNaN(progressValue)) {
				return;
			}
			try {
				progressValue = Math.max(0.0f, Math.min(1.0f, progressValue));
				this.launcherBinder.onScrollChanged(progressValue);
			} catch (RemoteException e) {
				// A failed remote call is only printed; nothing is retried.
				e.printStackTrace();
			}
		}
	}
	
	public boolean isPaneEnabled() {
		return true;
	}

	@Override
	public void onOverlayConfigurationChanged(Configuration newConfig) {
		super.onOverlayConfigurationChanged(newConfig);
		final Configuration config = lastConfiguration;
		// diff holds the changed bits. 1152 is 1024 plus 128, so either bit recomputes the shift
		// range, but the current state is reapplied only when bit 1024 did not change.
		final int diff = newConfig.diff(config);
		if((diff & 1152) != 0) {
			paneController.calculateShiftRange();
			if((diff & 1024) == 0) {
				stateManager.reapplyCurrentState();
			}
		}
		// Stored after the checks so the next change is diffed against this configuration.
		config.setTo(newConfig);
	}

	public void onScrollEnd(float progress) {
		if(launcherBinder != null) {
			try {
				Log.i("LauncherOverlay.SlidingWindow", "callback overlayScrollEnd progress：" + progress);
				launcherBinder.onScrollEnded(progress);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void onScrollStart(float progress) {
		if(launcherBinder != null) {
			try {
				Log.i("LauncherOverlay.SlidingWindow", "callback overlayScrollStart");
				launcherBinder.onScrollStarted(progress);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}

	public void onSurfaceReady() {
		Log.d("LauncherOverlay.SlidingWindow", "onSurfaceReady");
	}

	@Override
	public void onCreateOverlay(Bundle bundle) {
		super.onCreateOverlay(bundle);
		Point point = new Point();
		// A 1080 by 2400 display gives hiddenX = -2400, the longer side, so the window is off
		// screen in either orientation.
		windowManager.getDefaultDisplay().getRealSize(point);
		hiddenX = -Math.max(point.x, point.y);
		// The overlay starts hidden and ignores touches until shown.
		setVisible(false);
		setTouchable(false);
	}

	public final void attachPaneView(View view) {
		// The pane view goes into a new SlidingPaneLayout, which becomes the window content; the
		// controller gets the view and a shift range computed from the full display bounds.
		paneLayout = new SlidingPaneLayout(this, null);
		paneLayout.setSystemUiVisibility(1792);
		paneLayout.setPaneContent(view);
		final PaneViewController controller = paneController;
		controller.paneView = view;
		controller.shiftRange = controller.getShiftForRect(controller.window.getWindowBounds());
		contentView = paneLayout;
		window.setContentView(contentView);
	}

	/** Hides the window's decor view (keeps its layout) or shows it again. */
	public final void setDecorHidden(boolean hidden) {
		if (decorView != null) {
			decorView.setVisibility(hidden ? View.INVISIBLE : View.VISIBLE);
		}
	}

	public final void setVisible(boolean isVisible) {
		// Logs a new Exception so the call stack that changed visibility is recorded.
		Log.i("LauncherOverlay.SlidingWindow", "setVisible = " + isVisible, new Exception());
		Window window = this.window;
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		// With legacy insets the window is shown or hidden by alpha 1 or 0, and attributes are
		// applied only when the alpha actually changes.
		if (OverlayFlags.isLegacyInsetsEnabled) {
			float targetAlpha = 0.0f;
			if (isVisible) {
				targetAlpha = 1.0f;
			}
			if (layoutParams.alpha != targetAlpha) {
				layoutParams.alpha = targetAlpha;
				onWindowAttrChange(layoutParams, isVisible);
				window.setAttributes(layoutParams);
				Log.i("LauncherOverlay.SlidingWindow", "setVisible targetAlpha = " + targetAlpha);
				return;
			}
		} else {
			// A hidden window is moved off screen instead of being made transparent
			int targetX = isVisible ? 0 : hiddenX;
			if (layoutParams.x != targetX) {
				layoutParams.x = targetX;
				if (isVisible) {
					// -513 is the complement of 512, so showing clears exactly the bit that hiding
					// sets.
					layoutParams.flags = layoutParams.flags & -513;
				} else {
					layoutParams.flags = layoutParams.flags | 512;
				}
				// onWindowAttrChange sees the edited params before setAttributes applies them.
				onWindowAttrChange(layoutParams, isVisible);
				window.setAttributes(layoutParams);
			}
		}
	}

	public WindowBounds getWindowBounds() {
		Display defaultDisplay = window.getWindowManager().getDefaultDisplay();
		DisplayMetrics displayMetrics = new DisplayMetrics();
		defaultDisplay.getRealMetrics(displayMetrics);
		Log.i("LauncherOverlay.SlidingWindow", "getWindowBounds widthPixels = " + displayMetrics.widthPixels);
		// Bounds cover the full real display size, with an empty second rect.
		return new WindowBounds(new Rect(0, 0, displayMetrics.widthPixels, displayMetrics.heightPixels), new Rect());
	}

	public float getTransitionThreshold() {
		return 0.5f;
	}

	/** Started and resumed by the home screen (bit 2 of the panel state). */
	public boolean isResumed() {
		return (panelState & 2) != 0;
	}

	public boolean isRtlLayout() {
		return getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	public boolean isFoldableLargeLayout() {
		return false;
	}

	/** Whether speed boosts are held back; subclasses decide. */
	public boolean shouldBlockSpeed() {
		return false;
	}

	/** Called when the screen locks while the pane is attached. */
	public void onLockScreen() {
		Log.d("LauncherOverlay.SlidingWindow", "onLockScreen");
	}
	
	public final boolean isInState(PaneState state) {
		// Identity comparison with the state manager's current state.
		return stateManager.currentState == state;
	}

	/** Closes the pane: the name callers use for onVisibilityChanged (the launcher window's hideOverlay). */
	public void hideOverlay(int flags) {
		onVisibilityChanged(flags);
	}

	public void showOverlay(int animationEnabled) {
		Log.i("LauncherOverlay.SlidingWindow", "showOverlay:" + animationEnabled);
		// The argument becomes the second goToState argument, with null as the third.
		stateManager.goToState(PaneState.OPEN, animationEnabled, null);
	}

	public void onStartScroll(long time) {
		Log.d("LauncherOverlay.SlidingWindow", "startScroll:" + time);
		scrollActive = true;
		scrolling = true;
		// The down event is back-dated by 30 ms; time 1000 gives a down at (0,0) at 970, then a
		// move at 1000.
		downTime = time - 30L;
		currentY = 0;
		currentX = 0;
		dispatchScrollEvent(0, 0, 0, downTime);
		// The move puts -1 on the gravity's axis; the default START counts as horizontal, so the
		// move goes to (-1, 0).
		if(Gravity.isHorizontal(gravity)) {
			dispatchScrollEvent(2, -1, currentY, time);
		} else {
			dispatchScrollEvent(2, currentX, -1, time);
		}
	}

	public final void dispatchScrollEvent(int action, int x, int y, long time) {
		if(paneLayout != null) {
			// Each event uses the downTime field, so this relies on onStartScroll having set it.
			// The event is recycled once the layout has handled it, and nothing is sent before
			// attachPaneView.
			final MotionEvent event = MotionEvent.obtain(downTime, time, action, x, y, 0);
			event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
			paneLayout.dispatchTouchEvent(event);
			event.recycle();
		}
	}
	
	@Override
	public final void dump(java.io.FileDescriptor fileDescriptor, java.io.PrintWriter printWriter, String[] strArrayList) {
		// Adds the shift range and the layout and content sizes to the base dump, printing a null
		// note when the controller or layout is missing.
		super.dump(fileDescriptor, printWriter, strArrayList);
		final PaneViewController controller = paneController;
		if(controller != null) {
			printWriter.println("      ShiftRange: " + controller.shiftRange);
		} else {
			printWriter.println("      PaneController null");
		}
		final SlidingPaneLayout layout = paneLayout;
		if(layout != null) {
			printWriter.println("      SlidingPanelLayout measureWidth: " + layout.getMeasuredWidth());
			printWriter.println("      SlidingPanelLayout measureHeight: " + layout.getMeasuredHeight());
			printWriter.println("      SlidingPanelLayout width: " + layout.getWidth());
			printWriter.println("      SlidingPanelLayout height: " + layout.getHeight());
			if(layout.contentView != null) {
				printWriter.println("      ContentView measureWidth: " + layout.contentView.getMeasuredWidth());
				printWriter.println("      ContentView measureHeight: " + layout.contentView.getMeasuredHeight());
				printWriter.println("      ContentView width: " + layout.contentView.getWidth());
				printWriter.println("      ContentView height: " + layout.contentView.getHeight());
			}
		} else {
			printWriter.println("      PaneLayout null");
		}
	}

	public void onEndScroll(long time) {
		Log.d("LauncherOverlay.SlidingWindow", "endScroll:" + time);
		// The up event goes out only while scrolling is set, so a close in mid-gesture, which
		// clears it, sends no stray up; both flags are cleared either way.
		if(scrolling) {
			dispatchScrollEvent(1, currentX, currentY, time);
		}
		scrolling = false;
		scrollActive = false;
	}
}
