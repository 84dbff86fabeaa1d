package com.sytetro.lite.ui

import androidx.compose.foundation.layout.SizeKt
import androidx.compose.foundation.lazy.LazyItemScopeImpl
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.Shapes
import androidx.compose.material3.ShapesKt
import androidx.compose.material3.SurfaceKt
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.internal.Utils_jvmKt
import com.sytetro.lite.data.NoteWithLabels
import kotlin.jvm.internal.Lambda

// Lazy list item for one created note, wrapped in a surface card.
@Suppress("unused", "UNUSED_PARAMETER")
class NotesItemContent(
    private val items: List<NoteWithLabels>,
    private val stateInlined: LedgerUiState,
    private val viewModeInlined: NotesViewMode,
    private val onSelectCreatedNoteInlined: Function1<Any?, Unit>,
    private val onDeleteInlined: Function1<Any?, Unit>,
    private val onEditInlined: Function1<Any?, Unit>,
    private val onShareNoteInlined: Function1<Any?, Unit>,
) : Lambda<Unit>(4), Function4<LazyItemScopeImpl, Int, ComposerImpl, Int, Unit> {
    override fun invoke(itemScope: LazyItemScopeImpl, index: Int, composer: ComposerImpl, changed: Int): Unit {
        var flags: Int

        // When the caller gave no state for itemScope (bits 1–2 clear), ask the composer: 4 means
        // changed, 2 means same.
        if ((changed and 6) == 0) {

            flags = (if (composer.changed(itemScope)) 4 else 2) or changed
        } else {

            flags = changed
        }

        // The same is done for index in bits 4–5, where 32 means changed and 16 means same.
        if ((changed and 0x30) == 0) {

            flags = flags or (if (composer.changed(index)) 32 else 16)
        }

        // 0x93 masked to 146 means both inputs are known unchanged and no force is set, so the
        // whole item is skipped.
        val shouldExecute = composer.shouldExecute(flags and 1, (flags and 0x93) != 146)

        if (!shouldExecute) {

            composer.skipToGroupEnd()

            return Unit
        }

        // index must be within items or this throws.
        val noteWithLabels = items[index]

        composer.startReplaceGroup(1421927735)

        val selectedNoteId = stateInlined.selectedNoteId

        val id = noteWithLabels.note.id

        // A null selectedNoteId selects nothing; otherwise selection is a match on note id.
        val selected = selectedNoteId != null && selectedNoteId == id

        // animateItem animates this item when its place in the list changes.
        val modifierAnimateItem = with(itemScope) { SizeKt.FillWholeMaxWidth.animateItem() }

        val medium = (composer.consume(ShapesKt.LocalShapes) as Shapes).medium

        val surfaceContainerLow = (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).surfaceContainerLow

        val onEdit = onEditInlined

        val onShareNote = onShareNoteInlined

        val viewMode = viewModeInlined

        val onSelectCreatedNote = onSelectCreatedNoteInlined

        val onDelete = onDeleteInlined

        val rememberComposableLambda = Utils_jvmKt.rememberComposableLambda(-2036303958, NotesCreatedNoteContent(noteWithLabels, viewMode, selected, onSelectCreatedNote, onDelete, onEdit, onShareNote), composer)

        SurfaceKt.Surface_T9BRK9s(modifierAnimateItem, medium, surfaceContainerLow, 0L, 0.0f, 0.0f, null, rememberComposableLambda, composer, 12582912, 120)

        // Closes the replace group started above; the start and the end must stay paired.
        composer.end(false)

        return Unit
    }
}
