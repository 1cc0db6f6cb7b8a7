package com.miui.personalassistant.request;

import com.miui.personalassistant.R;

/**
 * What a loader's request parsed into. A result is OK unless its parser says otherwise; the loaders
 * deliver OK results and report the other states to their progress listener.
 */
public abstract class BaseResult {

    public enum State {
        OK(R.string.loader_state_ok),
        DATA_ERROR(R.string.loader_state_data_error),
        SERVICE_ERROR(R.string.loader_state_service_error),
        NETWORK_ERROR(R.string.net_unavailable),
        NETWORK_ACCESS_ERROR(R.string.loader_state_network_access_error);

        private final int mDescription;

        State(int description) {
            mDescription = description;
        }

        /** The string shown for this state when the loader has no message of its own. */
        public int getDescription() {
            return mDescription;
        }
    }

    private State mState = State.OK;

    public State getState() {
        return mState;
    }

    public void setState(State state) {
        mState = state;
    }

    /** Whether the result holds anything to show; a result without data is not shown from cache. */
    public abstract boolean hasData();

    /** A new result sharing this one's data, handed out so the loader's own copy stays unchanged. */
    public abstract BaseResult shallowClone();
}
