/*
 * One function type that serves two callbacks, chosen by kind. Kind 0 treats its argument as an
 * Integer, calls onArrivalViewsClick on the TravelItemViewBinder target and returns Unit. Any
 * other kind returns SearchHistoryManager.matchesKeyword for the String target and the
 * SearchHistoryItem argument.
 */
package com.miui.personalassistant.travelservice.item;

import com.miui.personalassistant.picker.business.search.history.SearchHistoryItem;
import com.miui.personalassistant.picker.business.search.history.SearchHistoryManager;

import functions.ValueFunction;
import kotlin.Unit;

public final class HistoryActionFunction implements ValueFunction
{
    public final int kind;
    /**
     * The runtime type must match kind; a mismatched pair fails with ClassCastException inside
     * invoke.
     */
    public final Object target;

    @Override
    public final Object invoke(Object obj)
    {
        switch (kind)
        {
            case 0:
                ((Integer) obj).intValue();
                ((TravelItemViewBinder) target).onArrivalViewsClick();
                return Unit.INSTANCE;
            default:
                return SearchHistoryManager.matchesKeyword((String) target, (SearchHistoryItem) obj);
        }
    }

    public HistoryActionFunction(Object obj, int i)
    {
        kind = i;
        target = obj;
    }
}
