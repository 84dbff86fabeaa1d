/*
 * Hosts the quick-capture sheet. It loads the saved theme into ThemeManager before composing, then
 * renders QuickCaptureSheetScreen inside LedgerTheme and finishes the activity when the sheet is
 * dismissed.
 */
package com.sytetro.lite.widget

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import com.sytetro.lite.data.SettingsStore
import com.sytetro.lite.ui.LedgerTheme
import com.sytetro.lite.ui.ThemeManager
import com.sytetro.lite.ui.themeChoiceFor

class QuickCaptureSheetActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Reload the saved theme so the sheet follows the app's setting.
        ThemeManager._theme.value = SettingsStore(applicationContext).load().theme
        setContent {
            // Collecting the theme as state means a later theme change recomposes the sheet with
            // the new choice.
            val themeChoice by ThemeManager.theme.collectAsState()
            LedgerTheme(choice = themeChoiceFor(themeChoice)) {
                QuickCaptureSheetScreen(onDismiss = { finish() })
            }
        }
    }
}
