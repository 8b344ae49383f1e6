/*
 * JSON envelope for one event: event_type defaults to "sdk_event" and data carries the EventData.
 */
package unnamed

import com.google.gson.annotations.SerializedName

data class EventPayload(
    @SerializedName("event_type")
    val eventType: String = "sdk_event",
    
    @SerializedName("data")
    val data: EventData
)
