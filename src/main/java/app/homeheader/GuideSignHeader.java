/*
 * Base for the home header that holds the picker entry. It moves translateLayout in step with the
 * NestedScrollView and the SpringBackLayout over-scroll. It reveals headerView once CTA is granted
 * and opens the picker on click. Subclasses build the views and supply guideSignManager, whose red
 * point and entry icon the header drives. onResume calls refreshVisibility, which by default shows
 * the header if CTA allows.
 */
package app.homeheader;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;

import app.task2.TaskScheduler;

import com.miui.personalassistant.core.cta.CtaDialogManager;
import com.miui.personalassistant.homepage.utils.PendingMamlSupplier;
import com.miui.personalassistant.picker.util.PickerNavigator2;
import com.miui.personalassistant.settings.lite.PALiteSettingActivity;
import com.miui.personalassistant.utils.CommonUtils;
import com.miui.personalassistant.utils.DeviceUtil2;

import java.util.Arrays;

import header.HeaderCallback;
import app.widget.click.ClickTrackThread;
import app.widget.click.WidgetValidClickManager;
import miuix.core.view.ViewCompatOnScrollChangeListener;
import miuix.springback.view.SpringBackLayout;

public abstract class GuideSignHeader implements View.OnClickListener,
        HeaderCallback,
        ViewCompatOnScrollChangeListener,
        NestedScrollView.OnScrollChangeListener {

    /**
     * Same source value that onClick passes to PickerEntryRunnable; with it the runnable also
     * records a quit event.
     */
    public static final int DEFAULT_SOURCE = 0;
    public final Context context;
    public final NestedScrollView scrollView;
    public final FrameLayout translateLayout;
    public View headerView;
    public int lastState;
    public int pendingState;
    public ImageView headerIcon;
    public GuideSignManager guideSignManager;

    public GuideSignHeader(Context context, FrameLayout translateLayout, NestedScrollView scrollView) {
        this.context = context;
        this.scrollView = scrollView;
        this.translateLayout = translateLayout;
    }

    @Override
    public final void updateTranslation(NestedScrollView nestedScrollView) {
        // The layout moves up by the full scroll distance, so scrollY 120 gives translationY -120.
        int n = nestedScrollView.getScrollY();
        translateLayout.setTranslationY(0.0f - (float) n);
    }

    @Override
    public final void onStateChanged(int oldState, int newState, boolean b) {
    }

    @Override
    public final void onOverScroll(SpringBackLayout springBackLayout, int lastOffset, int currentOffset) {
        // At the top of the content the spring-back offset alone sets the translation, replacing
        // any earlier value.
        if (scrollView.getScrollY() == 0) {
            float scrollY = (float) springBackLayout.getScrollY();
            // Pulling down (negative scroll) moves the header at a third of the distance.
            this.translateLayout
                    .setTranslationY(0.0f - (scrollY > 0.0f ? scrollY : scrollY / 3.0f));
            return;
        }
        // Once scrolled, the translation shifts by the offset change: lastOffset 40 and
        // currentOffset 25 lower translationY by 15.
        if (scrollView.getScrollY() > 0) {
            this.translateLayout.setTranslationY(
                    this.translateLayout.getTranslationY() - (float) (lastOffset - currentOffset));
        }
    }

    /**
     * Overridable hook called from onResume; the default only tries to show the header.
     */
    public void refreshVisibility() {
        setHeaderViewVisibleIfCan();
    }

    public abstract void setPickerState(int state);

    public abstract void initViews();

    public abstract void updateEntry();

    /** Readies the header once it is attached, before CTA; each header kind does its own part. */
    public abstract void prepare();

    /**
     * Follows a wallpaper colour mode change: the picker entry icon is picked again for the new
     * mode.
     */
    public void updateColorMode() {
        if (guideSignManager != null) {
            guideSignManager.showPickerEnterIcon2();
        }
    }

    /**
     * Only ever shows headerView, never hides it; headerView must be set before this runs.
     */
    public final void setHeaderViewVisibleIfCan() {
        boolean isCtaGranted = CtaDialogManager.Companion.isCtaGranted(this.context);
        boolean isInvisible = headerView.getVisibility() != 0;

        String format = PendingMamlSupplier.appendFlags(
                "setHeaderViewVisibleIfCan: isCTAGrant = ",
                ", isHeaderViewInvisible = ",
                isCtaGranted,
                isInvisible);
        // The exception is never thrown; it is logged so the error entry carries the caller's
        // stack trace.
        RuntimeException exception = new RuntimeException("setHeaderViewVisibleIfCan called");

        Log.e("k6.h", format, exception);

        // Without CTA the header stays hidden, and an already visible header is left alone.
        if (isCtaGranted && isInvisible) {
            headerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onClick(android.view.View view) {
        Context context = view.getContext();
        // CTA is checked against the clicked view's context; without it the click only logs an
        // error.
        if (CtaDialogManager.Companion.isCtaGranted(context)) {
            ClickTrackThread client = WidgetValidClickManager.INSTANCE.getThread();
            // Message 103 goes to the click tracking thread and is skipped when that thread or its
            // handler is absent.
            if (client != null) {
                Handler handler = client.getHandler();
                if (handler != null) {
                    handler.sendEmptyMessage(103);
                }
            }
            // Foldable devices open the lite settings activity in a new task instead, with no
            // picker tracking or red point change.
            if (DeviceUtil2.isFoldable) {
                Intent mIntent = new Intent(this.context, PALiteSettingActivity.class);
                CommonUtils.startActivityNewTask(this.context, mIntent);
            } else {
                // The tracking runnable is posted to TaskScheduler, then the picker opens and the
                // red point is hidden if a manager exists.
                TaskScheduler.post(new PickerEntryRunnable(this, 0));
                PickerNavigator2.startPickerHome(this.context, 9, 1);
                GuideSignManager guideSignManager2 = this.guideSignManager;
                if (guideSignManager2 != null) {
                    guideSignManager2.hideRedPoint();
                }
            }
            return;
        }
        Log.e("k6.h", "CTA not grant");
    }

    @Override
    public final void onEnter(boolean b) {
        // Logs the header bounds, for example "location [0, 120, 1080, 480]".
        String rect = "location "
                + Arrays.toString(new int[]{this.headerView.getLeft(), this.headerView.getTop(), this.headerView.getRight(), this.headerView.getBottom()});
        Log.i("k6.h", rect);
    }

    @Override
    public final void onResume() {
        this.refreshVisibility();
    }
}
