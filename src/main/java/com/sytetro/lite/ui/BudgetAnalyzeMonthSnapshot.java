package com.sytetro.lite.ui;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Value snapshot of one month's budget sets and spend per category id. Equality and hash come from
 * the contents of both collections, not their identity.
 */
public final class BudgetAnalyzeMonthSnapshot {
    public final ArrayList sets;
    public final LinkedHashMap spendByCategoryId;

    public BudgetAnalyzeMonthSnapshot(ArrayList sets, LinkedHashMap spendByCategoryId) {
        this.sets = sets;
        this.spendByCategoryId = spendByCategoryId;
    }

    @Override
    public final boolean equals(Object other) {
        if (this != other) {
            if (other instanceof BudgetAnalyzeMonthSnapshot) {
                BudgetAnalyzeMonthSnapshot snapshot = 
                        (BudgetAnalyzeMonthSnapshot) other;
                if (sets.equals(snapshot.sets)
                        && spendByCategoryId.equals(
                                snapshot.spendByCategoryId)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    /**
     * Returns the held list itself, so changes made through it also change this snapshot's
     * equality and hash.
     */
    public final List getSets() {
        return this.sets;
    }

    @Override
    public final int hashCode() {
        // Hash is sets.hashCode() * 31 + spendByCategoryId.hashCode().
        int i = this.sets.hashCode() * 31;
        return this.spendByCategoryId.hashCode() + i;
    }

    @Override
    public final String toString() {
        return "BudgetAnalyzeMonthSnapshot(sets=" + 
                this.sets + 
                ", spendByCategoryId=" + 
                this.spendByCategoryId + 
                ")";
    }
}
