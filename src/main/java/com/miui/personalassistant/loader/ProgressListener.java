/*
 * Callbacks for the phases of a load: init, start, stop and error. Each one receives whether a
 * valid result is already shown.
 */
package com.miui.personalassistant.loader;

import com.miui.personalassistant.request.BaseResult.State;

public interface ProgressListener {
    void onInit(boolean hasValidResult, boolean allowReset, Reloadable retry);

    void onStartLoading(boolean hasValidResult);

    void onStopLoading(boolean hasValidResult);

    void onError(boolean hasValidResult, State errState);

    void onError(boolean hasValidResult, State errState, String description);
}
