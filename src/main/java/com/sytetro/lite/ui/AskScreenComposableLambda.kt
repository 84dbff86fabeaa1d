package com.sytetro.lite.ui

import androidx.compose.material3.Text__4IGK_g
import androidx.compose.runtime.ComposerImpl
import kotlin.jvm.functions.Function3

// Composable lambda bodies used by AskScreen, picked by id: the History section header and the
// labels of its buttons. Each body only runs when the composer says its inputs changed.
class AskScreenComposableLambda(private val id: Int) : Function3<Any?, Any?, Any?, Any?> {
	/**
	 * p2 must be the ComposerImpl and p3 the changed flags as a non-null Int. Any other type
	 * throws on the cast before anything renders. Every branch returns Unit.
	 */
	override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any {
		// id picks the body. Ids 0 to 28 each show one fixed text. Any other id, negatives
		// included, falls to else and shows "Cancel".
		when (id) {
			0 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				// The skip test reads only two bits of changed. Bit 0 goes in as the first
				// argument. The second argument is false only when bit 4 is set and bit 0 is
				// clear. For example, changed = 16 gives 16 and so false, while changed = 17 gives
				// 17, which is not 16, and so true.
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					// Id 0 is the only body that draws SectionHeader instead of Text. It passes
					// the same composer, so the skip rule above applies to it too.
					SectionHeader("History", composer, 6)
				} else {
					// When the body is not run, the composer still has to move past this lambda's
					// group. Leaving out this call would leave later groups out of step with what
					// the composer has recorded.
					composer.skipToGroupEnd()
				}
				return Unit
			}
			1 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					// The text is a literal that is fixed per id. Nothing in p1 or the composer
					// changes which label an id shows.
					Text__4IGK_g("Rotate key", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			2 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					// "Delete" is also the text for ids 9, 16, 24, 27 and 28. Each id is a
					// separate body, so changing the text here leaves the others as they are.
					Text__4IGK_g("Delete", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			3 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Edit permissions and expiry", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			4 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Create caller & show key", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			5 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Copy key", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			6 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Done", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			7 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Rotate", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			8 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					// "Cancel" is also the text for ids 10, 12, 17, 25 and the else branch. Each
					// is edited on its own.
					Text__4IGK_g("Cancel", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			9 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Delete", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			10 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Cancel", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			11 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Save permissions", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			12 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Cancel", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			13 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Restart now", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			14 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Allow background network", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			15 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Never mind", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			16 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Delete", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			17 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Cancel", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			18 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Ask again", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			19 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Ask", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			20 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Copy answer", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			21 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Scan notes", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			22 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Discard changes", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			23 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Stay", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			24 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Delete", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			25 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Cancel", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			26 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Save budget", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			27 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Delete", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			28 -> {
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Delete", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
			else -> {
				// Reached for every id above 28 or below 0, so an id that is out of range still
				// renders a "Cancel" label instead of failing.
				val composer = p2 as ComposerImpl
				val changed = p3 as Int
				if (composer.shouldExecute(changed and 1, (changed and 0x11) != 16)) {
					Text__4IGK_g("Cancel", null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 6, 0, 131070)
				} else {
					composer.skipToGroupEnd()
				}
				return Unit
			}
		}
	}
}
