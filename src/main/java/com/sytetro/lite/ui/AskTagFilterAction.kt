/*
 * Click handler that hands the captured label's id to the toggle callback, whose parameter also
 * accepts null.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.LabelEntity

private class AskTagFilterAction(
    private val onToggleLabel: (Long?) -> Unit,
    private val label: LabelEntity
) : () -> Unit {
    override fun invoke() {
        val labelId = label.id
        onToggleLabel(labelId)
    }
}
