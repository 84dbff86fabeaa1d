/*
 * Builds the in-app quick capture sheet and loads the lists it offers. Most state comes from the
 * caller as MutableState holders, which the form reads and writes directly: the amount and
 * description text, the listening flag, the duplicate and error messages, and the saving flag that
 * disables Save. Category state is local to the sheet; loadSheetCategories fills it once, and Save
 * hands the selection and the shared holders to SecretsScreenSaveImage. Both loaders run their
 * database reads on the IO dispatcher and return plain lists.
 */
package com.sytetro.lite.widget

import android.content.Context
import android.content.Intent
import android.speech.RecognizerIntent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Mic
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SuggestionChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.sytetro.lite.semantic.AskScheduler
import com.sytetro.lite.ui.SecretsScreenSaveImage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The quick capture sheet's form: amount, top category, description (typed or spoken, with the
 * recent ones offered), and Save, which [SecretsScreenSaveImage] checks and runs.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalLayoutApi::class)
@Composable
internal fun QuickCaptureSheetContent(
    scope: CoroutineScope,
    context: Context,
    onDismiss: () -> Unit,
    openedAt: MutableState<Long>,
    amountText: MutableState<String>,
    listening: MutableState<Boolean>,
    duplicateMatch: MutableState<String?>,
    recentDescriptions: MutableState<List<String>>,
    voiceLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    voiceText: MutableState<String>,
    errorMessage: MutableState<String?>,
    saving: MutableState<Boolean>,
) {
    // These three holders are remembered here and also given to the dropdown object built below,
    // so a choice made in its menu is the same selected value that Save later reads.
    val selected = remember { mutableStateOf<QuickCaptureState.TopCategory?>(null) }
    val expanded = remember { mutableStateOf(false) }
    val categories = remember { mutableStateOf(emptyList<QuickCaptureState.TopCategory>()) }
    val dropdown = remember { QuickCaptureCategoryDropdown(selected, expanded, categories) }
    // Keyed on Unit, the load runs once each time the sheet enters composition. Until it returns,
    // the category list is empty.
    LaunchedEffect(Unit) {
        categories.value = loadSheetCategories(context)
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .verticalScroll(rememberScrollState())
            .padding(20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Quick capture", style = MaterialTheme.typography.headlineSmall)
        OutlinedTextField(
            value = amountText.value,
            onValueChange = { amountText.value = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Amount") },
            prefix = { Text("\$") },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
            singleLine = true,
        )
        // The box's expanded flag is the same holder the dropdown was given, so opening and
        // closing stay in step on both sides.
        ExposedDropdownMenuBox(
            expanded = expanded.value,
            onExpandedChange = { expanded.value = it },
        ) {
            dropdown.Content(this)
        }
        Row(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = voiceText.value,
                onValueChange = { voiceText.value = it },
                modifier = Modifier.weight(1f),
                label = { Text("Description") },
                singleLine = true,
            )
            // listening is set to true before the launch. The recogniser's answer comes back
            // through the voiceLauncher callback that the caller supplied.
            IconButton(
                onClick = {
                    listening.value = true
                    voiceLauncher.launch(
                        Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                            .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM),
                    )
                },
            ) {
                Icon(Icons.Filled.Mic, contentDescription = "Voice input")
            }
        }
        // A tap on a recent description fills the field with it.
        if (recentDescriptions.value.isNotEmpty()) {
            FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                recentDescriptions.value.forEach { recent ->
                    SuggestionChip(onClick = { voiceText.value = recent }, label = { Text(recent) })
                }
            }
        }
        // The duplicate warning and the error are separate holders, so both can show at the same
        // time.
        duplicateMatch.value?.let {
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        }
        errorMessage.value?.let {
            Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
        }
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.End)) {
            TextButton(onClick = onDismiss) { Text("Cancel") }
            // Save passes the description's current text, not its holder, so edits made after the
            // tap are not part of this save. The button is disabled while saving is true.
            Button(
                onClick = {
                    SecretsScreenSaveImage(
                        scope, selected, amountText, errorMessage, saving, context, onDismiss, duplicateMatch,
                        voiceText.value,
                    )
                },
                enabled = !saving.value,
            ) {
                Text(if (saving.value) "Saving…" else "Save")
            }
        }
    }
}

/** The sheet's top ten: enabled categories by their last 90 days' use, then latest use, then name. */
internal suspend fun loadSheetCategories(context: Context): List<QuickCaptureState.TopCategory> = withContext(Dispatchers.IO) {
    val database = AskScheduler.open(context.applicationContext)
    val now = System.currentTimeMillis()
    val counts = LinkedHashMap<Long, Int>()
    val lastUsed = LinkedHashMap<Long, Long>()
    // The window runs from 90 days back (90 × 86,400,000 = 7,776,000,000 ms) to one millisecond
    // past now. Each expense adds one to its category's count, and the category keeps its latest
    // timestamp; 0 is the starting value, so any real time replaces it.
    database.expenseLineItemDao().byDateRange(now - 90L * 24L * 60L * 60L * 1000L, now + 1L).forEach {
        counts[it.categoryId] = (counts[it.categoryId] ?: 0) + 1
        lastUsed[it.categoryId] = maxOf(lastUsed[it.categoryId] ?: 0L, it.occurredAtEpochMs)
    }
    // Disabled and archived categories are dropped even when they have been used. Categories with
    // no use in the window are absent from both maps, and the order comes from topCategoryOrder
    // over these maps.
    database.expenseCategoryDao().all().filter { it.isEnabled && !it.isArchived }
        .sortedWith(topCategoryOrder(counts, lastUsed)).take(10)
        .map { QuickCaptureState.TopCategory(it.id, it.name) }
}

/** Distinct non-blank descriptions of the last 30 days' expenses, most recent first, at most eight. */
internal suspend fun loadRecentDescriptions(context: Context): List<String> = withContext(Dispatchers.IO) {
    val now = System.currentTimeMillis()
    // The window runs from 30 days back to one day ahead, so expenses dated later today are
    // included. Blank descriptions are dropped first. Sorting newest first before distinctBy keeps
    // the newest spelling of each description, and normalizeDescription decides which ones count
    // as the same.
    AskScheduler.open(context.applicationContext).expenseLineItemDao()
        .byDateRange(now - 30L * 24L * 60L * 60L * 1000L, now + 24L * 60L * 60L * 1000L)
        .sortedByDescending { it.occurredAtEpochMs }
        .mapNotNull { it.description?.trim()?.takeIf { text -> text.isNotEmpty() } }
        .distinctBy { normalizeDescription(it) }
        .take(8)
}
