/*
 * Process-wide mutable record of a default tag and last source, action and count.
 */
package track.state

object ConfigState {
    var defaultTag : String? = "nothing"

    var lastSource : String? = ""

    var lastAction : String? = ""

    var lastCount : Int? = 0

}
