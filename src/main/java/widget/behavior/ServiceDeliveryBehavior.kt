/*
 * Behavior that adds a service delivery item directly, without showing any dialog.
 */
package widget.behavior

class ServiceDeliveryBehavior : WidgetBehavior() {
    override fun execute(params: WidgetAddParams) {
        completeAddWidget(params, params.serviceDeliveryInfo)
    }
}
