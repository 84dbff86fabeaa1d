/*
 * Immutable value record tying an expense to a template with the template's cent amount and the
 * confirmed cent amount. The equals and hashCode methods use all four fields, so two instances
 * built from the same numbers match as map keys or list items. toString prints the fields in
 * constructor order.
 */
package com.sytetro.lite.ui;

public final class DraftDriftUi {
    public final long confirmedAmountCents;
    public final long expenseId;
    public final long templateAmountCents;
    public final long templateId;

    public DraftDriftUi(long expenseId, long templateId, long templateAmountCents, long confirmedAmountCents) {
        this.expenseId = expenseId;
        this.templateId = templateId;
        this.templateAmountCents = templateAmountCents;
        this.confirmedAmountCents = confirmedAmountCents;
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        // The instanceof test also turns away null before the cast.
        if (!(other instanceof DraftDriftUi)) {
            return false;
        }
        DraftDriftUi draftDriftUi = (DraftDriftUi) other;
        if (this.expenseId != draftDriftUi.expenseId) {
            return false;
        }
        if (this.templateId != draftDriftUi.templateId) {
            return false;
        }
        if (this.templateAmountCents != draftDriftUi.templateAmountCents) {
            return false;
        }
        return this.confirmedAmountCents == draftDriftUi.confirmedAmountCents;
    }

    @Override
    public final int hashCode() {
        // Combines the fields as ((expenseId*31 + templateId)*31 + templateAmountCents)*31 +
        // confirmedAmountCents, each term being Long.hashCode; int overflow simply wraps.
        return Long.hashCode(this.confirmedAmountCents)
                + (Long.hashCode(this.templateAmountCents) + (Long.hashCode(this.templateId) + Long.hashCode(this.expenseId) * 31) * 31) * 31;
    }

    @Override
    public final String toString() {
        StringBuilder m = new StringBuilder("DraftDriftUi(expenseId=");
        m.append(this.expenseId);
        m.append(", templateId=");
        m.append(this.templateId);
        m.append(", templateAmountCents=");
        m.append(this.templateAmountCents);
        m.append(", confirmedAmountCents=");
        m.append(this.confirmedAmountCents);
        m.append(")");
        return m.toString();
    }
}
