package pickeranim

/** The phase a page's slide animation is in. */
enum class AnimState {
    Started,
    Running,
    Finished,
}

/**
 * One step of a page's slide animation: [isEnter] tells the enter slide from the exit slide, and
 * [progress] runs from 0 to 1 in the animation's own direction.
 */
data class SlideEvent(val state: AnimState, val isEnter: Boolean, val progress: Float)
