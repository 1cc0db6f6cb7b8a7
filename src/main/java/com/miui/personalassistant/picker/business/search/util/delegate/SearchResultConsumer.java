/*
 * Lets one Consumer class serve two unrelated callbacks chosen by mode: mode 0 passes a Boolean to
 * the paging delegate's footer-and-search switch, any other mode delivers one ExpressInfo to an
 * express response listener.
 */
package com.miui.personalassistant.picker.business.search.util.delegate;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.express.ExpressRepository;
import com.miui.personalassistant.service.express.bean.ExpressInfo;

public final class SearchResultConsumer implements Consumer {
    public final int mode;
    public final Object target;

    @Override
    public final void accept(final Object object) {
        // The accepted value is cast per mode, so a mismatched type throws ClassCastException.
        switch (mode) {
            case 0: {
                SearchResultPagingDelegate.switchFooterAndSearch((SearchResultPagingDelegate) this.target, (Boolean) object);
                break;
            }
            default: {
                ExpressRepository.deliverExpressSingleResult((ExpressRepository.ResponseListener) this.target, (ExpressInfo) object);
            }
        }
    }

    public SearchResultConsumer(final Object target, final int mode) {
        this.mode = mode;
        this.target = target;
    }
}
