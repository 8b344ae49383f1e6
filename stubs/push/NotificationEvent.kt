// Stand-in for the push SDK's received-notification event.
package push

class NotificationEvent(val id: String?, val title: String?, val body: String?, val data: Map<*, *>)
