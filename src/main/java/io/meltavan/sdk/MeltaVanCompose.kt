package io.meltavan.sdk

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import io.meltavan.sdk.models.VelocityNativeAd
import unnamed.NativeAdContainer

/**
 * Wraps [content] so the SDK can register this native ad's views for
 * interaction. [content] receives a `() -> Unit` callback from the SDK.
 */
@Composable
public fun VelocityNativeAd.RegisterViewForInteraction(
  modifier: Modifier = Modifier,
  content: @Composable (() -> Unit) -> Unit,
): Unit {
  // Passes this ad, the modifier and content on unchanged; registration happens inside
  // NativeAdContainer.
  NativeAdContainer(this, modifier, content)
}
