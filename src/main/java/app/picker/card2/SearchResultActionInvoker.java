/*
 * Callback that, when invoked, passes an action for the card bound to a MoreCardHolder to the
 * search-result action listener in that holder's extension, then returns Unit so it can act as a
 * Kotlin function value.
 */
package app.picker.card2;

import com.miui.personalassistant.picker.bean.CardExtension;
import com.miui.personalassistant.picker.bean.extension.PickerSearchResultExtension;
import com.miui.personalassistant.picker.business.search.contract.ViewHolderActionListener;
import com.miui.personalassistant.picker.core.bean.Card;

import functions.ValueFunction;
import app.picker.card3.RecyclerItemHolder;
import kotlin.Unit;

public final class SearchResultActionInvoker implements ValueFunction {
    public final MoreCardHolder holder;

    public SearchResultActionInvoker(MoreCardHolder moreCardHolder) {
        this.holder = moreCardHolder;
    }

    @Override
    public final Object invoke(Object num) {
        ((Integer) num).intValue();
        RecyclerItemHolder recyclerItemHolder = this.holder;
        CardExtension extension = (CardExtension) recyclerItemHolder.getExtension();
        if (extension instanceof PickerSearchResultExtension) {
            PickerSearchResultExtension pickerSearchResultExtension = (PickerSearchResultExtension) extension;
            ViewHolderActionListener<Card> actionCallback = pickerSearchResultExtension.getActionCallback();
            if (actionCallback != null) {
                // Reports action code 2 with the holder's position and its item as a Card; without
                // a search-result extension or a callback nothing is sent.
                actionCallback.onPostViewHolderAction(2, recyclerItemHolder.getHolderPosition(), (Card) recyclerItemHolder.getItemData());
            }
        }
        return Unit.INSTANCE;
    }
}
