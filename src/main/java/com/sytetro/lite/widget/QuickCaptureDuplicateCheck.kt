/*
 * Builds the quick-capture sheet screen. It keeps all of the sheet's state in remembered values
 * and starts speech recognition through an activity-result launcher, which writes the first
 * recognized phrase into voiceText. It loads recent descriptions once when the screen is first
 * composed, then passes every piece of state to QuickCaptureSheetContent to render.
 */
@file:JvmName("QuickCaptureDuplicateCheck")

package com.sytetro.lite.widget

import android.content.Context
import android.speech.RecognizerIntent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import java.util.Locale

@Composable
fun QuickCaptureSheetScreen(onDismiss: () -> Unit) {
    val context: Context = LocalContext.current
    val scope = rememberCoroutineScope()
    val amountText = remember { mutableStateOf("") }
    val voiceText = remember { mutableStateOf("") }
    val recentDescriptions = remember { mutableStateOf(emptyList<String>()) }
    val duplicateMatch = remember { mutableStateOf<String?>(null) }
    // Holds 0 until the LaunchedEffect runs, then holds the time the sheet opened, in milliseconds
    // since the epoch.
    val openedAt = remember { mutableStateOf(0L) }
    val saving = remember { mutableStateOf(false) }
    val errorMessage = remember { mutableStateOf<String?>(null) }
    val listening = remember { mutableStateOf(false) }

    // A cancelled or empty recognizer result leaves voiceText as it was. Only the first candidate
    // phrase is kept.
    val voiceLauncher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val spoken = result.data?.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)?.firstOrNull()
        if (spoken != null) voiceText.value = spoken
    }

    // Keyed on Unit, so it runs once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        openedAt.value = System.currentTimeMillis()
        recentDescriptions.value = loadRecentDescriptions(context)
        duplicateMatch.value = null
    }

    Surface(modifier = Modifier.fillMaxSize()) {
        QuickCaptureSheetContent(
            scope,
            context,
            onDismiss,
            openedAt,
            amountText,
            listening,
            duplicateMatch,
            recentDescriptions,
            voiceLauncher,
            voiceText,
            errorMessage,
            saving,
        )
    }
}

/**
 * Lower-cases the text, replaces every run of non-alphanumeric characters with one space and
 * trims the result. Null or blank input gives an empty string.
 */
fun normalizeDescription(s: String?): String {
    // An input made only of whitespace returns early, so the regex work below never sees it.
    if (s == null || s.isBlank()) return ""
    // Locale.ROOT keeps the case mapping the same on every device locale. Non-ASCII letters such
    // as "é" are not in a-z, so they become separators. For example, "Coffee  & Cake!!" becomes
    // "coffee  & cake!!", then "coffee cake ", then "coffee cake".
    return s.lowercase(Locale.ROOT)
        .replace(Regex("[^a-z0-9]+"), " ")
        .trim()
        .split(Regex("\\s+"))
        .filter { it.isNotBlank() }
        .joinToString(" ")
}
