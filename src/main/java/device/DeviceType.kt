package device

/** Kind of device. */
enum class DeviceType { MOBILE, TABLET }
