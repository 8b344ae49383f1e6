package app.speech

/**
 * Kind of speech the recognizer listens for.
 */
enum class ListeningModel {
    deviceDefault,
    dictation,
    search,
    confirmation,
}
