/*
 * Calls onSelect with the fixed index each time it is invoked.
 */
package com.sytetro.lite.ui

class NotesScreenLambda20(
    private val onSelect: (Int) -> Unit,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        onSelect(index)
    }
}
