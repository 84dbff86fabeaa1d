/*
 * Keeps the theme name in a process-wide state flow that starts as "ledger"; code writes _theme
 * and observes the read-only theme.
 */
package com.sytetro.lite.ui;

import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/**
 * Process-wide theme selection.
 */
public abstract class ThemeManager {
    public static final MutableStateFlow<String> _theme =
            StateFlowKt.MutableStateFlow("ledger");
    public static final StateFlow<String> theme = FlowKt.asStateFlow(_theme);
}
