/*
 * Decodes one stored Base64 string into a byte array each time it is invoked as a no-argument
 * function. The integer mode picks the alphabet flags and whether the text first goes through
 * ReadAloudPlayer.normalizeBase64.
 */
package app.audio;

import android.util.Base64;

import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;

public final class Base64Decoder implements Function0 {
    public final int mode;
    public final String $base64;

    public Base64Decoder(String str, int mode) {
        this.mode = mode;
        this.$base64 = str;
    }

    // Flags: 2 = NO_WRAP, 10 = NO_WRAP | URL_SAFE
    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // Modes 0 and 1 decode the text unchanged, modes 2 and 3 normalize it first, and any other
        // mode takes the guarded path below. Input the decoder cannot parse makes Base64.decode
        // throw IllegalArgumentException.
        switch (mode) {
            case 0:
                return Base64.decode(this.$base64, 2);
            case 1:
                return Base64.decode(this.$base64, 10);
            case 2:
                return Base64.decode(ReadAloudPlayer.normalizeBase64(this.$base64), 2);
            case 3:
                return Base64.decode(ReadAloudPlayer.normalizeBase64(this.$base64), 10);
            default:
                {
                    String base64 = this.$base64;
                    // The guarded path runs only when the length modulo 4 is 1 and the length is
                    // above 4. For example, 9 characters passes, 8 fails the modulo test, and 1 is
                    // too short.
                    if (base64.length() % 4 != 1 || base64.length() <= 4) {
                        throw new IllegalArgumentException("Not applicable");
                    }
                    // URL-safe characters are mapped back to the standard alphabet
                    return Base64.decode(ReadAloudPlayer.normalizeBase64(StringsKt.trim((CharSequence) base64).toString()
                            .replace('-', '+').replace('_', '/')), 2);
                }
        }
    }
}
