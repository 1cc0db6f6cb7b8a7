/*
 * Keeps the indexer's end margin clear of system bars and display cutouts whenever window insets
 * are applied. It acts only when the indexer's insetsEnabled is set, root insets are available and
 * the view has FrameLayout params. It then adds one side's inset to a base margin that is captured
 * on first use, and it reapplies the params only when the margin changes. Every path returns the
 * incoming insets unchanged.
 */
package miuix.miuixbasewidget.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import miuix.core.util.DeviceUtils2;
import miuix.internal.util.ViewUtils;

public final class AlphabetIndexerInsetsListener implements ViewUtils.OnApplyWindowInsetsListener {
   public final AlphabetIndexer indexer;

   public AlphabetIndexerInsetsListener(AlphabetIndexer indexer) {
      this.indexer = indexer;
   }

   @Override
   public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, ViewUtils.RelativePadding initialPadding) {
      if (!indexer.insetsEnabled) {
         return insets;
      } else {
         WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(view);

         if (rootInsets != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            if (layoutParams instanceof FrameLayout.LayoutParams) {
               // 135: system bars and display cutout; 7: system bars only
               Insets cutoutInsets = rootInsets.getInsets(135);
               Insets systemBarInsets = rootInsets.getInsets(7);
               int insetLeft = cutoutInsets.left;
               int insetRight = cutoutInsets.right;
               FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
               // A negative baseMarginEnd means the base is not captured yet, so the original
               // margin is stored once and later passes add insets to it rather than to an already
               // inset margin.
               if (indexer.baseMarginEnd < 0) {
                  indexer.baseMarginEnd = params.getMarginEnd();
               }

               int startInset = insetLeft;
               int endInset = insetRight;
               // Unless isPad reports true, a side whose system-bar inset is positive gets no
               // extra margin, so only a cutout-only inset is added there; e.g. a cutout left of
               // 80 with a bar left of 0 keeps 80.
               if (!DeviceUtils2.isPad(indexer)) {
                  if (systemBarInsets.left > 0) {
                     startInset = 0;
                  } else {
                     startInset = insetLeft;
                  }

                  if (systemBarInsets.right > 0) {
                     endInset = 0;
                  } else {
                     endInset = insetRight;
                  }
               }

               int marginEnd;
               // When the layout direction equals 1, the end margin takes the left-side inset;
               // otherwise it takes the right-side inset.
               if (view.getLayoutDirection() == 1) {
                  marginEnd = indexer.baseMarginEnd + startInset;
               } else {
                  marginEnd = indexer.baseMarginEnd + endInset;
               }

               // Comparing first skips setLayoutParams, and the relayout it requests, when nothing
               // changed.
               if (params.getMarginEnd() != marginEnd) {
                  params.setMarginEnd(marginEnd);
                  view.setLayoutParams(params);
               }
            }
         }

         return insets;
      }
   }
}
