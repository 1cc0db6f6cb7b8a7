package com.miui.personalassistant.shopping.provider.interfaces;

import android.content.Context;

/**
 * A request that a loader calls to fetch its data.
 */
public interface IRequest<T, K> {

    /**
     * The page loader calls this on a background thread, so it may block on network I/O.
     */
    K call(Context context, T request);
}
