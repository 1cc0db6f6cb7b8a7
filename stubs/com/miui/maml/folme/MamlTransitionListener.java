// Stand-in for the MAML engine's MamlTransitionListener: what an element's animation reports.
package com.miui.maml.folme;

import java.util.Collection;

import miuix.animation.listener.UpdateInfo;

public interface MamlTransitionListener {
    void onBegin(Object toTag);

    void onUpdate(Object toTag, Collection<UpdateInfo> updateList);

    void onComplete(Object toTag);
}
