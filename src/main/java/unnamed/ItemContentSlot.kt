package unnamed

import androidx.compose.runtime.Composable

/**
 * ItemContentSlot — container for item layout
 */
internal class ItemContentSlot(
    val keyFactory: ((Int) -> Any)?,
    val itemContent: @Composable ContentScope.(Int) -> Unit
)
