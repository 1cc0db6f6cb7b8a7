package shadow

/** A shadowed container that takes its corner radius from outside and clips its outline to it. */
interface ShadowCornerDelegate {
    fun setCornerRadius(newCornerRadius: Float)
}
