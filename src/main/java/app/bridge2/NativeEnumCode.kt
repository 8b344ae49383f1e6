package app.bridge2

/** Event codes sent to Dart through WrappedLinkManager. */
enum class NativeEnumCode(val raw: Int) {
  IN_APP_SHOULD_BE_DISPLAYED(0),
  IN_APP_IS_DISPLAYED(1),
  IN_APP_IS_CLOSED(2),
  IN_APP_SHOULD_BE_CLOSED(3),
  IN_APP_RECEIVED_ERROR(4);
}
