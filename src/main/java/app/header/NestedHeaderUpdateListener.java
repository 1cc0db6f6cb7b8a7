/*
 * Forwards animation progress to a NestedHeaderLayout. On each update it finds the value named by
 * its target name. It passes that value as an int to header.m only when the value exists,
 * header.J0 names the same target, and the header's other checks pass.
 */
package app.header;

import java.util.Collection;

import miuix.animation.listener.TransitionListener;
import miuix.animation.listener.UpdateInfo;
import miuix.nestedheader.widget.NestedHeaderLayout;

public final class NestedHeaderUpdateListener extends TransitionListener {
    public final NestedHeaderLayout header;
    public final String targetName;

    public NestedHeaderUpdateListener(NestedHeaderLayout header, String targetName) {
        this.header = header;
        this.targetName = targetName;
    }

    @Override
    public final void onUpdate(Object target, Collection<UpdateInfo> updateList) {
        UpdateInfo updateInfo = UpdateInfo.findByName(updateList, targetName);
        if (updateInfo != null && !header.A0 && header.J0.equals(targetName) && !header.getAcceptedNestedFlingInConsumedProgress()) {
            header.m(updateInfo.getIntValue());
        }
    }
}
