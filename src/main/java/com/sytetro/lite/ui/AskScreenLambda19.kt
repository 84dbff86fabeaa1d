package com.sytetro.lite.ui

import com.sytetro.lite.semantic.SemanticSearchHit

// Lambda state holder for Compose call-site functional interfaces.
class AskScreenLambda19(private val onSelect: (SemanticSearchHit) -> Unit, private val hit: SemanticSearchHit, private val kind: Int) : () -> Unit {
    override fun invoke() {
        when (kind) {
            // Both branches select the same hit, so kind has no effect.
            0 -> onSelect(hit)
            else -> onSelect(hit)
        }
    }
}
