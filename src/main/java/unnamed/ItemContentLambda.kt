/*
 * Captures every argument needed to render one pager item and, when invoked as a composable,
 * forwards them unchanged to LazyItemContent, so the call can be passed around as a single object.
 * Several arguments change name on the way: reverse becomes reverseLayout, enabled becomes
 * lazyListMode, keyProvider becomes keyFactory and paddingValues becomes pagerPaddingValues; the
 * class adds no logic of its own.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * ItemContentLambda — lambda to render item content
 */
private class ItemContentLambda(
    private val state: PagerState,
    private val modifier: Modifier,
    private val paddingValues: androidx.compose.foundation.layout.f1,
    private val stateHolder: LazyStateHolder,
    private val itemIndex: Int,
    private val itemSpacing: Float,
    private val itemsProvider: ItemsProvider,
    private val lazyListScope: LazyListScope,
    private val reverse: Boolean,
    private val enabled: Boolean,
    private val keyProvider: ((Int) -> Any)?,
    private val lazyListState: n3.a,
    private val layoutDirectionValue: LazyLayoutInfo,
    private val itemContentLambda: @Composable ContentScope.(Int) -> Unit
) {
    @Composable
    operator fun invoke() {
        LazyItemContent(
            pagerState = state,
            modifier = modifier,
            pagerPaddingValues = paddingValues,
            stateHolder = stateHolder,
            index = itemIndex,
            itemSpacing = itemSpacing,
            itemsProvider = itemsProvider,
            lazyListScope = lazyListScope,
            reverseLayout = reverse,
            lazyListMode = enabled,
            keyFactory = keyProvider,
            lazyListState = lazyListState,
            layoutDirection = layoutDirectionValue,
            itemContent = itemContentLambda
        )
    }
}
