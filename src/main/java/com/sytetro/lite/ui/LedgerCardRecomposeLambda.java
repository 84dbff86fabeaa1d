package com.sytetro.lite.ui;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.ComposerImpl;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda: each time this scope recomposes, it calls LedgerCard again with the same
 * captured modifier, color, content and defaults.
 */
public final class LedgerCardRecomposeLambda implements Function2 {

    public final int $$changed;
    public final int $$default;
    public final ComposableLambdaImpl $content;
    public final long $containerColor;
    public final Modifier $modifier;

    public LedgerCardRecomposeLambda(Modifier modifier, long containerColor, ComposableLambdaImpl content,
            int changed, int defaults) {
        $modifier = modifier;
        $containerColor = containerColor;
        $content = content;
        $$changed = changed;
        $$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj1) {
        ComposerImpl composer = (ComposerImpl) obj;
        // Setting bit 0 marks the call as forced. updateChangedFlags then turns the flags into the
        // form the callee expects.
        TagChipsKt.LedgerCard_3IgeMak
        (
            $modifier,
            $containerColor,
            $content,
            composer,
            AnchoredGroupPath.updateChangedFlags($$changed | 1),
            $$default
        );
        return Unit.INSTANCE;
    }
}
