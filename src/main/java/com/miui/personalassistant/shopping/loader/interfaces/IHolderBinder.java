/*
 * Binds a value to a holder in two steps: a full bind of current data, then a bind given old and
 * new values.
 */
package com.miui.personalassistant.shopping.loader.interfaces;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 在某些情况下，直接绑定 view 不可行
 */
public interface IHolderBinder<T, K> {
    void bindHolderFull(@NonNull Context context, @NonNull T holder_p, @NonNull K value);

    void bindHolderNew(@NonNull Context context, @NonNull T holder_p, @NonNull K oldValue, @NonNull K newValue);
}
