/*
 * Builds RemoteCard instances from a registry keyed by an int state. Subclasses supply the card
 * class for each state. createCard creates that class through its no-argument constructor, then
 * sets the context and data on the new card before returning it.
 */
package card;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

public abstract class CardCreator<D> {
    /**
     * Read once, while the creator is being constructed; createCard uses this captured array and
     * does not call getCardClasses again.
     */
    public final SparseArray<Class<? extends RemoteCard<D>>> cardClasses = getCardClasses();

    public abstract SparseArray<Class<? extends RemoteCard<D>>> getCardClasses();

    public final RemoteCard<D> createCard(Context context, int state, D data) {
        SparseArray<Class<? extends RemoteCard<D>>> sparseArray = this.cardClasses;
        if (sparseArray == null || sparseArray.size() == 0) {
            // An empty or null registry and an unregistered state both throw.
            throw new IllegalArgumentException("No card is registered");
        }
        Class<? extends RemoteCard<D>> aClass = sparseArray.get(state);
        if (aClass == null) {
            throw new IllegalArgumentException("State is not registered");
        }
        try {
            RemoteCard<D> card = aClass.newInstance();
            card.context = context;
            card.data = data;
            return card;
        } catch (Exception error) {
            Log.e("CardCreator", "create card error", error);
            return null;
        }
    }
}
