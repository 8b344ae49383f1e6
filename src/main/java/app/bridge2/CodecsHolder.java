/*
 * Exposes the shared MessageCodecs singleton as an interface constant.
 */
package app.bridge2;

public interface CodecsHolder {
    public static final MessageCodecs codecs = MessageCodecs.INSTANCE;
}
