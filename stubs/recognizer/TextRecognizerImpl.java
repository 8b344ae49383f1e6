// Stand-in for ML Kit's text recognizer as the name recognizer.TextRecognizerImpl (the model can't
// run here); textrecognition.RecognitionSession is the one the screen uses.
package recognizer;

import com.google.android.gms.tasks.Task;
import textrecognition.RecognizedText;
import vision.VisionImage;

public abstract class TextRecognizerImpl extends nk.c_2 {
    public abstract Task<RecognizedText> process(VisionImage image);
}
