/*
 * Moves the alert dialog panel in step with the on-screen keyboard (IME) animation so the panel
 * stays above the keyboard. The platform calls onPrepare, then onStart, then onProgress once per
 * frame, then onEnd. onStart records in the shared AlertController field mPanelAndImeMargin how
 * much room lies below the panel. onProgress uses that room to compute the upward shift. The
 * controller's mImeAnimationEnded flag is false while an animation runs, and InsetsCheckRunnable
 * reads it.
 */
package miui.personalassistant.lib.dialog;

import android.graphics.Insets;
import android.util.Log;
import android.view.WindowInsets;
import android.view.WindowInsetsAnimation;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.util.List;

import miui.personalassistant.lib.dialog.dialoganim.DialogAnimation;
import miui.personalassistant.lib.dialog.dialoganim.DialogAnimator;

public final class ImeAnimationCallback extends WindowInsetsAnimation.Callback {
    public final AlertController controller;

    public ImeAnimationCallback(AlertController alertController) {
        // A dispatch mode of 1 is
        // WindowInsetsAnimation.Callback.DISPATCH_MODE_CONTINUE_ON_SUBTREE, so child views also
        // receive the animation callbacks.
        super(1);
        this.controller = alertController;
    }

    @Override
    public final void onEnd(@NonNull WindowInsetsAnimation animation) {
        super.onEnd(animation);

        AlertController alertController = this.controller;
        alertController.mImeAnimationEnded = true;

        WindowInsets rootWindowInsets = alertController.mWindow.getDecorView().getRootWindowInsets();
        if (rootWindowInsets != null) {
            int direction = rootWindowInsets.getInsets(WindowInsets.Type.ime()).bottom;

            // A bottom inset of zero or less means the keyboard has closed, so a panel still
            // shifted upward (negative translation) is put back at its resting place.
            if (direction <= 0 && alertController.mDialogPanel.getTranslationY() < 0.0f) {
                alertController.translateDialogPanel(0);
            }

            // Runs after the reset so the controller handles the final insets once the animation
            // has settled.
            alertController.handleWindowInsets(rootWindowInsets);
        }
    }

    @Override
    public final void onPrepare(@NonNull WindowInsetsAnimation animation) {
        super.onPrepare(animation);

        // A running dialog animation is cancelled so it does not move the panel at the same time
        // as the keyboard animation does.
        DialogAnimation dialogAnimation = DialogAnimator.currentAnimation;
        if (dialogAnimation != null) {
            dialogAnimation.cancel();
        }
        this.controller.mImeAnimationEnded = false;
    }

    @Override
    @NonNull
    @RequiresApi
    public final WindowInsets onProgress(@NonNull WindowInsets insets,
            @NonNull List<WindowInsetsAnimation> list) {
        Insets imeInsets;

        // While the keyboard is hidden, the panel is left where it is and the insets pass through
        // unchanged.
        if (!insets.isVisible(WindowInsets.Type.ime()))
            return insets;

        imeInsets = insets.getInsets(WindowInsets.Type.ime());
        if (controller.mDebugEnabled) {
            Log.d("AlertController", "WindowInsetsAnimation onProgress ime : " + imeInsets.bottom);
        }

        // Move the panel up by the part of the IME that reaches above the margin below it
        int i = imeInsets.bottom - controller.mPanelAndImeMargin;
        // Negative values are clamped to 0. For example, with a margin of 100 and an IME bottom of
        // 300, the offset is 200 and the panel moves to -200; with an IME bottom of 80, the offset
        // is 0.
        int offset = i >= 0 ? i : 0;
        controller.translateDialogPanel(-offset);
        return insets;
    }

    @Override
    @NonNull
    public final WindowInsetsAnimation.Bounds onStart(
            @NonNull WindowInsetsAnimation animation,
            @NonNull WindowInsetsAnimation.Bounds bounds) {
        AlertController alertController = this.controller;
        float panelHeight = alertController.getPanelBottomMargin();

        float translationY = alertController.mDialogPanel.getTranslationY();
        // The free space equals the bottom margin plus the current translation. For example, a
        // bottom margin of 120 and a translation of -20 give 100.
        alertController.mPanelAndImeMargin = (int) (panelHeight + translationY);
        if (alertController.mDebugEnabled) {
            Log.d("AlertController",
                    "WindowInsetsAnimation onStart mPanelAndImeMargin : "
                            + controller.mPanelAndImeMargin);
        }

        // The clamp comes after the log, so the debug output can show a negative value that is
        // then stored as 0.
        if (alertController.mPanelAndImeMargin <= 0) {
            alertController.mPanelAndImeMargin = 0;
        }
        return super.onStart(animation, bounds);
    }
}
