package com.miui.personalassistant.service.servicedelivery

/**
 * Run when the delivery widget host starts listening (the start task holds it weakly). Type 0
 * tells the delegate its app widget factory is ready, so pending delivery cards load their widget
 * views directly instead of queueing them.
 */
class ServiceDeliveryRefreshTask(private val delegate: DeliveryWidgetDelegate, private val type: Int) : Runnable {
    override fun run() {
        if (type == 0) {
            delegate.onHostListening()
        }
    }
}
