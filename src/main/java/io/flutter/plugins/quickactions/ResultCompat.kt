package io.flutter.plugins.quickactions

/**
 * A Pigeon call's [Result] in a form Java callers can hold.
 */
class ResultCompat<T>(val result: Result<T>)
