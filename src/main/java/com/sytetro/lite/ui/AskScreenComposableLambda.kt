package com.sytetro.lite.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

// Composable lambda bodies used by AskScreen, picked by id: the History section header and the
// labels of its buttons.
class AskScreenComposableLambda(private val id: Int) : @Composable (Any?) -> Unit {
	/**
	 * p1 is the content scope, which no body reads. Every branch returns Unit.
	 */
	@Composable
	override fun invoke(p1: Any?) {
		// id picks the body. Ids 0 to 28 each show one fixed text. Any other id, negatives
		// included, falls to else and shows "Cancel".
		when (id) {
			0 -> {
				// Id 0 is the only body that draws SectionHeader instead of Text.
				SectionHeader("History")
			}
			1 -> {
				// The text is a literal that is fixed per id. Nothing in p1 changes which
				// label an id shows.
				Text("Rotate key")
			}
			2 -> {
				// "Delete" is also the text for ids 9, 16, 24, 27 and 28. Each id is a
				// separate body, so changing the text here leaves the others as they are.
				Text("Delete")
			}
			3 -> {
				Text("Edit permissions and expiry")
			}
			4 -> {
				Text("Create caller & show key")
			}
			5 -> {
				Text("Copy key")
			}
			6 -> {
				Text("Done")
			}
			7 -> {
				Text("Rotate")
			}
			8 -> {
				// "Cancel" is also the text for ids 10, 12, 17, 25 and the else branch. Each
				// is edited on its own.
				Text("Cancel")
			}
			9 -> {
				Text("Delete")
			}
			10 -> {
				Text("Cancel")
			}
			11 -> {
				Text("Save permissions")
			}
			12 -> {
				Text("Cancel")
			}
			13 -> {
				Text("Restart now")
			}
			14 -> {
				Text("Allow background network")
			}
			15 -> {
				Text("Never mind")
			}
			16 -> {
				Text("Delete")
			}
			17 -> {
				Text("Cancel")
			}
			18 -> {
				Text("Ask again")
			}
			19 -> {
				Text("Ask")
			}
			20 -> {
				Text("Copy answer")
			}
			21 -> {
				Text("Scan notes")
			}
			22 -> {
				Text("Discard changes")
			}
			23 -> {
				Text("Stay")
			}
			24 -> {
				Text("Delete")
			}
			25 -> {
				Text("Cancel")
			}
			26 -> {
				Text("Save budget")
			}
			27 -> {
				Text("Delete")
			}
			28 -> {
				Text("Delete")
			}
			else -> {
				// Reached for every id above 28 or below 0, so an id that is out of range still
				// renders a "Cancel" label instead of failing.
				Text("Cancel")
			}
		}
	}
}
