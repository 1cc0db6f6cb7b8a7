/*
 * Follows the indicator's press animation. On each frame it forwards the first SCALE_X value to
 * AlphabetIndexer.setIndicatorScale, and when the animation completes it calls hideIndicator if
 * the indexer is no longer pressed and has hidePending set.
 */
package miuix.miuixbasewidget.widget;

import java.util.Collection;
import java.util.Iterator;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public final class AlphabetIndexerPressListener extends TransitionListener {
   public final AlphabetIndexer indexer;

   public AlphabetIndexerPressListener(AlphabetIndexer indexer) {
      this.indexer = indexer;
   }

   @Override
   public final void onComplete(Object target) {
      super.onComplete(target);
      // Both checks must pass, so a still-pressed indexer keeps its indicator even with
      // hidePending set.
      if (!indexer.isPressed()) {
         if (indexer.hidePending) {
            indexer.hideIndicator();
         }
      }
   }

   @Override
   public final void onUpdate(Object target, Collection<UpdateInfo> updateList) {
      super.onUpdate(target, updateList);
      Iterator<UpdateInfo> iterator = updateList.iterator();

      UpdateInfo info;
      do {
         if (!iterator.hasNext()) {
            return;
         }

         info = iterator.next();
      } while (info.property != ViewProperty.SCALE_X);

      AlphabetIndexer.setIndicatorScale(indexer, info.getFloatValue());
   }
}
