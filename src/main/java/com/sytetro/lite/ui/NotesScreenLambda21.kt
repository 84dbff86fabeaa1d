package com.sytetro.lite.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Shows [value] as plain text (mode 0) or as a padded badge label (other modes). */
class NotesScreenLambda21(
    private val value: Int,
    private val mode: Int,
) {
    @Composable
    operator fun invoke() {
        // Mode 1 pads 7 by 2 dp; any mode above 1 pads 6 by 1 dp and passes the label style
        // through tabular.
        when (mode) {
            0 -> Text(value.toString())
            1 -> Text(
                text = value.toString(),
                modifier = Modifier.padding(horizontal = 7.dp, vertical = 2.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.labelSmall
            )
            else -> Text(
                text = value.toString(),
                modifier = Modifier.padding(horizontal = 6.dp, vertical = 1.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                style = MaterialTheme.typography.labelSmall.tabular()
            )
        }
    }
}
