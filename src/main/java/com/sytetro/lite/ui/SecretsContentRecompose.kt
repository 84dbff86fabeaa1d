/*
 * Composable that only delegates to SecretsContent with the given modifier.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

@Composable
internal fun SecretsContentRecompose(modifier: Modifier) {
    SecretsContent(modifier)
}
