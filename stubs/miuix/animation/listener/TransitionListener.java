// Stand-in for miuix.animation.listener.TransitionListener: callbacks of a Folme transition.
package miuix.animation.listener;

import java.util.Collection;

public abstract class TransitionListener {
    public void onBegin(Object toTag) {
    }

    public void onBegin(Object toTag, Collection<UpdateInfo> updateList) {
    }

    public void onUpdate(Object toTag, Collection<UpdateInfo> updateList) {
    }

    public void onComplete(Object toTag) {
    }

    public void onComplete(Object toTag, UpdateInfo update) {
    }

    public void onCancel(Object toTag) {
    }
}
