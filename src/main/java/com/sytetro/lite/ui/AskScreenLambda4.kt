/*
 * Renders one of several small Compose bodies chosen by an integer id, each reading and sometimes
 * writing the one MutableState given at construction. Calls arrive through invoke, which hands the
 * receiver, composer and change flags to a composable lambda wrapping Content, and Content
 * branches on classId. Writes go through setStateValue, so a click or edit replaces the state's
 * value and recomposes whatever reads it. Branch 3 places branch 2 inside a segmented row by
 * building a second instance over the same holder, so both share one selection.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ExpandLess
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.SegmentedButton
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SingleChoiceSegmentedButtonRow
import androidx.compose.material3.SingleChoiceSegmentedButtonRowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp

import com.sytetro.lite.data.LocalAiSettings
import com.sytetro.lite.data.TextGenerationProvider

// Composable bodies that depend on a single piece of state; classId selects which one runs.
internal class AskScreenLambda4(
    private val stateHolder: MutableState<*>,
    private val classId: Int
) : Function3<Any?, Composer, Int, Unit> {

    /**
     * Wrapping Content in a composable lambda gives it the extra Composer and flags parameters,
     * which invoke's cast relies on when it passes them through.
     */
    private val content: @Composable (Any?) -> Unit = { receiver -> Content(receiver) }

    override fun invoke(p1: Any?, p2: Composer, p3: Int) {
        // A composable lambda runs as a function taking the receiver, the composer and the change flags.
        @Suppress("UNCHECKED_CAST")
        (content as (Any?, Composer, Int) -> Unit)(p1, p2, p3)
    }

    /**
     * The holder is typed MutableState<*> so any value type fits; the unchecked cast lets each
     * branch write back the type it reads, and a wrong type is not caught here.
     */
    @Suppress("UNCHECKED_CAST")
    private fun setStateValue(value: Any?) {
        (stateHolder as MutableState<Any?>).value = value
    }

    @Composable
    private fun Content(receiver: Any?) {
        // Each id expects a specific value type in the state; pairing an id with state of another
        // type, or with null where a non-null cast is used, throws ClassCastException or
        // NullPointerException at the cast.
        when (classId) {
            0 -> {
                Text(text = if (stateHolder.value as Boolean) "Hide answer" else "View answer")
            }
            1 -> {
                Text(text = if (stateHolder.value as Boolean) "Hide search details" else "Search details")
            }
            // The receiver must be the row scope, since SegmentedButton is only callable inside
            // it; branch 3 supplies that scope.
            2 -> with(receiver as SingleChoiceSegmentedButtonRowScope) {
                // Buttons follow enum order; index and count make itemShape round only the outer
                // corners, so the first entry gets the start-rounded shape and the last the
                // end-rounded one.
                BudgetAnalyzePeriod.entries.forEachIndexed { index, entry ->
                    val selected = stateHolder.value as BudgetAnalyzePeriod == entry
                    SegmentedButton(
                        selected = selected,
                        onClick = { setStateValue(entry) },
                        shape = SegmentedButtonDefaults.itemShape(index = index, count = BudgetAnalyzePeriod.entries.size),
                        icon = periodButtonIcon,
                        label = { Text(text = entry.label()) }
                    )
                }
            }
            3 -> {
                SingleChoiceSegmentedButtonRow(
                    modifier = Modifier.fillMaxWidth(),
                    space = 0.dp,
                    content = { AskScreenLambda4(stateHolder, 2).Content(this) }
                )
            }
            4 -> {
                // The state here holds a whole LedgerUiState, and only its transfer flag is read.
                Text(text = if ((stateHolder.value as LedgerUiState).isTransferringCorpus) "Restoring…" else "Restore")
            }
            5 -> {
                // Only the exact string "save" shows the busy label; null or any other string
                // shows "Save draft".
                Text(text = if (stateHolder.value as String? == "save") "Saving…" else "Save draft")
            }
            6 -> {
                // Same rule as branch 5, keyed on "confirm".
                Text(text = if (stateHolder.value as String? == "confirm") "Confirming…" else "Confirm")
            }
            7 -> {
                Icon(
                    imageVector = if (stateHolder.value as Boolean) Icons.Filled.ExpandLess else Icons.Filled.Add,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                // The 6 dp spacer separates the 18 dp icon from the label text.
                Spacer(modifier = Modifier.width(6.dp))
                Text(text = if (stateHolder.value as Boolean) "Close" else "Add field")
            }
            8 -> {
                OutlinedTextField(
                    value = stateHolder.value as String,
                    onValueChange = { value: String -> setStateValue(value) },
                    modifier = Modifier.fillMaxWidth(),
                    label = textFieldLabel,
                    leadingIcon = textFieldLeadingIcon,
                    singleLine = true
                )
            }
            9 -> {
                // Any non-null string switches the label to "Reveal again"; null shows "Reveal".
                Text(text = if (stateHolder.value as String? != null) "Reveal again" else "Reveal")
            }
            10 -> {
                // An empty list selects the "no secrets yet" message, and any non-empty list
                // selects the no-match message.
                Text(
                    text = if ((stateHolder.value as List<*>).isEmpty()) "No secrets yet. Add one with the + button." else "No secrets match your search.",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            11 -> {
                // Each chip compares the stored provider with its own constant, so at most one
                // chip is selected; a click copies the settings with only the provider replaced,
                // keeping every other field.
                FilterChip(
                    selected = (stateHolder.value as LocalAiSettings).preferredTextGenerationProvider == TextGenerationProvider.LITERT,
                    onClick = { setStateValue((stateHolder.value as LocalAiSettings).copy(preferredTextGenerationProvider = TextGenerationProvider.LITERT)) },
                    label = liteRtChipLabel
                )
                FilterChip(
                    selected = (stateHolder.value as LocalAiSettings).preferredTextGenerationProvider == TextGenerationProvider.OLLAMA,
                    onClick = { setStateValue((stateHolder.value as LocalAiSettings).copy(preferredTextGenerationProvider = TextGenerationProvider.OLLAMA)) },
                    label = ollamaChipLabel
                )
                FilterChip(
                    selected = (stateHolder.value as LocalAiSettings).preferredTextGenerationProvider == TextGenerationProvider.ROLYCODE,
                    onClick = { setStateValue((stateHolder.value as LocalAiSettings).copy(preferredTextGenerationProvider = TextGenerationProvider.ROLYCODE)) },
                    label = rolycodeChipLabel
                )
            }
            12 -> {
                val themeContext = LocalContext.current
                // collectAsState subscribes to the theme flow, so a theme change recomposes the
                // subtitle and the section body that receives it.
                val currentThemeId = ThemeManager.theme.collectAsState()
                ExpandableSectionCard(
                    "Appearance",
                    "Color theme: " + themeChoiceFor(currentThemeId.value).title,
                    stateHolder.value as Boolean,
                    { setStateValue(!(stateHolder.value as Boolean)) },
                    rememberComposableLambda(1348282927, true, AskScreenLambda6(10, themeContext, currentThemeId))
                )
            }
            // The click flips the stored Boolean, expanding or collapsing the card.
            13 -> {
                ExpandableSectionCard(
                    "API Access",
                    "Local HTTP API for logging expenses from other apps",
                    stateHolder.value as Boolean,
                    { setStateValue(!(stateHolder.value as Boolean)) },
                    apiAccessSectionContent
                )
            }
            else -> {
                // Ids outside 0 to 13 land here; false shows "Save" and true "Saving…", opposite
                // to branches 0 and 1, where true picks the alternate wording.
                Text(text = if (!(stateHolder.value as Boolean)) "Save" else "Saving…")
            }
        }
    }
}
