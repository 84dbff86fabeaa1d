/*
 * Wraps a label and a callback as a no-argument function, so a caller can later fire the callback
 * with that label's id.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.data.LabelEntity

class ExternalSyntheticLambda23(
    val onLabel: (Long?) -> Unit,
    val label: LabelEntity,
    val id: Int
) : Function0<Unit> {
    // Every variant hands the label's id to the callback.
    override fun invoke() {
        // Any id other than 0 or 1 falls to the else branch, so no value of id fails or changes
        // the outcome.
        when (id) {
            0 -> {
                val labelId = label.id
                onLabel(labelId)
            }
            1 -> {
                val labelId = label.id
                onLabel(labelId)
            }
            else -> {
                val labelId = label.id
                onLabel(labelId)
            }
        }
    }
}
