package com.sytetro.lite.semantic;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * totalCalories is computed once from items and is not part of equality.
 */
public final class CalorieEstimate {
    public final CalorieEstimateSource source;
    public final int totalCalories;
    public final ArrayList items;

    /**
     * The total is summed once here, so later changes to items are not reflected in it. For
     * example, items of 120 and 80 give 200, and an empty list gives 0. The int sum wraps on
     * overflow.
     */
    public CalorieEstimate(ArrayList items, CalorieEstimateSource source) {
        this.items = items;
        this.source = source;
        int i = 0;
        Iterator it = items.iterator();
        while (it.hasNext()) {
            i += ((CalorieEstimateItem) it.next()).calories;
        }
        this.totalCalories = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj instanceof CalorieEstimate) {
            CalorieEstimate calorieEstimate = (CalorieEstimate) obj;
            // Only items and source decide equality, because totalCalories comes from items at
            // construction.
            if (this.items.equals(calorieEstimate.items) && this.source == calorieEstimate.source) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return this.source.hashCode() + (this.items.hashCode() * 31);
    }

    @Override
    public final String toString() {
        return "CalorieEstimate(items=" + this.items + ", source=" + this.source + ")";
    }
}
