package com.sytetro.lite.ui

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * Restart lambda: each time this scope recomposes, it calls LedgerCard again with the same
 * captured modifier, color and content.
 */
class LedgerCardRecomposeLambda(
    @JvmField val modifier: Modifier,
    val containerColor: Color,
    @JvmField val content: @Composable ColumnScope.() -> Unit,
    @JvmField val changed: Int,
    @JvmField val defaults: Int,
) {
    @Composable
    operator fun invoke() {
        LedgerCard(modifier, containerColor, content)
    }
}
