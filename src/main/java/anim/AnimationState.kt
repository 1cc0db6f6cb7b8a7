package anim

/**
 * The list animation state of one card holder: the holder's animation callbacks move it through
 * prepared (1), started (2), updated (3), completed (4) and canceled (5), and [progress] keeps the
 * furthest fraction reached.
 */
class AnimationState {
    var state: Int = 0
    var progress: Float = 0f

    fun onPrepared() {
        progress = 0f
        state = 1
    }

    fun onStarted() {
        state = 2
    }

    fun onCompleted() {
        progress = 1f
        state = 4
    }

    fun onCanceled() {
        state = 5
    }
}
