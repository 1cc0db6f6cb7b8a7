// Stand-in for the MAML engine's VariableUpdater: something that writes a theme root's variables
// (from a notifier, a sensor ...) between its init and finish.
package com.miui.maml.data;

import com.miui.maml.ScreenContext;
import com.miui.maml.ScreenElementRoot;

public abstract class VariableUpdater {
    private final VariableUpdaterManager mManager;

    public VariableUpdater(VariableUpdaterManager manager) {
        mManager = manager;
    }

    public ScreenElementRoot getRoot() {
        return mManager.getRoot();
    }

    public ScreenContext getContext() {
        return getRoot().getContext();
    }

    public void init() {
    }

    public void finish() {
    }

    public void pause() {
    }

    public void resume() {
    }
}
