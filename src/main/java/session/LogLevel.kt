package session

/** Log level of a device session. */
enum class LogLevel { DEBUG, INFO, WARNING, ERROR, FATAL }
