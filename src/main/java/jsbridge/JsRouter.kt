package jsbridge

import app.jsbridge.JsEvaluator

/**
 * Routes events of the app to a web page through the page's evaluator; a router without an
 * evaluator (no page attached) drops them.
 */
class JsRouter(val jsEvaluator: JsEvaluator?) {

    /** A listener the router hands out; [outer] is the router whose page it reports to. */
    inner class Listener {
        val outer: JsRouter
            get() = this@JsRouter
    }
}
