/*
 * Comparator that orders elements by a Comparable key taken from each one through a stored
 * selector, ascending for id 0 and descending for any other id.
 */
package com.sytetro.lite.semantic;

import androidx.room.RoomRawQuery$$ExternalSyntheticLambda0;

import java.util.Comparator;

public final class BroadScanSelectionKt$selectBroadScanCandidates$$inlined$compareBy$1 implements Comparator {
    public final /* synthetic */ int $r8$classId;
    public final /* synthetic */ RoomRawQuery$$ExternalSyntheticLambda0 $selector;

    public BroadScanSelectionKt$selectBroadScanCandidates$$inlined$compareBy$1(RoomRawQuery$$ExternalSyntheticLambda0 selector, int i) {
        this.$r8$classId = i;
        this.$selector = selector;
    }

    @Override
    public final int compare(Object t, Object t2) {
        Comparable other;
        // The selector runs once per argument on every comparison, so an expensive key is
        // recomputed each time two elements are compared.
        switch (this.$r8$classId) {
            case 0:
                RoomRawQuery$$ExternalSyntheticLambda0 selector = this.$selector;
                Comparable comparable2 = (Comparable) selector.invoke(t);
                other = (Comparable) selector.invoke(t2);
                // With keys 3 for t and 5 for t2 this returns a negative value, placing t first;
                // the default branch returns a positive value for the same pair.
                return comparable2.compareTo(other);
            default:
                // Descending order: compare the second value against the first
                RoomRawQuery$$ExternalSyntheticLambda0 descendingSelector = this.$selector;
                Comparable comparable = (Comparable) descendingSelector.invoke(t2);
                other = (Comparable) descendingSelector.invoke(t);
                return comparable.compareTo(other);
        }
    }
}
