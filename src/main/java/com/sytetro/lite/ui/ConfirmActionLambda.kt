package com.sytetro.lite.ui

// Runs the first action, then one of two follow-ups depending on the flag.
internal class ConfirmActionLambda(
    private val beforeAction: Function0<Unit>,
    private val isRevokeAll: Boolean,
    private val onRevokeAll: Function0<Unit>,
    private val onDismiss: Function0<Unit>,
) : Function0<Unit> {
    override fun invoke() {
        // beforeAction always runs first, then exactly one of the two follow-ups.
        beforeAction()
        if (isRevokeAll) onRevokeAll() else onDismiss()
    }
}
