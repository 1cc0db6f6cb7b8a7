/*
 * Hides the expand layer's top buttons once the expand transition finishes.
 */
package stack

import com.miui.personalassistant.homepage.stack.view.StackExpandLayer
import miuix.animation.listener.TransitionListener

class ExpandTransitionListener(val stackExpandLayer: StackExpandLayer) : TransitionListener() {

    override fun onComplete(toTag: Any?) {
        stackExpandLayer.hideTopButtons()
    }
}
