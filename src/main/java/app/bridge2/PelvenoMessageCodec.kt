/*
 * Converts a set of bridge types to and from the binary messages exchanged with Flutter by
 * extending the standard message codec. Each custom value is framed as one tag byte followed by
 * one ordinary standard-codec payload. Enums carry their raw number as a Long, and data classes
 * carry a positional list of their fields. readValueOfType and writeValue mirror each other, so
 * the tag and the field order used on one side must match the other, and anything without a custom
 * tag falls through to the parent codec. Nested custom values decode and encode recursively,
 * because the inner readValue and writeValue calls re-enter these overrides for every list
 * element.
 */
package app.bridge2

import io.flutter.plugin.common.StandardMessageCodec
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

// Codec para tipos compostos (listas posicionais e enums).
// Leitura e escrita delegadas para o codec padrão do Flutter para tipos básicos (null, bool, int, string, list, map).

private const val TYPE_CODE_ENUM_CODE: Byte = 129.toByte()
/**
 * Each constant is the tag byte written before a custom value, and one when branch is chosen per
 * byte, so every tag must stay unique. Values above 127 become negative Bytes: 130.toByte() is
 * -126. stream.write keeps only the low 8 bits (0x82), and reading that byte back as a signed Byte
 * yields -126 again, so the comparison in readValueOfType matches.
 */
private const val TYPE_CODE_ENUM_FLAG: Byte = 130.toByte()
private const val TYPE_CODE_ENUM_RECOM_EVENT_TYPE: Byte = 131.toByte()
/**
 * This tag frames NativeUserProfile values in both directions.
 */
private const val TYPE_CODE_CLASS_ERROR_CALLBACK: Byte = 132.toByte()
private const val TYPE_CODE_CLASS_NATIVE_PELVENO_USER: Byte = 133.toByte()
private const val TYPE_CODE_CLASS_NATIVE_USER_ATTRIBUTES: Byte = 134.toByte()
private const val TYPE_CODE_CLASS_NATIVE_ADDRESS: Byte = 135.toByte()
private const val TYPE_CODE_CLASS_NATIVE_USER_CUSTOM_FIELD: Byte = 136.toByte()
private const val TYPE_CODE_CLASS_NATIVE_ANONYMOUS_USER_ATTRIBUTES: Byte = 137.toByte()
private const val TYPE_CODE_CLASS_NATIVE_CUSTOM_EVENT: Byte = 138.toByte()
private const val TYPE_CODE_CLASS_NATIVE_CUSTOM_EVENT_PARAMETER: Byte = 139.toByte()
private const val TYPE_CODE_CLASS_NATIVE_CONSENT_FLAGS: Byte = 140.toByte()
private const val TYPE_CODE_CLASS_NATIVE_DEFAULT_NOTIFICATION_CHANNEL_CONFIG: Byte = 141.toByte()
private const val TYPE_CODE_CLASS_NATIVE_IDENTIFIER_PAIR: Byte = 142.toByte()
private const val TYPE_CODE_CLASS_NATIVE_RECOM_FILTER: Byte = 143.toByte()
private const val TYPE_CODE_CLASS_NATIVE_RECOMMENDATION: Byte = 144.toByte()
private const val TYPE_CODE_CLASS_NATIVE_RECOM_EVENT: Byte = 145.toByte()
private const val TYPE_CODE_CLASS_NATIVE_RECOM_EVENTS: Byte = 146.toByte()
private const val TYPE_CODE_CLASS_NATIVE_AD_CALLBACK_TASK: Byte = 147.toByte()
private const val TYPE_CODE_CLASS_APP_INBOX_MESSAGE_LIST: Byte = 148.toByte()
private const val TYPE_CODE_CLASS_APP_INBOX_MESSAGE: Byte = 149.toByte()
private const val TYPE_CODE_CLASS_USER_NOTIFICATION_ACTION: Byte = 150.toByte()
private const val TYPE_CODE_CLASS_NATIVE_METRIC_VALUE: Byte = 151.toByte()
private const val TYPE_CODE_CLASS_NATIVE_KEY_MAP_PAIR: Byte = 152.toByte()
/**
 * Tag 153 frames NativeProductEvent, and tag 154 frames NativeEcomEventItem.
 */
private const val TYPE_CODE_CLASS_NATIVE_PRODUCT_EVENT: Byte = 153.toByte()
private const val TYPE_CODE_CLASS_NATIVE_ORDER_EVENT: Byte = 154.toByte()
private const val TYPE_CODE_CLASS_NATIVE_ECOM_EVENT: Byte = 155.toByte()

