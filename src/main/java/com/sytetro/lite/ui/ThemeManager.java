package com.sytetro.lite.ui;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.ReadonlyStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;

/**
 * Process-wide theme selection.
 */
public abstract class ThemeManager {
    /**
     * Starts as "ledger". Only this field writes the theme, and readers get the read-only view
     * below.
     */
    public static final StateFlowImpl _theme =
            FlowKt.MutableStateFlow("ledger");
    public static final ReadonlyStateFlow theme = new ReadonlyStateFlow(_theme, null);
}
