// Stand-in for ML Kit's text recognizer client under its shrunk name nk.c_2 (the model can't run
// here); textrecognition.RecognitionSession is the recognizer that the screen uses under this name.
package nk;

public class c_2 {}
