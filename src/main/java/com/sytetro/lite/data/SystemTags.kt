/*
 * Reports whether a note has any label whose normalizedName is exactly "scratch".
 */
package com.sytetro.lite.data

internal fun NoteWithLabels.hasScratchTag(): Boolean {
    if (labels.isEmpty()) {
        return false
    }
    return labels.any(LabelEntity::isScratchTag)
}

fun LabelEntity.isScratchTag(): Boolean {
    return normalizedName == "scratch"
}
