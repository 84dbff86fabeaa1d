/*
 * Builds one of six Compose bodies from a single LedgerUiState and a single callback, with
 * `$r8$classId` choosing which body invoke draws. The bodies are compose tag chips, health section
 * segmented buttons, the generated granularity switch, two receipt scan provider filter chips, tag
 * chips for editing, and the ask completion notification toggle. Every branch first asks the
 * composer whether it has to run, and otherwise skips to the group end so the earlier output
 * stays. Click handlers are kept in the composer's remembered slots and rebuilt only when the
 * callback or item they capture changes, so their identity stays stable across recompositions.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.ChipKt
import androidx.compose.material3.SegmentedButtonDefaults
import androidx.compose.material3.SegmentedButtonKt
import androidx.compose.material3.SingleChoiceSegmentedButtonScopeWrapper
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import com.sytetro.lite.data.TextGenerationProvider
import kotlin.text.`StringsKt__StringsKt$$ExternalSyntheticLambda1`

/**
 * The three fields fix the state, the callback and the branch. invoke takes its scope, composer
 * and flags as Any? and casts them in each branch, so passing other types ends in a
 * ClassCastException.
 */
class NoteEditorKtExternalSyntheticLambda12(
    @JvmField val `f$0`: LedgerUiState,
    @JvmField val `f$1`: Function1<Any?, Unit>,
    @JvmField val `$r8$classId`: Int,
) : Function3<Any?, Any?, Any?, Any?> {
    override fun invoke(
        scope: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any? {
        // Composer.Empty marks a remembered slot that was never written; an identity check against
        // it tells a first pass apart from a cached handler.
        val empty = Composer.Empty
        val callback = `f$1`
        val state = `f$0`
        when (`$r8$classId`) {
            0 -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                // Runs the body when bit 1 of changed is set or when changed masked with 0x11 is
                // not 16. For example, changed 16 gives 0 and 16, so the group is skipped, while
                // 17 forces it to run.
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    for (entity in state.labels) {
                        val selected = state.composeSelectedLabelIds.contains(entity.id)
                        // The non-short-circuit or runs both checks on every pass; each changed
                        // call compares and stores a value in its own slot, so skipping one would
                        // shift the slots read on the next pass.
                        val invalid = composer.changed(callback) or composer.changedInstance(entity)
                        // Reuses the stored handler unless the callback or the label entity
                        // changed or nothing was stored yet; a new handler is written back into
                        // the same slot position.
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = NoteEditorKtExternalSyntheticLambda23(callback, entity, 1)
                            composer.updateRememberedValue(onClick)
                        }
                        TagChipsKt.ComposeTagChip(entity, selected, onClick as Function0<Unit>, composer, 0)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            1 -> {
                val wrapper = scope as SingleChoiceSegmentedButtonScopeWrapper
                val composer = composerArg as ComposerImpl
                var changed = changedArg as Int
                // If changed masked with 6 is 0, it ORs in 4 when the wrapper differs from the
                // last pass and 2 when it is the same, so the later mask always sees an answer for
                // the scope.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.changed(wrapper)) 4 else 2)
                }
                // With the scope bits added, the mask widens to 0x13 and the skip value to 18. For
                // example, 2 or 16 gives 18 and skips, while 4 or 16 gives 20 and runs.
                if (composer.shouldExecute(changed and 1, (changed and 0x13) != 18)) {
                    // Draws one button per HealthSection entry in declaration order. The index and
                    // the entry count go to itemShape, which gives the first and last buttons
                    // their outer corners.
                    HealthSection.entries.forEachIndexed { index, section ->
                        val selected = state.healthSection == section
                        val callbackChanged = composer.changed(callback)
                        // Keyed on the section's ordinal plus the callback, so a handler is
                        // rebuilt only when either of them differs from the previous pass.
                        val invalid = composer.changed(section.ordinal) or callbackChanged
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = AskScreenKtExternalSyntheticLambda29(18, callback, section)
                            composer.updateRememberedValue(onClick)
                        }
                        // changed masked with 0xe passes only the scope bits on to
                        // SegmentedButton.
                        SegmentedButtonKt.SegmentedButton(
                            wrapper,
                            selected,
                            onClick as Function0<Unit>,
                            SegmentedButtonDefaults.itemShape(index, HealthSection.entries.size, composer),
                            null,
                            false,
                            null,
                            null,
                            null,
                            AskScreenKt.`_lambda$_1897750030`,
                            Utils_jvmKt.rememberComposableLambda(
                                -1341739968,
                                `StringsKt__StringsKt$$ExternalSyntheticLambda1`(section, 12),
                                composer,
                            ),
                            composer,
                            changed and 0xe,
                        )
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            2 -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    TagChipsKt.GeneratedGranularitySwitch(state.generatedGranularity, callback, composer, 0)
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            3 -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // This chip is selected only when the stored provider is exactly LITERT.
                    val litertSelected = state.settings.receiptScanProvider == TextGenerationProvider.LITERT
                    val callbackChanged = composer.changed(callback)
                    var onLitert = composer.rememberedValue()
                    if (callbackChanged || onLitert === empty) {
                        onLitert = ExpenseLogKtExternalSyntheticLambda18(callback, 6)
                        composer.updateRememberedValue(onLitert)
                    }
                    ChipKt.FilterChip(
                        litertSelected, onLitert as Function0<Unit>, AskScreenKt.`_lambda$_1424376107`, null, false,
                        null, null, null, null, null, composer, 384, 4088,
                    )
                    // Both chips read the same setting, so at most one is selected; a provider
                    // that is neither of the two leaves both unselected.
                    val ollamaSelected = state.settings.receiptScanProvider == TextGenerationProvider.OLLAMA
                    // The callback is checked a second time because each changed call takes its
                    // own slot; reusing the first result would put the second handler's slots out
                    // of step.
                    val callbackChangedAgain = composer.changed(callback)
                    var onOllama = composer.rememberedValue()
                    if (callbackChangedAgain || onOllama === empty) {
                        onOllama = ExpenseLogKtExternalSyntheticLambda18(callback, 7)
                        composer.updateRememberedValue(onOllama)
                    }
                    ChipKt.FilterChip(
                        ollamaSelected, onOllama as Function0<Unit>, AskScreenKt.`_lambda$_516193908`, null, false,
                        null, null, null, null, null, composer, 384, 4088,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            4 -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    for (entity in state.labels) {
                        val editingLabelId = state.editingLabelId
                        val id = entity.id
                        // A chip shows as being edited only when editingLabelId is non-null and
                        // equals this entity's id; while it is null, no chip does.
                        val editing = editingLabelId != null && editingLabelId == id
                        val invalid = composer.changed(callback) or composer.changedInstance(entity)
                        var onClick = composer.rememberedValue()
                        if (invalid || onClick === empty) {
                            onClick = NoteEditorKtExternalSyntheticLambda23(callback, entity, 2)
                            composer.updateRememberedValue(onClick)
                        }
                        TagChipsKt.TagChip(entity, editing, onClick as Function0<Unit>, composer, 0)
                    }
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                val composer = composerArg as ComposerImpl
                val changed = changedArg as Int
                if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
                    // Passes the stored notification setting and the callback through unchanged.
                    TagChipsKt.AskCompletionNotificationToggle(
                        state.settings.askCompletionNotificationEnabled,
                        callback,
                        composer,
                        0,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
