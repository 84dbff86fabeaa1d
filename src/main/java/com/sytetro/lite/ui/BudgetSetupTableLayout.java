/*
 * Fixed float sizes for the budget setup table's columns and the gaps between them.
 */
package com.sytetro.lite.ui;

public abstract class BudgetSetupTableLayout {
    public static final float autoColumnWidth = 36;
    public static final float budgetColumnWidth = 64;
    public static final float columnSpacing = 8;
    public static final float dragColumnWidth = 24;
}
