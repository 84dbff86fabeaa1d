/*
 * Holds the UI state, the padding, the body sync object and twenty callbacks, so a later composer
 * call can run TagChipsKt.ComposeScreen again with exactly the arguments it was first given.
 * invoke ignores its changed argument and takes the flags from a fixed value passed through
 * AnchoredGroupPath.updateChangedFlags. Both `$r8$classId` branches make the same call, so the id
 * does not change the result.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.ComposerImpl

class NoteEditorKtExternalSyntheticLambda2(
    @JvmField val `f$0`: LedgerUiState,
    @JvmField val `f$1`: PaddingValues,
    @JvmField val `f$2`: NoteBodySync,
    @JvmField val `f$3`: Function1<Any?, Unit>,
    @JvmField val `f$4`: Function1<Any?, Unit>,
    @JvmField val `f$5`: Function1<Any?, Unit>,
    @JvmField val `f$6`: Function1<Any?, Unit>,
    @JvmField val `f$7`: Function0<Unit>,
    @JvmField val `f$8`: Function0<Unit>,
    @JvmField val `f$9`: Function0<Unit>,
    @JvmField val `f$10`: Function1<Any?, Unit>,
    @JvmField val `f$11`: Function0<Unit>,
    @JvmField val `f$12`: Function0<Unit>,
    @JvmField val `f$13`: Function0<Unit>,
    @JvmField val `f$14`: Function0<Unit>,
    @JvmField val `f$15`: Function0<Unit>,
    @JvmField val `f$16`: Function0<Unit>,
    @JvmField val `f$17`: Function1<Any?, Unit>,
    @JvmField val `f$18`: Function1<Any?, Unit>,
    @JvmField val `f$19`: Function1<Any?, Unit>,
    @JvmField val `f$20`: Function1<Any?, Unit>,
    @JvmField val `f$21`: Function0<Unit>,
    changed: Int,
    @JvmField val `$r8$classId`: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // A composer that is not a ComposerImpl fails with a ClassCastException before the screen
        // is built.
        val composer = composerArg as ComposerImpl
        when (`$r8$classId`) {
            0 -> {
                // The flags come from 521 through updateChangedFlags rather than from changedArg,
                // so every new run starts from the same flags.
                val updatedFlags = AnchoredGroupPath.updateChangedFlags(521)
                TagChipsKt.ComposeScreen(
                    `f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`,
                    `f$12`, `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, `f$18`, `f$19`, `f$20`, `f$21`,
                    composer, updatedFlags,
                )
            }

            else -> {
                val updatedFlags = AnchoredGroupPath.updateChangedFlags(521)
                TagChipsKt.ComposeScreen(
                    `f$0`, `f$1`, `f$2`, `f$3`, `f$4`, `f$5`, `f$6`, `f$7`, `f$8`, `f$9`, `f$10`, `f$11`,
                    `f$12`, `f$13`, `f$14`, `f$15`, `f$16`, `f$17`, `f$18`, `f$19`, `f$20`, `f$21`,
                    composer, updatedFlags,
                )
            }
        }
        return Unit
    }
}
