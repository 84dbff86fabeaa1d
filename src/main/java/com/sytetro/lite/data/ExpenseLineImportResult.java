/*
 * Immutable tally of one expense-line import: expenses imported, duplicates skipped, and sets and
 * items created along the way. Value equality covers all four counts, so two results with the same
 * numbers are interchangeable in sets, maps and test assertions.
 */
package com.sytetro.lite.data;

public final class ExpenseLineImportResult {
    public final int createdItems;
    public final int createdSets;
    public final int importedExpenses;
    public final int skippedDuplicateExpenses;

    /**
     * Arguments run imported, skipped, sets, items, which is not the order the fields are declared
     * in, so pass them by meaning and not by field position.
     */
    public ExpenseLineImportResult(int importedExpenses, int skippedDuplicateExpenses, int createdSets,
            int createdItems) {
        this.importedExpenses = importedExpenses;
        this.skippedDuplicateExpenses = skippedDuplicateExpenses;
        this.createdSets = createdSets;
        this.createdItems = createdItems;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ExpenseLineImportResult)) {
            return false;
        }
        ExpenseLineImportResult expenseLineImportResult = (ExpenseLineImportResult) obj;
        // Counts are compared in constructor order, and the first one that differs ends the check
        // with false.
        if (this.importedExpenses != expenseLineImportResult.importedExpenses) {
            return false;
        }
        if (this.skippedDuplicateExpenses != expenseLineImportResult.skippedDuplicateExpenses) {
            return false;
        }
        if (this.createdSets != expenseLineImportResult.createdSets) {
            return false;
        }
        return this.createdItems == expenseLineImportResult.createdItems;
    }

    @Override
    public final int hashCode() {
        // Folds the counts in the order imported, skipped, sets, items with multiplier 31; for 1,
        // 2, 3, 4 this gives ((1*31+2)*31+3)*31+4 = 31810.
        return Integer.hashCode(this.createdItems) + (Integer.hashCode(this.createdSets) + (Integer.hashCode(this.skippedDuplicateExpenses) + Integer.hashCode(this.importedExpenses) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        int imported = this.importedExpenses;
        int skipped = this.skippedDuplicateExpenses;
        int sets = this.createdSets;
        int items = this.createdItems;
        StringBuilder sb = new StringBuilder("ExpenseLineImportResult(importedExpenses=");
        sb.append(imported);
        sb.append(", skippedDuplicateExpenses=");
        sb.append(skipped);
        sb.append(", createdSets=");
        sb.append(sets);
        sb.append(", createdItems=");
        sb.append(items);
        sb.append(")");
        return sb.toString();
    }
}
