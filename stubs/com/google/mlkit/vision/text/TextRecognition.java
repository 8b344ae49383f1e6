// Stand-in for ML Kit's TextRecognition (com.google.mlkit.vision.text). No OCR model runs on this JVM, so the
// client recognizes through the scanner's stand-in, textrecognition.RecognitionSession, which reads the
// image's pixels; the text is its blocks' text, one line per recognized line.
package com.google.mlkit.vision.text;

import com.google.android.gms.tasks.Task;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.latin.TextRecognizerOptions;
import textrecognition.RecognitionSession;

public class TextRecognition {
    public static TextRecognizer getClient(TextRecognizerOptions options) {
        RecognitionSession session = new RecognitionSession();
        return new TextRecognizer() {
            @Override
            public Task<Text> process(InputImage image) {
                return session.process(image.getVisionImage()).continueWith(Runnable::run, done -> new Text(done.getResult().getText()));
            }

            @Override
            public void close() {
                session.close();
            }
        };
    }
}
