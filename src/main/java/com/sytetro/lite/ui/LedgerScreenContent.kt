/*
 * Builds one of three composable bodies, chosen by the constructor that ran: the ledger screen
 * header (kind 0), a reference field editor (kind 1) or a secrets submit button (kind 2). Each
 * constructor stores only the values its kind uses and sets the rest to null. invoke dereferences
 * those values with !!, so each kind relies on the fields its own constructor filled. Kind 0 shows
 * a bare top app bar in immersive mode; otherwise it shows a column holding the app bar and two
 * animated banners driven by LedgerUiState. Kind 2 caches its click handler in the composer.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.EnterExitTransitionKt
import androidx.compose.animation.Scale
import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.ColumnMeasurePolicy
import androidx.compose.material3.AppBarKt
import androidx.compose.material3.CardKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.PersistentCompositionLocalMap
import androidx.compose.runtime.internal.Utils_jvmKt
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.Modifier_jvmKt
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.node.ComposeUiNode
import com.sytetro.lite.data.FormImageEntity
import com.sytetro.lite.data.ReferenceFieldEntity
import com.sytetro.lite.secrets.SecretMetadata
import com.sytetro.lite.secrets.SecretsStore
import kotlinx.coroutines.CoroutineScope

// One composable body shared by three call sites; the constructor used picks the kind.
@Suppress("ConvertSecondaryConstructorToPrimary", "UNUSED_PARAMETER", "UNCHECKED_CAST")
class LedgerScreenContent : Function2<Any?, Any?, Any?> {

    /**
     * Set once by the constructor: 2 for the secrets button, 0 for the ledger header, 1 for the
     * reference field editor. invoke branches on it.
     */
    private val kind: Int
    /**
     * Holds LedgerUiState for kind 0 and the entered text as a String for kind 2; kind 1 leaves it
     * null.
     */
    private val state: MutableState<*>?
    private val onAction: (() -> Unit)?
    private val sync: NoteBodySync?
    private val model: LedgerViewModel?
    private val onSave: (() -> Unit)?
    private val onDiscard: (() -> Unit)?
    private val painter: BitmapPainter?
    private val entity: ReferenceFieldEntity?
    private val label: String?
    private val image: FormImageEntity?
    private val onSelect: ((Long) -> Unit)?
    private val onBack: (() -> Unit)?
    private val onOpen: (() -> Unit)?
    private val onSaveSelection: ((List<Long>) -> Unit)?
    private val scope: CoroutineScope?
    private val store: SecretsStore?
    private val metadata: SecretMetadata?
    private val state1: MutableState<*>?
    private val state2: MutableState<*>?
    private val state3: MutableState<*>?

    constructor(
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        state3: MutableState<*>,
        metadata: SecretMetadata,
        store: SecretsStore,
        onAction: () -> Unit,
        scope: CoroutineScope,
    ) {
        // Kind 2 needs the four states, the metadata, the store, the scope and onAction to build
        // its submit lambda; every other field is null.
        this.kind = 2
        this.state = state
        this.onAction = onAction
        this.sync = null
        this.model = null
        this.onSave = null
        this.onDiscard = null
        this.painter = null
        this.entity = null
        this.label = null
        this.image = null
        this.onSelect = null
        this.onBack = null
        this.onOpen = null
        this.onSaveSelection = null
        this.scope = scope
        this.store = store
        this.metadata = metadata
        this.state1 = state1
        this.state2 = state2
        this.state3 = state3
    }

    constructor(
        state: MutableState<LedgerUiState>,
        onAction: () -> Unit,
        sync: NoteBodySync,
        model: LedgerViewModel,
        onSave: () -> Unit,
        onDiscard: () -> Unit,
        onOpen: () -> Unit,
        painter: BitmapPainter,
    ) {
        // Kind 0 keeps the model, the sync object, the painter and the save, discard, open and
        // action callbacks for the header and its banners.
        this.kind = 0
        this.state = state
        this.onAction = onAction
        this.sync = sync
        this.model = model
        this.onSave = onSave
        this.onDiscard = onDiscard
        this.painter = painter
        this.entity = null
        this.label = null
        this.image = null
        this.onSelect = null
        this.onBack = null
        this.onOpen = onOpen
        this.onSaveSelection = null
        this.scope = null
        this.store = null
        this.metadata = null
        this.state1 = null
        this.state2 = null
        this.state3 = null
    }

    constructor(
        entity: ReferenceFieldEntity,
        label: String,
        image: FormImageEntity,
        onSelect: (Long) -> Unit,
        onBack: () -> Unit,
        onOpen: () -> Unit,
        onDiscard: () -> Unit,
        onSave: (List<Long>) -> Unit,
        unused: Int,
    ) {
        // The trailing Int parameter is never stored or read.
        this.kind = 1
        this.state = null
        this.onAction = null
        this.sync = null
        this.model = null
        // Kind 1's save callback takes a list of ids, so it is stored in onSaveSelection and
        // onSave stays null.
        this.onSave = null
        this.onDiscard = onDiscard
        this.painter = null
        this.entity = entity
        this.label = label
        this.image = image
        this.onSelect = onSelect
        this.onBack = onBack
        this.onOpen = onOpen
        this.onSaveSelection = onSave
        this.scope = null
        this.store = null
        this.metadata = null
        this.state1 = null
        this.state2 = null
        this.state3 = null
    }

    override operator fun invoke(o: Any?, o1: Any?): Any? {
        when (kind) {
            0 -> {
                val state = this.state as MutableState<LedgerUiState>
                // The composer comes from o; o1 carries the changed flags read on the next line.
                val impl = o1.let { o as ComposerImpl }
                val intValue = o1 as Int
                if (impl.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    // Immersive mode shows only the top app bar. The two branches open replace
                    // groups with different keys, so switching modes replaces the group's content
                    // rather than reusing it.
                    if (isImmersiveCompose(state.value)) {
                        impl.startReplaceGroup(-1311072215)
                        AppBarKt.TopAppBar_GHTll3U(
                            Utils_jvmKt.rememberComposableLambda(1020064168, AskScreenStateLambda(state, 10), impl),
                            null,
                            Utils_jvmKt.rememberComposableLambda(1364892330, NoteCardsActionLambda(3, onAction!!), impl),
                            Utils_jvmKt.rememberComposableLambda(
                                -1992909101,
                                NotesScreenActionsLambda(sync!!, model!!, onSave!!, onDiscard!!, onOpen!!, state, 2),
                                impl,
                            ),
                            0.0f,
                            null,
                            null,
                            impl,
                            3462,
                            242,
                        )
                        // Closes the replace group opened for the immersive branch; each start
                        // needs exactly one matching end.
                        impl.end(false)
                    } else {
                        impl.startReplaceGroup(-1308800318)
                        // The non-immersive branch emits a column layout node directly. A
                        // top-to-bottom measure policy, the current composition locals and a
                        // materialized empty Modifier are applied to that node.
                        val measurePolicy: ColumnMeasurePolicy =
                            ColumnKt.columnMeasurePolicy(Arrangement.Top, Alignment.Start, impl, 0)
                        val compoundKeyHash = impl.compoundKeyHash
                        val map: PersistentCompositionLocalMap = impl.currentCompositionLocalScope()
                        val modifier = Modifier_jvmKt.materializeModifier(impl, Modifier)
                        val constructor = ComposeUiNode.Constructor
                        impl.startReusableNode()
                        // A new node is created while inserting; on later passes the existing node
                        // is reused.
                        if (impl.inserting) {
                            impl.createNode(constructor)
                        } else {
                            impl.useNode()
                        }
                        AnchoredGroupPath.set_impl(impl, measurePolicy, ComposeUiNode.SetMeasurePolicy)
                        AnchoredGroupPath.set_impl(impl, map, ComposeUiNode.SetResolvedCompositionLocals)
                        val setCompositeKeyHash = ComposeUiNode.SetCompositeKeyHash
                        // The composite key hash is written only when inserting or when the stored
                        // value differs from the current hash.
                        if (impl.inserting || impl.rememberedValue() != compoundKeyHash) {
                            `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, impl, compoundKeyHash, setCompositeKeyHash)
                        }
                        AnchoredGroupPath.set_impl(impl, modifier, ComposeUiNode.SetModifier)
                        AppBarKt.TopAppBar_GHTll3U(
                            Utils_jvmKt.rememberComposableLambda(
                                107695177,
                                AskScreenPainterLambda(painter!!, state, model!!, 4),
                                impl,
                            ),
                            null,
                            null,
                            Utils_jvmKt.rememberComposableLambda(
                                -502417228,
                                NoteEditorActionsLambda(onSave!!, onDiscard!!, onOpen!!, state),
                                impl,
                            ),
                            0.0f,
                            null,
                            null,
                            impl,
                            3078,
                            246,
                        )
                        // The ask activity bar expands and fades in while askIsActive holds for
                        // the current state, and shrinks and fades out when it stops holding.
                        Scale.`AnimatedVisibility$1`(
                            askIsActive(state.value),
                            null,
                            EnterExitTransitionKt.`expandVertically$default`(null, 15)
                                .plus(EnterExitTransitionKt.`fadeIn$default`(null, 3)),
                            EnterExitTransitionKt.`shrinkVertically$default`(null, 15)
                                .plus(EnterExitTransitionKt.`fadeOut$default`(null, 3)),
                            null,
                            Utils_jvmKt.rememberComposableLambda(2095330733, LedgerBarContent(model, state, 0), impl),
                            impl,
                            1600518,
                        )
                        // The setup banner stays visible until isInitialSetupComplete becomes
                        // true, then collapses with the same shrink and fade.
                        Scale.`AnimatedVisibility$1`(
                            !state.value.isInitialSetupComplete,
                            null,
                            EnterExitTransitionKt.`expandVertically$default`(null, 15)
                                .plus(EnterExitTransitionKt.`fadeIn$default`(null, 3)),
                            EnterExitTransitionKt.`shrinkVertically$default`(null, 15)
                                .plus(EnterExitTransitionKt.`fadeOut$default`(null, 3)),
                            null,
                            Utils_jvmKt.rememberComposableLambda(579594582, LedgerBarContent(model, state, 1), impl),
                            impl,
                            1600518,
                        )
                        // end(true) closes the layout node and end(false) closes the replace
                        // group, in the reverse of the order they were opened.
                        impl.end(true)
                        impl.end(false)
                    }
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
            1 -> {
                val impl = o as ComposerImpl
                // This branch never checks the changed flags or skips; it calls the editor on
                // every invocation.
                val updateChangedFlags = AnchoredGroupPath.updateChangedFlags(1)
                ReferenceFieldEditor(
                    entity!!,
                    label!!,
                    image!!,
                    onSelect!!,
                    onBack!!,
                    onOpen!!,
                    onDiscard!!,
                    onSaveSelection!!,
                    impl,
                    updateChangedFlags,
                )
                return Unit
            }
            else -> {
                val state = this.state!!
                val impl = o as ComposerImpl
                val intValue = o1 as Int
                if (impl.shouldExecute(intValue and 1, (intValue and 3) != 2)) {
                    // The button is enabled only for non-blank text, so an empty entry or one of
                    // three spaces leaves it disabled. The state must hold a String here, or the
                    // cast fails.
                    val enabled = !(state.value as String).isBlank()
                    // All inputs are joined with non-short-circuit or, so every comparison runs on
                    // each pass; a change in any one of them rebuilds the click handler.
                    val changed = impl.changedInstance(scope) or impl.changedInstance(store) or
                        impl.changedInstance(metadata) or impl.changed(state) or impl.changed(state1) or
                        impl.changed(state2) or impl.changed(state3)
                    val function = onAction
                    val changedAll = changed or impl.changed(function)
                    var onClick = impl.rememberedValue()
                    if (changedAll || onClick === Composer.Empty) {
                        val lambda = SecretsSubmitLambda(
                            state,
                            state1!!,
                            state2!!,
                            state3!!,
                            metadata!!,
                            store!!,
                            function!!,
                            scope!!,
                        )
                        impl.updateRememberedValue(lambda)
                        onClick = lambda
                    }
                    // onClick is the remembered submit lambda, and submitButtonContent supplies
                    // what the button shows.
                    CardKt.Button(
                        onClick as () -> Unit,
                        null,
                        enabled,
                        null,
                        null,
                        null,
                        null,
                        null,
                        submitButtonContent,
                        impl,
                        805306368,
                        506,
                    )
                } else {
                    impl.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
