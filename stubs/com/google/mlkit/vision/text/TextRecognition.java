// Stand-in for ML Kit's TextRecognition (com.google.mlkit.vision.text). No OCR model runs on this JVM, so the
// client "recognizes" the text an image carries in its PNG text chunks (tEXt: keyword, NUL, Latin-1 text),
// one line per chunk; an image without them has no text.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class TextRecognition {
    public static TextRecognizer getClient(TextRecognizerOptions options) {
        return new TextRecognizer() {
            private boolean closed;

            @Override
            public com.google.android.gms.tasks.Task<Text> process(com.google.mlkit.vision.common.InputImage image) {
                if (closed) return Tasks.forException(new IllegalStateException("This detector is already closed!"));
                return Tasks.forResult(new Text(pngText(image.getEncodedBytes())));
            }

            @Override
            public void close() {
                closed = true;
            }
        };
    }

    static String pngText(byte[] png) {
        StringBuilder text = new StringBuilder();
        ByteBuffer in = ByteBuffer.wrap(png);
        if (png.length < 8 || in.getLong() != 0x89504E470D0A1A0AL) return "";
        while (in.remaining() >= 12) {
            int length = in.getInt();
            String type = new String(png, in.position(), 4, StandardCharsets.US_ASCII);
            int data = in.position() + 4;
            if (length < 0 || data + length > png.length) break;
            if (type.equals("tEXt")) {
                int end = data + length, separator = data;
                while (separator < end && png[separator] != 0) separator++;
                if (separator < end) {
                    if (text.length() > 0) text.append('\n');
                    text.append(new String(png, separator + 1, end - separator - 1, StandardCharsets.ISO_8859_1));
                }
            }
            in.position(data + length + 4);
        }
        return text.toString();
    }
}
