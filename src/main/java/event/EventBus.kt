package event

import app.message.Message2
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's in-process message bus: handlers register, a posted [EventMessage] goes to them in
 * the order they registered until one handles it.
 */
object EventBus {
    private val handlers = CopyOnWriteArrayList<MessageHandler>()

    /** The registered handlers, as the home page clears them when it is destroyed. */
    val registryListeners: MutableList<MessageHandler>
        get() = handlers

    /** Other names the callers reach the bus by. */
    object Holder {
        @JvmField
        val INSTANCE: EventBus = EventBus

        @JvmField
        val instance: EventBus = EventBus
    }

    /** The name the count-limit and drag code reach the bus by. */
    object ContLimitRegistry {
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

    @JvmStatic
    fun dispatch(type: Int, what: Int, payload: Any?, toAll: Boolean): Boolean = post(type, what, payload, toAll)

    @JvmStatic
    fun sendMessage(type: Int, what: Int, payload: Any?): Boolean = post(type, what, payload)

    /** Posts a [Message2]: its receiver, flag, data and callback become the message's. */
    @JvmStatic
    fun postMessage(message: Message2?): Boolean {
        if (message == null) return false
        @Suppress("UNCHECKED_CAST")
        val callback = message.callback as Message2.Callback<Any?>?
        val listener = callback?.let { cb -> EventMessage.RectResultListener { result -> cb.onResult(result) } }
        val eventMessage = EventMessage(message.messengerTo, message.messengerFlag, message.data, listener)
        eventMessage.isAbortOnHandle = message.isAbortOnHandle
        return post(eventMessage)
    }
}
