/*
 * Draws a floating save bar: an elevated, full-width surface holding one button that animates in
 * and out with visible. While isSaving is true the button is disabled and reads "Saving...", so
 * further taps cannot reach onSave until the flag clears.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
internal fun BudgetSaveBar(
    isSaving: Boolean,
    visible: Boolean,
    onSave: () -> Unit,
    modifier: Modifier,
) {
    val haptics = rememberLedgerHaptics()
    // The caller's modifier goes on the animated container, so its alignment and offsets position
    // the bar, and the surface fills that width.
    AnimatedVisibility(visible = visible, modifier = modifier) {
        Surface(
            modifier = Modifier.fillMaxWidth(),
            tonalElevation = 3.dp,
            shadowElevation = 8.dp,
        ) {
            Row(
                modifier = Modifier.padding(12.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The haptic tick fires before onSave on each accepted click. weight(1f) stretches
                // the single button across the row inside its 12dp padding.
                Button(
                    onClick = {
                        haptics.tick()
                        onSave()
                    },
                    enabled = !isSaving,
                    shape = ButtonDefaults.shape,
                    modifier = Modifier.weight(1f),
                ) {
                    Text(if (isSaving) "Saving..." else "Save changes")
                }
            }
        }
    }
}
