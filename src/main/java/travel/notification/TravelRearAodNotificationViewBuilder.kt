/*
 * Reuses the back-screen layout and ids, and only the view key differs.
 */
package travel.notification

class TravelRearAodNotificationViewBuilder(title: String) :
    TravelBackScreenNotificationViewBuilder(title) {

    override fun requireViewKey() = "miui.rear.rvAOD"
}
