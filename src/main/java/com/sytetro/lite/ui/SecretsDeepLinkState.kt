/*
 * A singleton Compose state holding a nullable secret name; composables reading it recompose when
 * it changes.
 */
package com.sytetro.lite.ui

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

object SecretsDeepLinkState {
    var pendingSecretName by mutableStateOf<String?>(null)
}
