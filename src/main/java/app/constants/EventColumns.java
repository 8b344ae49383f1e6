/*
 * Supplies the fixed list of column names for an event record, with row_id first.
 */
package app.constants;

public final class EventColumns {

    public static final EventColumns INSTANCE = new EventColumns();

    private EventColumns() {

    }

    /**
     * Builds a new array on each call, so a caller can modify the result without affecting later
     * calls.
     */
    public static String[] getColumnNames() {
        return new String[]{
                "row_id", "timeStamp", "deviceId", "externalUserId", "pushToken", "pushSubscribed",
                "category", "osType", "osVersion", "deviceModel", "appVersion", "languageCode", "timeZone", "advertisingId",
                "synchronizedWithBackend", "phone", "email"
        };
    }

}