/**
 * Codec para estruturas complexas (listas posicionais, enums).
 * Valores primitivos (null, bool, int, double, string, uint8list, lists, maps) delegados ao
 * StandardMessageCodec padrão do Flutter.
 */
open class PelvenoMessageCodec : StandardMessageCodec() {

    // Leitura: desserializa objetos customizados a partir de tipo customizado e dados binários.
    public final override fun readValueOfType(type: Byte, buffer: ByteBuffer): Any? {
        // readValue reads the tag byte and passes it here. Each branch then reads exactly one more
        // standard value as its payload: a Long for enums, or a list for classes. A byte that
        // matches no constant goes to super, so standard types and malformed tags are still
        // handled by the parent codec.
        when (type) {
            TYPE_CODE_ENUM_CODE -> {
                // A null payload yields null. Otherwise the Long is narrowed to Int and the first
                // entry whose raw equals it is returned. For example, 2L becomes 2 and picks the
                // entry with raw 2, while a number that no entry uses also gives null rather than
                // throwing.
                val v = readValue(buffer) as Long?
                return v?.toInt()?.let { raw -> NativeEnumCode.values().firstOrNull { it.raw == raw } }
            }
            TYPE_CODE_ENUM_FLAG -> {
                val v = readValue(buffer) as Long?
                return v?.toInt()?.let { raw -> NativeEnumFlag.values().firstOrNull { it.raw == raw } }
            }
            TYPE_CODE_ENUM_RECOM_EVENT_TYPE -> {
                val v = readValue(buffer) as Long?
                return v?.toInt()?.let { raw -> RecomEventType.values().firstOrNull { it.raw == raw } }
            }
            TYPE_CODE_CLASS_ERROR_CALLBACK -> {
                // A payload that is not a list, such as a null, turns the whole value into null
                // instead of throwing. Indexing assumes at least four elements, and a shorter list
                // throws IndexOutOfBoundsException. Slots cast to non-nullable types, here slots 1
                // to 3, must be non-null or the cast throws.
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Generic casts such as the Map and List ones here only check the outer type at
                // runtime, because of erasure. A wrongly typed key, value or element is not caught
                // here and surfaces later, wherever it is used.
                return NativeUserProfile(
                    list[0] as String?,
                    list[1] as String,
                    list[2] as String,
                    list[3] as Map<String, String>,
                )
            }
            TYPE_CODE_CLASS_NATIVE_PELVENO_USER -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Slot 0 already arrives as NativeUserAttributes, because reading the outer list
                // decoded that element through the tag-134 branch. The other three slots are plain
                // standard string lists, and each may be null.
                return NativePelvenoUser(
                    list[0] as NativeUserAttributes?,
                    list[1] as List<String>?,
                    list[2] as List<String>?,
                    list[3] as List<String>?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_USER_ATTRIBUTES -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Nine positional slots, all nullable, so a list of nine nulls is accepted. Slot 7
                // was decoded by the tag-135 branch, and each element of slot 8 was decoded by the
                // tag-136 branch.
                return NativeUserAttributes(
                    list[0] as String?,
                    list[1] as String?,
                    list[2] as String?,
                    list[3] as String?,
                    list[4] as String?,
                    list[5] as String?,
                    list[6] as String?,
                    list[7] as NativeAddress?,
                    list[8] as List<NativeUserCustomField>?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_ADDRESS -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                return NativeAddress(
                    list[0] as String?,
                    list[1] as String?,
                    list[2] as String?,
                    list[3] as String?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_USER_CUSTOM_FIELD -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Only the key is required; a null key fails the cast and throws.
                return NativeUserCustomField(
                    key = list[0] as String,
                    value = list[1] as String?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_ANONYMOUS_USER_ATTRIBUTES -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Seven nullable slots. As in the tag-134 branch, slot 5 and the elements of slot
                // 6 were already decoded by their own tag branches.
                return NativeAnonymousUserAttributes(
                    list[0] as String?,
                    list[1] as String?,
                    list[2] as String?,
                    list[3] as String?,
                    list[4] as String?,
                    list[5] as NativeAddress?,
                    list[6] as List<NativeUserCustomField>?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_CUSTOM_EVENT -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Slots 0, 1 and 3 are required. The elements of systemProperties come from the
                // tag-139 branch and may be null, but the list itself must be present.
                return NativeCustomEvent(
                    id = list[0] as String,
                    eventName = list[1] as String,
                    systemProperties = list[2] as List<NativeCustomEventParameter?>,
                    uuid = list[3] as Boolean,
                )
            }
            TYPE_CODE_CLASS_NATIVE_CUSTOM_EVENT_PARAMETER -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                return NativeCustomEventParameter(
                    name = list[0] as String,
                    value = list[1] as String?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_CONSENT_FLAGS -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // All three flags are required, so a null in any slot throws instead of defaulting
                // to false.
                return NativeConsentFlags(
                    consentAd = list[0] as Boolean,
                    consentAnalytics = list[1] as Boolean,
                    consentPersonalization = list[2] as Boolean,
                )
            }
            TYPE_CODE_CLASS_NATIVE_DEFAULT_NOTIFICATION_CHANNEL_CONFIG -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Every slot is nullable, so five nulls produce a config with every field null.
                return NativeDefaultNotificationChannelConfig(
                    list[0] as String?,
                    list[1] as String?,
                    list[2] as Boolean?,
                    list[3] as Boolean?,
                    list[4] as Boolean?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_IDENTIFIER_PAIR -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                return NativeIdentifierPair(
                    type = list[0] as String?,
                    value = list[1] as String?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_RECOM_FILTER -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Both slots are required. The values cast checks only that slot 1 is a List, not
                // that its elements are strings.
                return NativeRecomFilter(
                    name = list[0] as String,
                    values = list[1] as List<String>,
                )
            }
            TYPE_CODE_CLASS_NATIVE_RECOMMENDATION -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Thirty-four slots. Only slot 0 is required, and slot 4 must hold a Double if
                // present. Adding a field means using the same new index here and in the list that
                // NativeRecommendation.toList builds for writing.
                return NativeRecommendation(
                    list[0] as String,
                    list[1] as String?,
                    list[2] as String?,
                    list[3] as String?,
                    list[4] as Double?,
                    list[5] as List<String>?,
                    list[6] as List<String>?,
                    list[7] as List<String>?,
                    list[8] as List<String>?,
                    list[9] as String?,
                    list[10] as String?,
                    list[11] as String?,
                    list[12] as String?,
                    list[13] as String?,
                    list[14] as String?,
                    list[15] as String?,
                    list[16] as String?,
                    list[17] as String?,
                    list[18] as String?,
                    list[19] as String?,
                    list[20] as String?,
                    list[21] as String?,
                    list[22] as String?,
                    list[23] as String?,
                    list[24] as String?,
                    list[25] as String?,
                    list[26] as String?,
                    list[27] as String?,
                    list[28] as String?,
                    list[29] as String?,
                    list[30] as String?,
                    list[31] as String?,
                    list[32] as String?,
                    list[33] as String?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_RECOM_EVENT -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Slot 0 arrives as RecomEventType from the tag-131 branch. If the raw number
                // matched no entry, that branch returned null and this non-null cast throws.
                return NativeRecomEvent(
                    type = list[0] as RecomEventType,
                    variantId = list[1] as String,
                    idVal = list[2] as String,
                )
            }
            TYPE_CODE_CLASS_NATIVE_RECOM_EVENTS -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Each element of events was decoded by the tag-145 branch before this cast runs.
                return NativeRecomEvents(
                    recomVariantId = list[0] as String,
                    events = list[1] as List<NativeRecomEvent>,
                )
            }
            TYPE_CODE_CLASS_NATIVE_AD_CALLBACK_TASK -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                return NativeAdCallbackTask(
                    imp = list[0] as Boolean,
                    click = list[1] as Boolean,
                    done = list[2] as Boolean,
                )
            }
            TYPE_CODE_CLASS_APP_INBOX_MESSAGE_LIST -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Each message was decoded by the tag-149 branch and may be null.
                // unreadMessageCount must arrive as a Long; any other numeric box fails the cast.
                return NativeAppInboxMessageList(
                    messages = list[0] as List<NativeAppInboxMessage?>,
                    unreadMessageCount = list[1] as Long,
                )
            }
            TYPE_CODE_CLASS_APP_INBOX_MESSAGE -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Slots 0 to 3 are required, and the remaining five may be null.
                return NativeAppInboxMessage(
                    description = list[0] as String,
                    id = list[1] as String,
                    readStatus = list[2] as String,
                    isReaded = list[3] as Boolean,
                    title = list[4] as String?,
                    channel = list[5] as String?,
                    sentDate = list[6] as String?,
                    expiredDate = list[7] as String?,
                    extra = list[8] as Map<Any?, Any?>?,
                )
            }
            TYPE_CODE_CLASS_USER_NOTIFICATION_ACTION -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                return NativeUserNotificationAction(
                    list[0] as String?,
                    list[1] as Map<String, Any>?,
                    list[2] as String?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_METRIC_VALUE -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Slots 0 to 2 are required, and slot 1 must be a Double. A whole number in that
                // slot would fail the cast.
                return NativeMetricValue(
                    id = list[0] as String,
                    idReqCount = list[1] as Double,
                    filesize_zero_or_negative_for_adaptive = list[2] as Boolean,
                    headers = list[3] as Map<Any?, Any?>?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_KEY_MAP_PAIR -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                return NativeKeyMapPair(
                    key = list[0] as String,
                    value = list[1] as Map<Any?, Any?>?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_PRODUCT_EVENT -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Slots 0 to 2 are required: slot 1 must be a Double and slot 2 a Long. Slots 3 to
                // 6 may be null.
                return NativeProductEvent(
                    key = list[0] as String,
                    value = list[1] as Double,
                    defaultTime = list[2] as Long,
                    attemptTime = list[3] as Double?,
                    productId = list[4] as String?,
                    notificationCheckSum = list[5] as String?,
                    data = list[6] as Map<Any?, Any?>?,
                )
            }
            TYPE_CODE_CLASS_NATIVE_ORDER_EVENT -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Eight slots, with the first six required. Slots 3 and 4 must be Doubles.
                return NativeEcomEventItem(
                    list[0] as String,
                    list[1] as String,
                    list[2] as String,
                    list[3] as Double,
                    list[4] as Double,
                    list[5] as String,
                    list[6] as String?,
                    list[7] as String?,
                )
            }
            // transactionItems elements were decoded by the code 154 branch, so each one is a
            // NativeEcomEventItem or null.
            TYPE_CODE_CLASS_NATIVE_ECOM_EVENT -> {
                val list = readValue(buffer) as? List<Any?> ?: return null
                // Twenty-one slots, with slots 0 to 3 required. Slot 1 is a required Double, and
                // slots 9 to 11 are optional Doubles. Slot 20 maps nullable keys to nullable
                // string lists, and its element types are not checked.
                return NativeEcomEvent(
                    list[0] as String,
                    list[1] as Double,
                    list[2] as String,
                    list[3] as String,
                    list[4] as String?,
                    list[5] as String?,
                    list[6] as String?,
                    list[7] as String?,
                    list[8] as String?,
                    list[9] as Double?,
                    list[10] as Double?,
                    list[11] as Double?,
                    list[12] as String?,
                    list[13] as String?,
                    list[14] as String?,
                    list[15] as String?,
                    list[16] as String?,
                    list[17] as String?,
                    list[18] as String?,
                    list[19] as List<NativeEcomEventItem?>?,
                    list[20] as Map<String?, List<String>?>?,
                )
            }
            else -> return super.readValueOfType(type, buffer)
        }
    }

    // Escrita: outros objetos customizados. Usa o tipo customizado para serializar.
    public final override fun writeValue(stream: ByteArrayOutputStream, value: Any?) {
        // Mirrors readValueOfType. For each custom type it writes the tag byte, then writes the
        // payload through this same method, so nested custom fields get their own tags. Branches
        // are tested from top to bottom, and the first matching is check wins. Any other value
        // goes to super.
        when (value) {
            is NativeEnumCode -> {
                stream.write(TYPE_CODE_ENUM_CODE.toInt())
                // The raw number is widened to Long so that the enum branches in readValueOfType
                // can read it back as Long?.
                writeValue(stream, value.raw.toLong())
            }
            is NativeEnumFlag -> {
                stream.write(TYPE_CODE_ENUM_FLAG.toInt())
                writeValue(stream, value.raw.toLong())
            }
            is RecomEventType -> {
                stream.write(TYPE_CODE_ENUM_RECOM_EVENT_TYPE.toInt())
                writeValue(stream, value.raw.toLong())
            }
            is NativeUserProfile -> {
                stream.write(TYPE_CODE_CLASS_ERROR_CALLBACK.toInt())
                // The order of the list returned by toList must match the indices read in the
                // tag-132 branch, or the fields will be swapped on decode.
                writeValue(stream, value.toList())
            }
            is NativePelvenoUser -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_PELVENO_USER.toInt())
                // The nested attributes inside this list re-enter writeValue and are framed with
                // tag 134.
                writeValue(stream, value.toList())
            }
            is NativeUserAttributes -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_USER_ATTRIBUTES.toInt())
                writeValue(stream, value.toList())
            }
            is NativeAddress -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_ADDRESS.toInt())
                writeValue(stream, value.toList())
            }
            is NativeUserCustomField -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_USER_CUSTOM_FIELD.toInt())
                // Built inline as key then value, which matches indices 0 and 1 in the tag-136
                // branch.
                writeValue(stream, listOf(value.key, value.value))
            }
            is NativeAnonymousUserAttributes -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_ANONYMOUS_USER_ATTRIBUTES.toInt())
                writeValue(stream, value.toList())
            }
            is NativeCustomEvent -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_CUSTOM_EVENT.toInt())
                writeValue(stream, value.toList())
            }
            is NativeCustomEventParameter -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_CUSTOM_EVENT_PARAMETER.toInt())
                // Built as name then value, which matches the tag-139 branch.
                writeValue(stream, listOf(value.name, value.value))
            }
            is NativeConsentFlags -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_CONSENT_FLAGS.toInt())
                writeValue(stream, value.toList())
            }
            is NativeDefaultNotificationChannelConfig -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_DEFAULT_NOTIFICATION_CHANNEL_CONFIG.toInt())
                writeValue(stream, value.toList())
            }
            is NativeIdentifierPair -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_IDENTIFIER_PAIR.toInt())
                // Built as type then value, which matches the tag-142 branch.
                writeValue(stream, listOf(value.type, value.value))
            }
            is NativeRecomFilter -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_RECOM_FILTER.toInt())
                // The string list is written by the standard codec as a plain list.
                writeValue(stream, listOf(value.name, value.values))
            }
            is NativeRecommendation -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_RECOMMENDATION.toInt())
                // toList must yield all 34 fields in the order the tag-144 branch reads them.
                writeValue(stream, value.toList())
            }
            is NativeRecomEvent -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_RECOM_EVENT.toInt())
                // The event type inside this list re-enters writeValue and is tagged 131, so the
                // reader gets a RecomEventType back.
                writeValue(stream, value.toList())
            }
            is NativeRecomEvents -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_RECOM_EVENTS.toInt())
                // Each element of events re-enters writeValue and is tagged 145, as the tag-146
                // branch expects.
                writeValue(stream, listOf(value.recomVariantId, value.events))
            }
            is NativeAdCallbackTask -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_AD_CALLBACK_TASK.toInt())
                writeValue(stream, value.toList())
            }
            is NativeAppInboxMessageList -> {
                stream.write(TYPE_CODE_CLASS_APP_INBOX_MESSAGE_LIST.toInt())
                // Each message in the list is tagged 149 on its way out, and the count follows as
                // the second slot.
                writeValue(stream, value.toList())
            }
            is NativeAppInboxMessage -> {
                stream.write(TYPE_CODE_CLASS_APP_INBOX_MESSAGE.toInt())
                writeValue(stream, value.toList())
            }
            is NativeUserNotificationAction -> {
                stream.write(TYPE_CODE_CLASS_USER_NOTIFICATION_ACTION.toInt())
                writeValue(stream, value.toList())
            }
            is NativeMetricValue -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_METRIC_VALUE.toInt())
                writeValue(stream, value.toList())
            }
            is NativeKeyMapPair -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_KEY_MAP_PAIR.toInt())
                // Built as key then map, which matches the tag-152 branch.
                writeValue(stream, listOf(value.key, value.value))
            }
            is NativeProductEvent -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_PRODUCT_EVENT.toInt())
                writeValue(stream, value.toList())
            }
            is NativeEcomEventItem -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_ORDER_EVENT.toInt())
                // Items written here carry tag 154, which the reader decodes back into
                // NativeEcomEventItem.
                writeValue(stream, value.toList())
            }
            is NativeEcomEvent -> {
                stream.write(TYPE_CODE_CLASS_NATIVE_ECOM_EVENT.toInt())
                // Any items inside this event are written through writeValue and so receive tag
                // 154, which lets the tag-155 branch read them as NativeEcomEventItem.
                writeValue(stream, value.toList())
            }
            else -> super.writeValue(stream, value)
        }
    }
}
