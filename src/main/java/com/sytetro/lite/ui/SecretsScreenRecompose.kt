/*
 * Composable that only delegates to SecretsScreen with the given modifier.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun SecretsScreenRecompose(modifier: Modifier) {
    SecretsScreen(modifier)
}
