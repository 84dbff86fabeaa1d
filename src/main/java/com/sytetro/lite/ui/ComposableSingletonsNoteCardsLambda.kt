/*
 * Holds fixed composable lambdas for the note and calorie screens, such as dialog titles and
 * messages, icon buttons, field labels and placeholders, and exposes each one through a getter.
 * Every lambda is built once, when the object is first accessed. Each getter hands back that same
 * instance on every call, so a screen that passes it into a slot gets an identical reference on
 * every recomposition. Apart from the outdent tint, the text and icons are set here, so changing
 * wording means editing these literals.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.FormatIndentDecrease
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.AttachMoney
import androidx.compose.material.icons.filled.AutoAwesome
import androidx.compose.material.icons.filled.ChevronLeft
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.EditNote
import androidx.compose.material.icons.filled.Send
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Undo
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Static composable content slots used by the note card screens.
internal object ComposableSingletonsNoteCardsLambda {

    /**
     * Title slot for the note deletion confirmation. The matching message is deleteNoteText
     * further down.
     */
    private var deleteNoteTitle: @Composable () -> Unit = {
        Text("Delete note?")
    }

    /**
     * Title and message for the calorie entry deletion dialog. They are kept as two lambdas so
     * each can fill its own dialog slot.
     */
    private var deleteCalorieEntryTitle: @Composable () -> Unit = {
        Text("Delete calorie entry?")
    }

    private var deleteCalorieEntryText: @Composable () -> Unit = {
        Text("This removes the entry from your calorie log.")
    }

    /**
     * Month navigation arrows. Their content descriptions are what accessibility services read for
     * these otherwise unlabeled icon buttons.
     */
    private var previousMonthIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ChevronLeft, "Previous month")
    }

    private var nextMonthIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ChevronRight, "Next month")
    }

    /**
     * Uses the default Icon size, which material3 sets to 24dp, unlike the share and delete icons
     * that force 20dp.
     */
    private var logExpenseIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.AttachMoney, "Log expense")
    }

    private var newNoteIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.EditNote, "New note")
    }

    private var reviewLedgerRestoreTitle: @Composable () -> Unit = {
        Text("Review ledger restore")
    }

    private var backToNotesIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.ArrowBack, "Back to notes")
    }

    private var undoNoteChangeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Undo, "Undo last note change")
    }

    /**
     * Renders nothing at all. It can fill a slot that requires a composable but should show no
     * content.
     */
    private var emptyContent: @Composable () -> Unit = {
    }

    private var deleteNoteText: @Composable () -> Unit = {
        Text("This removes the note and marks dependent summaries for rebuild.")
    }

    /**
     * The 20dp modifier shrinks this icon below the default 24dp, and deleteNoteIcon uses the same
     * size, so the two card actions stay the same size.
     */
    private var shareNoteIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Share, "Share note as PDF", Modifier.size(20.dp))
    }

    private var deleteNoteIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Delete, "Delete note", Modifier.size(20.dp))
    }

    private var titleLabel: @Composable () -> Unit = {
        Text("Title")
    }

    private var tagLabel: @Composable () -> Unit = {
        Text("Tag")
    }

    /**
     * Passes a null content description, so accessibility services treat the icon as decorative.
     * The label has to come from surrounding text. At 18dp it is smaller than the card action
     * icons.
     */
    private var addIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Add, null, Modifier.size(18.dp))
    }

    /**
     * Also decorative, with a null description and the default size.
     */
    private var autoAwesomeIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.AutoAwesome, null)
    }

    private var actOnNoteTitle: @Composable () -> Unit = {
        Text("Act on this note")
    }

    /**
     * Shows the same sentence as instructionPlaceholder, but the two are separate instances.
     * Editing one string does not change the other.
     */
    private var actPlaceholder: @Composable () -> Unit = {
        Text("e.g. extract workout data, bullet points, translate…")
    }

    private var dateFormatHint: @Composable () -> Unit = {
        Text("Use MM/DD/YYYY")
    }

    /**
     * Has the same wording as newTagText. Keep both in mind when renaming the tag dialog.
     */
    private var newTagTitle: @Composable () -> Unit = {
        Text("New tag")
    }

    private var tagNameLabel: @Composable () -> Unit = {
        Text("Tag name")
    }

    private var datePlaceholder: @Composable () -> Unit = {
        Text("MM/DD/YYYY")
    }

    private var bodyLabel: @Composable () -> Unit = {
        Text("Body")
    }

    private var instructionLabel: @Composable () -> Unit = {
        Text("Instruction (optional)")
    }

    /**
     * This is the placeholder for the optional instruction field, and it repeats the text of
     * actPlaceholder.
     */
    private var instructionPlaceholder: @Composable () -> Unit = {
        Text("e.g. extract workout data, bullet points, translate…")
    }

    private var actIcon: @Composable () -> Unit = {
        Icon(Icons.Filled.Send, "Act")
    }

    private var newTagText: @Composable () -> Unit = {
        Text("New tag")
    }

    /**
     * The tint is read from MaterialTheme when the lambda runs, not when the object is built. The
     * icon therefore follows whatever theme surrounds the call site. The AutoMirrored variant
     * flips horizontally in right-to-left layouts.
     */
    private var outdentIcon: @Composable () -> Unit = {
        Icon(
            Icons.AutoMirrored.Filled.FormatIndentDecrease,
            "Outdent",
            tint = MaterialTheme.colorScheme.onSurfaceVariant
        )
    }

    /**
     * Returns the stored reference rather than building a new lambda, so repeated calls yield the
     * same object.
     */
    fun getDeleteNoteTitle(): @Composable () -> Unit {
        return deleteNoteTitle
    }

    fun getDeleteCalorieEntryTitle(): @Composable () -> Unit {
        return deleteCalorieEntryTitle
    }

    fun getDeleteCalorieEntryText(): @Composable () -> Unit {
        return deleteCalorieEntryText
    }

    fun getPreviousMonthIcon(): @Composable () -> Unit {
        return previousMonthIcon
    }

    fun getNextMonthIcon(): @Composable () -> Unit {
        return nextMonthIcon
    }

    fun getLogExpenseIcon(): @Composable () -> Unit {
        return logExpenseIcon
    }

    fun getNewNoteIcon(): @Composable () -> Unit {
        return newNoteIcon
    }

    fun getReviewLedgerRestoreTitle(): @Composable () -> Unit {
        return reviewLedgerRestoreTitle
    }

    fun getBackToNotesIcon(): @Composable () -> Unit {
        return backToNotesIcon
    }

    fun getUndoNoteChangeIcon(): @Composable () -> Unit {
        return undoNoteChangeIcon
    }

    /**
     * Gives callers the shared no-op lambda, so they need not allocate their own empty block.
     */
    fun getEmptyContent(): @Composable () -> Unit {
        return emptyContent
    }

    fun getDeleteNoteText(): @Composable () -> Unit {
        return deleteNoteText
    }

    fun getShareNoteIcon(): @Composable () -> Unit {
        return shareNoteIcon
    }

    fun getDeleteNoteIcon(): @Composable () -> Unit {
        return deleteNoteIcon
    }

    fun getTitleLabel(): @Composable () -> Unit {
        return titleLabel
    }

    fun getTagLabel(): @Composable () -> Unit {
        return tagLabel
    }

    fun getAddIcon(): @Composable () -> Unit {
        return addIcon
    }

    fun getAutoAwesomeIcon(): @Composable () -> Unit {
        return autoAwesomeIcon
    }

    fun getActOnNoteTitle(): @Composable () -> Unit {
        return actOnNoteTitle
    }

    fun getActPlaceholder(): @Composable () -> Unit {
        return actPlaceholder
    }

    fun getDateFormatHint(): @Composable () -> Unit {
        return dateFormatHint
    }

    fun getNewTagTitle(): @Composable () -> Unit {
        return newTagTitle
    }

    fun getTagNameLabel(): @Composable () -> Unit {
        return tagNameLabel
    }

    fun getDatePlaceholder(): @Composable () -> Unit {
        return datePlaceholder
    }

    fun getBodyLabel(): @Composable () -> Unit {
        return bodyLabel
    }

    fun getInstructionLabel(): @Composable () -> Unit {
        return instructionLabel
    }

    fun getInstructionPlaceholder(): @Composable () -> Unit {
        return instructionPlaceholder
    }

    fun getActIcon(): @Composable () -> Unit {
        return actIcon
    }

    fun getNewTagText(): @Composable () -> Unit {
        return newTagText
    }

    /**
     * Returns the single outdent lambda. Its colour still depends on the theme active where it is
     * invoked.
     */
    fun getOutdentIcon(): @Composable () -> Unit {
        return outdentIcon
    }
}
