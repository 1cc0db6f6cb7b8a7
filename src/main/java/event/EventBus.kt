package event

import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's in-process message bus: handlers register, a posted [EventMessage] goes to them in
 * the order they registered until one handles it.
 */
object EventBus {
    private val handlers = CopyOnWriteArrayList<MessageHandler>()

    /** Other names the callers reach the bus by. */
    object Holder {
        @JvmField
        val INSTANCE: EventBus = EventBus

        @JvmField
        val instance: EventBus = EventBus
    }

    @JvmStatic
    fun getInstance(): EventBus = this

    @JvmStatic
    fun register(handler: MessageHandler?) {
        if (handler != null) handlers.addIfAbsent(handler)
    }

    @JvmStatic
    fun unregister(handler: MessageHandler?) {
        handlers.remove(handler)
    }

    @JvmStatic
    fun removeHandler(handler: MessageHandler?) = unregister(handler)

    @JvmStatic
    fun registerEventBus(handler: MessageHandler?) = register(handler)

    @JvmStatic
    fun unregisterEventBus(handler: MessageHandler?) = unregister(handler)

    /** Delivers [message]; true when a handler took it. */
    @JvmStatic
    fun post(message: EventMessage?): Boolean {
        if (message == null) return false
        var handled = false
        for (handler in handlers) {
            if (handler.handleMessage(message)) {
                handled = true
                if (message.isAbortOnHandle) break
            }
        }
        return handled
    }

    @JvmStatic
    fun post(type: Int, what: Int, payload: Any?): Boolean = post(EventMessage(type, what, payload, null))

    /** Posts to every handler when [toAll] is set, even after one handled it. */
    @JvmStatic
    fun post(type: Int, what: Int, payload: Any?, toAll: Boolean): Boolean {
        val message = EventMessage(type, what, payload, null)
        message.isAbortOnHandle = !toAll
        return post(message)
    }
}
