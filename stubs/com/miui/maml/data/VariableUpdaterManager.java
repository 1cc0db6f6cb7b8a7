// Stand-in for the MAML engine's VariableUpdaterManager: the updaters that keep a theme root's
// variables current (the stand-in keeps only the root they write to).
package com.miui.maml.data;

import com.miui.maml.ScreenElementRoot;

public class VariableUpdaterManager {
    private final ScreenElementRoot mRoot;

    public VariableUpdaterManager(ScreenElementRoot root) {
        mRoot = root;
    }

    public ScreenElementRoot getRoot() {
        return mRoot;
    }
}
