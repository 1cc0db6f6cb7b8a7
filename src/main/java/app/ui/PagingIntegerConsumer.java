/*
 * Feeds each Integer it receives to the paging fragment's scroll-state handler. The Consumer is
 * raw, so a value of any other type fails with a ClassCastException in accept.
 */
package app.ui;

import com.miui.personalassistant.picker.core.page.BasicPagingListFragment;

import java.util.function.Consumer;

public final class PagingIntegerConsumer implements Consumer {
    public final BasicPagingListFragment fragment;

    public PagingIntegerConsumer(BasicPagingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void accept(Object value) {
        BasicPagingListFragment.applyScrollState(fragment, (Integer) value);
    }
}
