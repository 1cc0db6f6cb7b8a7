/*
 * Drives the indexer's indicator from a miuix animation: when a transition that includes
 * AUTO_ALPHA begins it clears the indexer's alphaSuppressed flag, and on each frame it passes
 * SCALE_X values to AlphabetIndexer.setIndicatorScale and AUTO_ALPHA values to the indicator
 * text's alpha. Alpha frames reach the text only while that shared flag is false.
 */
package miuix.miuixbasewidget.widget;

import java.util.Collection;
import java.util.Iterator;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.animation.property.ViewProperty;

public final class AlphabetIndexerAnimationListener extends TransitionListener {
   public final AlphabetIndexer indexer;

   public AlphabetIndexerAnimationListener(AlphabetIndexer indexer) {
      this.indexer = indexer;
   }

   @Override
   public final void onBegin(Object target, Collection<UpdateInfo> updateList) {
      super.onBegin(target, updateList);
      Iterator<UpdateInfo> iterator = updateList.iterator();

      UpdateInfo info;
      // Scans for the first AUTO_ALPHA entry; if there is none the method returns and the flag
      // keeps its value.
      do {
         if (!iterator.hasNext()) {
            return;
         }

         info = iterator.next();
      } while (info.property != ViewProperty.AUTO_ALPHA);

      indexer.alphaSuppressed = false;
   }

   @Override
   public final void onUpdate(Object target, Collection<UpdateInfo> updateList) {
      super.onUpdate(target, updateList);
      Iterator<UpdateInfo> iterator = updateList.iterator();

      while (iterator.hasNext()) {
         UpdateInfo info = iterator.next();
         if (info.property == ViewProperty.SCALE_X) {
            AlphabetIndexer.setIndicatorScale(indexer, info.getFloatValue());
         } else if (info.property == ViewProperty.AUTO_ALPHA) {
            if (!indexer.alphaSuppressed) {
               // Maps the animated fraction to a 0–255 alpha by truncation, e.g. 0.5 gives 127.
               int alpha = (int)(info.getFloatValue() * 255.0F);
               indexer.indicatorText.setTextColor(indexer.indicatorText.getTextColors().withAlpha(alpha));
            }
         }
      }

   }
}
