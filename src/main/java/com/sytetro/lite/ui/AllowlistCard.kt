package com.sytetro.lite.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Card
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

// Named by ComposableSingletonsSetupCardsLambda (5) and SecurityUiLambda1 (28), held by no file:
// the card around the "Agent access" notice that replaced the IP allowlist
// (ComposableSingletonsSetupScreenLambda 11).
@Composable
internal fun AllowlistCard() {
    Card(modifier = Modifier.fillMaxWidth()) {
        ComposableSingletonsSetupScreenLambda(11)()
    }
}
