/*
 * Immutable tally of one health import, counting imported and skipped step days and imported and
 * skipped calorie entries. Equality, hashing and the text form all use the same four counts, so
 * equal results always hash alike.
 */
package com.sytetro.lite.data;

public final class LedgerHealthImportResult {
    public final int importedCalorieEntries;
    public final int importedStepDays;
    public final int skippedCalorieEntries;
    public final int skippedStepDays;

    /**
     * Step-day counts come first, then calorie counts, each as imported followed by skipped; this
     * is not the order the fields are declared in.
     */
    public LedgerHealthImportResult(int importedStepDays, int skippedStepDays, int importedCalorieEntries,
            int skippedCalorieEntries) {
        this.importedStepDays = importedStepDays;
        this.skippedStepDays = skippedStepDays;
        this.importedCalorieEntries = importedCalorieEntries;
        this.skippedCalorieEntries = skippedCalorieEntries;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof LedgerHealthImportResult)) {
            return false;
        }
        LedgerHealthImportResult ledgerHealthImportResult = (LedgerHealthImportResult) obj;
        // Counts are compared in constructor order, and the first one that differs ends the check
        // with false.
        if (this.importedStepDays != ledgerHealthImportResult.importedStepDays) {
            return false;
        }
        if (this.skippedStepDays != ledgerHealthImportResult.skippedStepDays) {
            return false;
        }
        if (this.importedCalorieEntries != ledgerHealthImportResult.importedCalorieEntries) {
            return false;
        }
        return this.skippedCalorieEntries == ledgerHealthImportResult.skippedCalorieEntries;
    }

    @Override
    public final int hashCode() {
        // Folds importedStepDays, skippedStepDays, importedCalorieEntries and
        // skippedCalorieEntries with multiplier 31; 5, 0, 2, 1 gives ((5*31+0)*31+2)*31+1 =
        // 149018.
        return Integer.hashCode(this.skippedCalorieEntries) + (Integer.hashCode(this.importedCalorieEntries) + (Integer.hashCode(this.skippedStepDays) + Integer.hashCode(this.importedStepDays) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        // Counts are copied to locals, then appended in constructor order as
        // LedgerHealthImportResult(name=value, ...).
        int importedSteps = this.importedStepDays;
        int skippedSteps = this.skippedStepDays;
        int importedCalories = this.importedCalorieEntries;
        int skippedCalories = this.skippedCalorieEntries;
        StringBuilder sb = new StringBuilder("LedgerHealthImportResult(importedStepDays=");
        sb.append(importedSteps);
        sb.append(", skippedStepDays=");
        sb.append(skippedSteps);
        sb.append(", importedCalorieEntries=");
        sb.append(importedCalories);
        sb.append(", skippedCalorieEntries=");
        sb.append(skippedCalories);
        sb.append(")");
        return sb.toString();
    }
}
