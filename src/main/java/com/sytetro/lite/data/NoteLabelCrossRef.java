package com.sytetro.lite.data;

import androidx.compose.animation.Scale$$ExternalSyntheticOutline0;
import androidx.work.Constraints$$ExternalSyntheticOutline0;

/**
 * Links one note to one label. Equality needs both ids to match.
 */
public final class NoteLabelCrossRef {
    public final long labelId;
    public final long noteId;

    public NoteLabelCrossRef(long noteId, long labelId) {
        this.noteId = noteId;
        this.labelId = labelId;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NoteLabelCrossRef)) {
            return false;
        }
        NoteLabelCrossRef noteLabelCrossRef = (NoteLabelCrossRef) obj;
        if (this.noteId != noteLabelCrossRef.noteId) {
            return false;
        }
        return this.labelId == noteLabelCrossRef.labelId;
    }

    @Override
    public final int hashCode() {
        // noteId is weighted by 31, so swapped ids hash apart. For example, note 1 with label 2
        // gives 2 + 31 = 33, and note 2 with label 1 gives 1 + 62 = 63.
        return Long.hashCode(this.labelId) + Long.hashCode(this.noteId) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder m = Scale$$ExternalSyntheticOutline0.m_2(this.noteId, "NoteLabelCrossRef(noteId=", ", labelId=");
        return Constraints$$ExternalSyntheticOutline0.m(this.labelId, ")", m);
    }
}
