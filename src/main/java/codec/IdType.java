/*
 * Five constants with no fields or behaviour; their ordinals follow this declaration order.
 */
package codec;

public enum IdType {
    ANDROID_ID,

    APP_SET_ID,

    RANDOM_UUID,
    CLIENT_UUID,
    CACHE,

}
