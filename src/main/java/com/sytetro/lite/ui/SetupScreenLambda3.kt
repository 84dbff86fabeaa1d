/*
 * Holds four Compose content bodies, chosen by classId, each taking a Composer and an int of
 * change flags and casting the three captured values to its own types. Each body draws only when
 * the composer's shouldExecute check passes; otherwise it calls skipToGroupEnd so the group is
 * skipped. Body 0 draws two outlined buttons for corpus transfer, body 1 a NeedsReviewCard for
 * draft expenses, body 2 one filter chip per reference module, and the default body an expandable
 * diagnostics card. Click handlers are cached in the composition and rebuilt only when their
 * inputs change.
 */
package com.sytetro.lite.ui

import androidx.compose.material3.FilterChip
import androidx.compose.material3.OutlinedButton
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import com.sytetro.lite.data.ReferenceModuleWithFields

class SetupScreenLambda3(
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val classId: Int
) : (Any, Any, Any) -> Any {

    /**
     * Reorders its arguments so that subtitle, uiState and expanded land in first, second and
     * third, where the default branch reads them; classId 3 has no branch of its own and falls to
     * that default.
     */
    constructor(subtitle: String, expanded: MutableState<Boolean>, uiState: LedgerUiState) : this(subtitle, uiState, expanded, 3)

    override fun invoke(obj: Any, obj2: Any, obj3: Any): Any {
        when (classId) {
            0 -> {
                val onDone = first as () -> Unit
                val uiState = second as LedgerUiState
                val mustScanBeforeSyncTransport = third as MutableState<Boolean>
                // obj3 carries the change flags; its low bit and whether the masked flags differ
                // from 16 decide in shouldExecute whether this body draws or skips.
                if ((obj2 as Composer).shouldExecute((obj3 as Int) and 1, (obj3 and 17) != 16)) {
                    // Both buttons are disabled while a corpus transfer is in progress; this first
                    // one calls onDone directly, with no cached wrapper.
                    OutlinedButton(
                        onDone,
                        modifier = null,
                        !uiState.isTransferringCorpus,
                        null,
                        null,
                    null,
                        null,
                        primaryTransferButtonContent,
                        obj2,
                        805306368,
                    506
                    )
                    // The second button's handler is cached per mustScanBeforeSyncTransport state
                    // object. It is rebuilt only when that object changes or nothing has been
                    // remembered yet, so later recompositions reuse the same handler instance.
                    val changed = obj2.changed(mustScanBeforeSyncTransport)
                    var rememberedValue = obj2.rememberedValue()
                    if (changed or (rememberedValue === Composer.Empty)) {
                        rememberedValue = SetupScreenLambda1(mustScanBeforeSyncTransport, 18)
                        obj2.updateRememberedValue(rememberedValue)
                    }
                    OutlinedButton(
                        rememberedValue as () -> Unit,
                        modifier = null,
                        !uiState.isTransferringCorpus,
                        null,
                        null,
                    null,
                        null,
                        scanFirstTransferButtonContent,
                        obj2,
                        805306368,
                    506
                    )
                } else {
                    obj2.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val uiState = first as BudgetUiState
                val recurring = second as List<*>
                val actions = third as RecurringUiActions
                if ((obj2 as Composer).shouldExecute((obj3 as Int) and 1, (obj3 and 17) != 16)) {
                    NeedsReviewCard(
                        uiState.draftExpenses,
                        recurring,
                        actions,
                        null,
                        obj2,
                        0
                    )
                } else {
                    obj2.skipToGroupEnd()
                }
                return Unit
            }
            2 -> {
                val modules = first as List<ReferenceModuleWithFields>
                val selectedId = second as ReferenceModuleWithFields?
                val onModuleClick = third as (ReferenceModuleWithFields) -> Unit
                if ((obj2 as Composer).shouldExecute((obj3 as Int) and 1, (obj3 and 17) != 16)) {
                    // Draws one chip per module in list order; a chip is selected when its module
                    // id equals the id of the selected entry.
                    for (module in modules) {
                        val selected = selectedId?.module?.id == module.module.id
                        // Remembered slots are used in loop order, one per module. Each chip's
                        // handler is rebuilt when onModuleClick or that module instance changes,
                        // and it binds the clicked module so the callback receives it.
                        val changed = obj2.changed(onModuleClick) or obj2.changedInstance(module)
                        var rememberedValue = obj2.rememberedValue()
                        if (changed or (rememberedValue === Composer.Empty)) {
                            rememberedValue = ReferenceScreenLambda6(onModuleClick, module, 0)
                            obj2.updateRememberedValue(rememberedValue)
                        }
                        FilterChip(
                            selected,
                            rememberedValue as () -> Unit,
                            rememberComposableLambda(-766420693, ReferenceScreenLambda3(module, 2), obj2),
                        null,
                        false,
                        null,
                        null,
                        null,
                            null,
                            null,
                            obj2,
                            384,
                        4088
                        )
                    }
                } else {
                    obj2.skipToGroupEnd()
                }
                return Unit
            }
            else -> {
                val subtitle = first as String
                val uiState = second as LedgerUiState
                val expanded = third as MutableState<Boolean>
                if ((obj2 as Composer).shouldExecute((obj3 as Int) and 1, (obj3 and 17) != 16)) {
                    // Reading the expanded state here makes this body recompose when it changes;
                    // the toggle handler is cached per state object in the same way as the
                    // transfer button's handler.
                    val value = expanded.value as Boolean
                    val changed = obj2.changed(expanded)
                    var rememberedValue = obj2.rememberedValue()
                    if (changed or (rememberedValue === Composer.Empty)) {
                        rememberedValue = SetupScreenLambda1(expanded, 29)
                        obj2.updateRememberedValue(rememberedValue)
                    }
                    ExpandableSectionCard(
                        "Advanced: summary diagnostics",
                        subtitle,
                        value,
                        rememberedValue as () -> Unit,
                        rememberComposableLambda(1910084820, AskScreenLambda13(uiState, 19), obj2),
                        obj2,
                        24582
                    )
                } else {
                    obj2.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
