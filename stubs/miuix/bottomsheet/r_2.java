// Stand-in for miuix.bottomsheet.r_2, the library's bottom sheet dialog: the content sits in a sheet
// (id design_bottom_sheet) at the bottom of a dimmed window, driven by a BottomSheetBehavior.
package miuix.bottomsheet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.R;

public class r_2 extends AppCompatDialog {
    /** The sheet's behavior; null until {@link #b()} has built the sheet. */
    public BottomSheetBehavior<FrameLayout> a;
    private CoordinatorLayout coordinator;
    private FrameLayout sheet;

    public r_2(Context context, int theme) {
        super(context, theme);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** Builds the sheet container and its behavior, once. */
    public void b() {
        if (coordinator != null) {
            return;
        }
        coordinator = new CoordinatorLayout(getContext());
        coordinator.setOnClickListener(v -> {
            if (isShowing()) {
                cancel();
            }
        });
        sheet = new FrameLayout(getContext());
        sheet.setId(R.id.design_bottom_sheet);
        sheet.setClickable(true);
        CoordinatorLayout.LayoutParams params = new CoordinatorLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        a = new BottomSheetBehavior<>();
        params.setBehavior(a);
        coordinator.addView(sheet, params);
    }

    @Override
    public void setContentView(View view) {
        b();
        sheet.removeAllViews();
        sheet.addView(view);
        super.setContentView(coordinator);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setDimAmount(0.3f);
        }
    }

    @Override
    public void setContentView(int layoutResId) {
        setContentView(getLayoutInflater().inflate(layoutResId, null));
    }
}
