/*
 * Keeps a header view's FrameLayout container in step with scrolling and gates the header on CTA
 * agreement. Scroll callbacks from the NestedScrollView and the SpringBackLayout move the whole
 * container through translationY rather than moving the header inside it. Visibility is checked on
 * refresh and overlay resume, and clicks are ignored until the user has agreed. Subclasses supply
 * the view through prepareView, pick a layout in setDisplayMode and free resources in release;
 * headerView must be set before refresh, updateHeaderVisibility or onEnter run.
 */
package home.header;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import app.assist.OverlayCallbacks;
import app.homeheader.GuideSignManager;
import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.homepage.utils.PendingMamlSupplier;
import com.miui.personalassistant.picker.util.PickerNavigator;
import com.miui.personalassistant.settings.lite.PALiteSettingActivity;
import com.miui.personalassistant.utils.DeviceUtils2;
import com.miui.personalassistant.utils.MiscUtils;

import java.util.Arrays;

import app.widget.click.ClickTrackThread;
import app.widget.click.WidgetValidClickManager;
import miuix.core.view.ViewCompatOnScrollChangeListener;
import miuix.springback.view.SpringBackLayout;
import executor.TaskExecutor;
import header.HeaderCallback;

/**
 * Base class for managers that handle the home header view.
 * Implementations include TimeHeaderManager and SearchTimeHeaderManager.
 */
public abstract class BaseHeaderManager implements View.OnClickListener, OverlayCallbacks, HeaderCallback,
        ViewCompatOnScrollChangeListener, NestedScrollView.OnScrollChangeListener {
    public static final int DEFAULT_OFFSET = 0;
    public final Context context;
    public final FrameLayout container;
    public final NestedScrollView scrollView;
    public View headerView;
    public GuideSignManager guideSignManager;
    public ImageView iconView;
    public int scrollOffset;
    public int mode;

    public BaseHeaderManager(Context context, FrameLayout frameLayout, NestedScrollView nestedScrollView) {
        this.context = context;
        this.scrollView = nestedScrollView;
        this.container = frameLayout;
    }

    public abstract void prepareView();

    public abstract void setDisplayMode(int i);

    @Override
    public final void updateTranslation(NestedScrollView nestedScrollView) {
        // The container moves up exactly as far as the content has scrolled; for example, a
        // scrollY of 120 gives a translationY of -120.
        this.container.setTranslationY(DEFAULT_OFFSET - nestedScrollView.getScrollY());
    }

    @Override
    public final void b(SpringBackLayout springBackLayout, int i, int i2) {
        // At the top of the scroll view the translation follows the spring-back overscroll; once
        // the content is scrolled, it is shifted by the scroll delta instead.
        if (this.scrollView.getScrollY() == 0) {
            float scrollY = springBackLayout.getScrollY();
            FrameLayout frameLayout = this.container;
            // Dampen the translation while pulling down
            if (!(scrollY > 0.0f)) {
                scrollY /= 3.0f;
            }
            // Worked example: a spring-back scrollY of -90 is damped to -30, giving translationY
            // 30, while a positive scrollY of 60 is used as is, giving -60.
            frameLayout.setTranslationY(DEFAULT_OFFSET - scrollY);
        } else if (this.scrollView.getScrollY() > 0) {
            FrameLayout frameLayout2 = this.container;
            // Shifts the current translation by the difference of the two values passed, so for
            // 200 and 150 the container moves 50 pixels further up.
            frameLayout2.setTranslationY(frameLayout2.getTranslationY() - (i - i2));
        }
    }

    @Override
    public final void c(int i, int i2, boolean z) {
    }

    public void refresh() {
        updateHeaderVisibility();
    }

    /**
     * Only ever makes the header visible, never hides it; 0 is View.VISIBLE, so any other state
     * counts as invisible.
     */
    public final void updateHeaderVisibility() {
        Boolean bool = CtaDialogManager.ctaWelcome;
        boolean isCtaAgreed = CtaDialogManager.CtaUtils.isCtaAgreed(this.context);
        View view = this.headerView;
        boolean headerInvisible = view.getVisibility() != 0;
        String message = PendingMamlSupplier.appendFlags("setHeaderViewVisibleIfCan: isCTAGrant = ", ", isHeaderViewInvisible = ", isCtaAgreed, headerInvisible);
        // Logged at error level with a new exception so the call stack of every visibility check
        // is recorded.
        Log.e("k6.j", message, new RuntimeException("setHeaderViewVisibleIfCan called"));
        if (isCtaAgreed && headerInvisible) {
            this.headerView.setVisibility(View.VISIBLE);
        }
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Context context = view.getContext();
        Boolean bool = CtaDialogManager.ctaWelcome;
        // Clicks do nothing until CTA is agreed, so no tracking message, activity or task starts
        // before that.
        if (!CtaDialogManager.CtaUtils.isCtaAgreed(context)) {
            Log.e("k6.j", "CTA not grant");
            return;
        }
        // Tells the click-tracking thread about the click with message 103; this is skipped when
        // the thread or its handler does not exist yet.
        ClickTrackThread messageChannel = WidgetValidClickManager.INSTANCE.getThread();
        if (messageChannel != null) {
            Handler handler = messageChannel.getHandler();
            if (handler != null) {
                handler.sendEmptyMessage(103);
            }
        }
        // When this device flag is set, the lite settings screen opens in a new task and the
        // picker path below is skipped.
        if (DeviceUtils2.isSupportFlag) {
            Context context2 = this.context;
            Intent intent = new Intent(this.context, PALiteSettingActivity.class);
            MiscUtils.startActivityNewTask(context2, intent);
            return;
        }
        // HeaderTask is run with mode 0 here, while HomeHeaderController runs it with mode 1 after
        // CTA.
        TaskExecutor.execute(new HeaderTask(this, 0));
        PickerNavigator.openPickerHome(this.context, 9, 1);
        GuideSignManager guideSignManager = this.guideSignManager;
        if (guideSignManager != null) {
            guideSignManager.hideRedPoint();
        }
    }

    @Override // app.assist.OverlayCallbacks
    public final void onEnter(boolean z) {
        // Logs the header's left, top, right and bottom bounds each time the overlay is entered.
        Log.i("k6.j", "location " + Arrays.toString(new int[]{this.headerView.getLeft(), this.headerView.getTop(), this.headerView.getRight(), this.headerView.getBottom()}));
    }

    @Override // app.assist.OverlayCallbacks
    public final void onResume() {
        refresh();
    }

    public abstract void release();

}
