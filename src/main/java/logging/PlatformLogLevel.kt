package logging

/** Log level as stored by the platform. */
enum class PlatformLogLevel { DEBUG, INFO, WARNING, ERROR, FATAL }
