/*
 * Renders Compose UI pieces from one Function2, where classId picks the body invoke runs. Body 0
 * forwards a set of date and tag filter values to CreatedNotesFilterPanel. Body 1 draws a text
 * button whose click handler is built from an onConfirm callback and seven states. Body 2 draws a
 * scrollable column of permission checkboxes and text fields for an ApiCallerEntity. Any other
 * classId draws an add-field form with name, value, type, a mask switch and an add button. Each
 * constructor maps its arguments into the shared slots value0 to value8 and flag in its own way,
 * so each branch must read the slots back with the casts that match the constructor that built it.
 */
package com.sytetro.lite.ui

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.foundation.ImageKt
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnKt
import androidx.compose.foundation.layout.OffsetKt
import androidx.compose.foundation.layout.SizeKt
import androidx.compose.material3.CardKt
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.ColorSchemeKt
import androidx.compose.material3.OutlinedTextFieldKt
import androidx.compose.material3.SwitchKt
import androidx.compose.material3.TextKt
import androidx.compose.material3.Typography
import androidx.compose.material3.TypographyKt
import androidx.compose.runtime.AnchoredGroupPath
import androidx.compose.runtime.Composer
import androidx.compose.runtime.ComposerImpl
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextStyle
import com.sytetro.lite.data.ReferenceFieldType
import com.sytetro.lite.secrets.ApiCallerEntity
import fi.iki.elonen.`NanoHTTPD$Method$EnumUnboxingLocalUtility`
import java.time.LocalDate

// One class backs several lambdas; classId selects which body invoke runs.
class NotesFiltersKtExternalSyntheticLambda12 : Function2<Any?, Any?, Any?> {
    /**
     * Chooses the branch of invoke. The date-filter constructor always sets 0 and the field-form
     * constructor always sets 3. The general constructor stores whatever id it is given.
     */
    val classId: Int
    /**
     * These generic slots hold different things depending on classId, and there is no value4. Read
     * the constructor that matches a branch before changing any cast in invoke.
     */
    val value0: Any?
    val value1: Any?
    val value2: Any?
    val value3: Any?
    val value5: Any?
    val value6: Any?
    val value7: Any?
    val value8: Any?
    val flag: Boolean

    /**
     * General constructor for bodies 1 and 2. It keeps the slots in argument order and stores
     * classId as given, so the caller must pass the id whose body expects these types. value0 and
     * value5 are untyped because body 1 keeps onConfirm in value0 and a state in value5, while
     * body 2 keeps a state in value0 and the ApiCallerEntity in value5.
     */
    constructor(
        value0: Any?,
        value1: MutableState<*>,
        value2: MutableState<*>,
        value3: MutableState<*>,
        value5: Any?,
        value6: MutableState<*>,
        value7: MutableState<*>,
        value8: MutableState<*>,
        flag: Boolean,
        classId: Int,
    ) {
        this.classId = classId
        this.value0 = value0
        this.value1 = value1
        this.value2 = value2
        this.value3 = value3
        this.value5 = value5
        this.value6 = value6
        this.value7 = value7
        this.value8 = value8
        this.flag = flag
    }

    /**
     * Field-form constructor, which always selects the else branch through classId 3. The three
     * editable values go into value0 to value2, and each one's change handler goes five slots
     * later, into value5 to value7. onAdd goes into value8 and onMaskedChange into value3. The
     * else branch reads them back with exactly this mapping.
     */
    constructor(
        fieldName: String?,
        onFieldNameChange: Function1<*, *>?,
        fieldValue: String?,
        onFieldValueChange: Function1<*, *>?,
        fieldType: ReferenceFieldType?,
        onFieldTypeChange: Function1<*, *>?,
        masked: Boolean,
        onAdd: Function0<*>?,
        onMaskedChange: Function1<*, *>?,
    ) {
        this.classId = 3
        this.value0 = fieldName
        this.value5 = onFieldNameChange
        this.value1 = fieldValue
        this.value6 = onFieldValueChange
        this.value2 = fieldType
        this.value7 = onFieldTypeChange
        // masked is stored in flag. It sets the switch position and decides whether the
        // masked-value note appears.
        this.flag = masked
        this.value8 = onAdd
        this.value3 = onMaskedChange
    }

    /**
     * Date-filter constructor, which always sets classId 0. It keeps firstDate through onAction in
     * slot order, which is the argument order that branch 0 passes on to CreatedNotesFilterPanel.
     */
    constructor(
        firstDate: LocalDate?,
        secondDate: LocalDate?,
        tagChips: List<*>?,
        selectedValue: Long?,
        flag: Boolean,
        onValueSelect: Function1<*, *>?,
        onFirstDateChange: Function1<*, *>?,
        onSecondDateChange: Function1<*, *>?,
        onAction: Function0<*>?,
        ignored: Int,
    ) {
        this.classId = 0
        this.value0 = firstDate
        this.value1 = secondDate
        this.value2 = tagChips
        this.value3 = selectedValue
        this.flag = flag
        this.value5 = onValueSelect
        this.value6 = onFirstDateChange
        this.value7 = onSecondDateChange
        this.value8 = onAction
    }

    /**
     * Each branch casts its slots to the types it expects. A slot filled by a constructor meant
     * for another branch fails here with a ClassCastException.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(composerArg: Any?, changedArg: Any?): Any? {
        // Composer.Empty is what rememberedValue returns for a slot that has never stored
        // anything. Every remember check below compares against it by identity, so on the first
        // composition each handler is always built.
        val empty = Composer.Empty
        val companion = Modifier.Companion
        val unit = Unit
        // Every branch returns Unit; the return value exists only to satisfy Function2.
        when (classId) {
            0 -> {
                val firstDate = value0 as LocalDate?
                val secondDate = value1 as LocalDate?
                val tagChips = value2 as List<*>?
                val selectedValue = value3 as Long?
                val onValueSelect = value5 as Function1<Long?, Unit>
                val onFirstDateChange = value6 as Function1<LocalDate?, Unit>
                val onSecondDateChange = value7 as Function1<LocalDate?, Unit>
                val onAction = value8 as Function0<Unit>
                val composer = composerArg as ComposerImpl
                // changedArg is not read in this branch. The panel gets its flags from
                // updateChangedFlags(1), and since there is no skip check, the panel is called on
                // every invocation.
                val intValue = AnchoredGroupPath.updateChangedFlags(1)
                // All nine values pass straight through, with flag sitting between selectedValue
                // and onValueSelect as in the constructor.
                TagChipsKt.CreatedNotesFilterPanel(
                    firstDate,
                    secondDate,
                    tagChips,
                    selectedValue,
                    flag,
                    onValueSelect,
                    onFirstDateChange,
                    onSecondDateChange,
                    onAction,
                    composer,
                    intValue,
                )
                return unit
            }

            1 -> {
                val onConfirm = value0 as Function6<Any?, Any?, Any?, Any?, Any?, Any?, Any?>
                val firstState = value1 as MutableState<*>
                val secondState = value2 as MutableState<*>
                val thirdState = value3 as MutableState<*>
                val fourthState = value5 as MutableState<*>
                val fifthState = value6 as MutableState<*>
                val sixthState = value7 as MutableState<*>
                val seventhState = value8 as MutableState<*>
                val composer = composerArg as ComposerImpl
                // changedArg must be a non-null Int, otherwise the !! in the skip check throws.
                // shouldExecute decides from these flags whether the body runs or the group is
                // skipped.
                val intValue = changedArg as Int?
                if (composer.shouldExecute(intValue!! and 1, intValue and 3 != 2)) {
                    // The or operator here does not short-circuit, so every changed call runs.
                    // Each call reads and writes a composer slot, and skipping some of them would
                    // misalign the slots on later passes.
                    val changed = composer.changed(onConfirm) or
                        composer.changed(firstState) or
                        composer.changed(secondState) or
                        composer.changed(thirdState) or
                        composer.changed(fourthState) or
                        composer.changed(fifthState) or
                        composer.changed(sixthState) or
                        composer.changed(seventhState)
                    // The click handler is rebuilt only when onConfirm or one of the seven states
                    // is a different object than on the last pass, or when the slot is still
                    // empty. Otherwise the stored instance is reused, so the button keeps the same
                    // handler across recompositions.
                    var rememberedValue = composer.rememberedValue()
                    if (changed || rememberedValue === empty) {
                        rememberedValue = SecretsScreenKtExternalSyntheticLambda26(
                            onConfirm,
                            firstState,
                            secondState,
                            thirdState,
                            fourthState,
                            fifthState,
                            sixthState,
                            seventhState,
                        )
                        composer.updateRememberedValue(rememberedValue)
                    }
                    // flag is passed through in the position after the null modifier. The button
                    // content is textButtonContent, and everything else keeps its default.
                    androidx.compose.material3.CardKt.TextButton(
                        rememberedValue as Function0<Unit?>,
                        null as Modifier?,
                        flag,
                        null,
                        null,
                        null,
                        textButtonContent,
                        composer,
                        805306368,
                        506,
                    )
                } else {
                    // When shouldExecute declines, the composer keeps this group's previous output
                    // unchanged.
                    composer.skipToGroupEnd()
                }
                return unit
            }

            2 -> {
                // These four Boolean states each back one PermissionCheckbox, in the order shown
                // on screen.
                val readApiState = value0 as MutableState<Boolean?>
                val writeApiState = value1 as MutableState<Boolean?>
                val secretValuesState = value2 as MutableState<Boolean?>
                val manageSecretsState = value3 as MutableState<Boolean?>
                // apiCallerEntity is dereferenced only when fetching secret values or managing
                // secrets is checked. At that point it must be non-null, or the !! inside that
                // block throws.
                val apiCallerEntity = value5 as ApiCallerEntity?
                val legacyAccessState = value6 as MutableState<Boolean?>
                // The names and expiry states hold the raw text of their outlined fields. Their
                // casts to String assume they never hold null.
                val secretNamesState = value7 as MutableState<String?>
                val expiryState = value8 as MutableState<String?>
                val composer = composerArg as ComposerImpl
                val intValue = changedArg as Int?
                if (composer.shouldExecute(intValue!! and 1, intValue and 3 != 2)) {
                    // The column content scrolls using a scroll state remembered in this
                    // composition, so options below the visible area stay reachable.
                    val modifier = ImageKt.scroll(companion, ImageKt.rememberScrollState(composer), true)
                    // Children are placed 8 apart and aligned to the start edge.
                    val rowColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                        Arrangement.SpacedAligned(8f),
                        Alignment.Start,
                        composer,
                        6,
                    )

                    // The key hash and composition locals are captured before the node starts, so
                    // the values recorded on the node belong to this position in the tree.
                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = androidx.compose.ui.Modifier_jvmKt.materializeModifier(
                        composer,
                        modifier,
                    )

                    val constructor = ComposeUiNode.Companion.Constructor
                    // Opens the column node. A new node is created on first insertion, and the
                    // existing one is reused otherwise. The endNode at the end of this branch
                    // closes it.
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }

                    // The setters run only after the node exists, in this order: measure policy,
                    // locals, key hash, modifier. Each one applies to this column node.
                    AnchoredGroupPath.set_impl(composer, rowColumnMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    // The key hash is written only on insertion or when it differs from the stored
                    // value, which avoids a redundant update on every pass.
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }

                    AnchoredGroupPath.set_impl(composer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    // Each toggle follows the same steps. It reads the current value, remembers a
                    // change handler built from the state and a selector number, and passes both
                    // to PermissionCheckbox. The handler is rebuilt only when the state object
                    // changes or its slot is empty.
                    val readApi = readApiState.value as Boolean
                    val readApiChanged = composer.changed(readApiState)
                    var onReadApiChange = composer.rememberedValue()
                    if (readApiChanged || onReadApiChange === empty) {
                        // Each of the selector numbers 9 to 15 is used once in this branch, one
                        // per state. Keep them paired with their states if these rows are
                        // reordered.
                        onReadApiChange = AskScreenKtExternalSyntheticLambda41(readApiState, 9)
                        composer.updateRememberedValue(onReadApiChange)
                    }
                    PermissionCheckbox(
                        "Read API",
                        readApi,
                        onReadApiChange as Function1<Boolean?, Unit?>,
                        composer,
                        6,
                    )
                    // The write toggle repeats the read toggle's steps with its own state and
                    // selector.
                    val writeApi = writeApiState.value as Boolean
                    val writeApiChanged = composer.changed(writeApiState)
                    var onWriteApiChange = composer.rememberedValue()
                    if (writeApiChanged || onWriteApiChange === empty) {
                        onWriteApiChange = AskScreenKtExternalSyntheticLambda41(writeApiState, 10)
                        composer.updateRememberedValue(onWriteApiChange)
                    }
                    PermissionCheckbox(
                        "Write API",
                        writeApi,
                        onWriteApiChange as Function1<Boolean?, Unit?>,
                        composer,
                        6,
                    )
                    // Fetching secret values is one of the two permissions that reveal the
                    // secret-scope controls below.
                    val secretValues = secretValuesState.value as Boolean
                    val secretValuesChanged = composer.changed(secretValuesState)
                    var onSecretValuesChange = composer.rememberedValue()
                    if (secretValuesChanged || onSecretValuesChange === empty) {
                        onSecretValuesChange = AskScreenKtExternalSyntheticLambda41(secretValuesState, 11)
                        composer.updateRememberedValue(onSecretValuesChange)
                    }
                    PermissionCheckbox(
                        "Fetch secret values",
                        secretValues,
                        onSecretValuesChange as Function1<Boolean?, Unit?>,
                        composer,
                        6,
                    )
                    // Creating and rotating secrets is the other permission that reveals the
                    // secret-scope controls.
                    val manageSecrets = manageSecretsState.value as Boolean
                    val manageSecretsChanged = composer.changed(manageSecretsState)
                    var onManageSecretsChange = composer.rememberedValue()
                    if (manageSecretsChanged || onManageSecretsChange === empty) {
                        onManageSecretsChange = AskScreenKtExternalSyntheticLambda41(manageSecretsState, 12)
                        composer.updateRememberedValue(onManageSecretsChange)
                    }
                    PermissionCheckbox(
                        "Create and rotate secrets",
                        manageSecrets,
                        onManageSecretsChange as Function1<Boolean?, Unit?>,
                        composer,
                        6,
                    )

                    // The secret-scope controls appear only when at least one of the two secret
                    // permissions is on. For example, with only Read API checked none of them
                    // show. With Fetch secret values checked and legacy access off, at least the
                    // names field shows.
                    if (secretValuesState.value as Boolean || manageSecretsState.value as Boolean) {
                        // Each branch opens a replace group with its own key, and an empty branch
                        // still opens and closes one. Switching branches then replaces this group
                        // as a whole instead of shifting the slots that follow it.
                        composer.startReplaceGroup(2051148866)
                        // The legacy-access checkbox appears only when the entity has no
                        // allowedSecretNames list.
                        if (apiCallerEntity!!.allowedSecretNames == null) {
                            composer.startReplaceGroup(2051197505)
                            val legacyAccess = legacyAccessState.value as Boolean
                            val legacyAccessChanged = composer.changed(legacyAccessState)
                            var onLegacyAccessChange = composer.rememberedValue()
                            if (legacyAccessChanged || onLegacyAccessChange === empty) {
                                onLegacyAccessChange = AskScreenKtExternalSyntheticLambda41(legacyAccessState, 13)
                                composer.updateRememberedValue(onLegacyAccessChange)
                            }
                            PermissionCheckbox(
                                "Keep legacy access to all secrets",
                                legacyAccess,
                                onLegacyAccessChange as Function1<Boolean?, Unit?>,
                                composer,
                                6,
                            )
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(2051333006)
                            composer.endReplaceGroup()
                        }
                        // The names field depends only on legacyAccessState, not on whether its
                        // checkbox was drawn. For example, an entity that has a names list, with
                        // legacy access false, shows the field without the checkbox.
                        if (!(legacyAccessState.value as Boolean)) {
                            composer.startReplaceGroup(-349468509)
                            // The state must hold a string, even an empty one, because the cast is
                            // to a non-null String.
                            val secretNames = secretNamesState.value as String
                            val secretNamesChanged = composer.changed(secretNamesState)
                            var onSecretNamesChange = composer.rememberedValue()
                            if (secretNamesChanged || onSecretNamesChange === empty) {
                                onSecretNamesChange = AskScreenKtExternalSyntheticLambda41(secretNamesState, 14)
                                composer.updateRememberedValue(onSecretNamesChange)
                            }
                            // The field is labelled allowedSecretNamesLabel, and the remaining
                            // arguments keep the outlined field's defaults.
                            OutlinedTextFieldKt.OutlinedTextField(
                                secretNames,
                                onSecretNamesChange as Function1<String?, Unit?>,
                                null as Modifier?,
                                false,
                                false,
                                null as TextStyle?,
                                allowedSecretNamesLabel,
                                null as Function2<Composer, Int, Unit>?,
                                null as Function2<Composer, Int, Unit>?,
                                null as Function2<Composer, Int, Unit>?,
                                null as Function2<Composer, Int, Unit>?,
                                null,
                                false,
                                null,
                                null,
                                null,
                                false,
                                0,
                                0,
                                null,
                                null,
                                composer,
                                1572864,
                                0,
                                8388540,
                            )
                            composer.endReplaceGroup()
                        } else {
                            composer.startReplaceGroup(2051515534)
                            composer.endReplaceGroup()
                        }
                        // Closes the outer secret-scope group. Both inner groups must already be
                        // closed at this point.
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(2051529422)
                        composer.endReplaceGroup()
                    }
                    // The expiry field always shows, after any secret-scope controls, with its
                    // handler remembered the same way as the others.
                    val expiry = expiryState.value as String
                    val expiryChanged = composer.changed(expiryState)
                    var onExpiryChange = composer.rememberedValue()
                    if (expiryChanged || onExpiryChange === empty) {
                        onExpiryChange = AskScreenKtExternalSyntheticLambda41(expiryState, 15)
                        composer.updateRememberedValue(onExpiryChange)
                    }
                    OutlinedTextFieldKt.OutlinedTextField(
                        expiry,
                        onExpiryChange as Function1<String?, Unit?>,
                        null as Modifier?,
                        false,
                        false,
                        null as TextStyle?,
                        expiryFieldLabel,
                        null as Function2<Composer, Int, Unit>?,
                        null as Function2<Composer, Int, Unit>?,
                        null as Function2<Composer, Int, Unit>?,
                        null as Function2<Composer, Int, Unit>?,
                        null,
                        false,
                        null,
                        null,
                        null,
                        true,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1572864,
                        12582912,
                        8257468,
                    )

                    // When flag is false, an error-coloured hint lists what the form needs. When
                    // flag is true, nothing is drawn here.
                    if (!flag) {
                        // Both branches open a group, and the shared endReplaceGroup below closes
                        // whichever one was opened.
                        composer.startReplaceGroup(-349457307)
                        TextKt.Text(
                            "Choose permissions, valid secret names and a future expiry date.",
                            null as Modifier?,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).error,
                            0L,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            null as TextStyle?,
                            composer,
                            6,
                            0,
                            131066,
                        )
                    } else {
                        composer.startReplaceGroup(2051833966)
                    }

                    // Closes the group opened by either branch just above, before the node is
                    // ended.
                    composer.endReplaceGroup()
                    // Closes the column node opened by startReusableNode, after all of its
                    // children.
                    composer.endNode()
                } else {
                    // When the flags allow skipping, the whole permission column keeps its
                    // previous output.
                    composer.skipToGroupEnd()
                }
                return unit
            }

            else -> {
                // Reads the slots using the field-form constructor's mapping. The value slots may
                // be null, but the handler casts are non-null, so those slots must be filled.
                val fieldName = value0 as String?
                val onFieldNameChange = value5 as Function1<String?, Unit?>
                val fieldValue = value1 as String?
                val onFieldValueChange = value6 as Function1<String?, Unit?>
                val fieldType = value2 as ReferenceFieldType?
                val onFieldTypeChange = value7 as Function1<ReferenceFieldType?, Unit?>
                val onAdd = value8 as Function0<Unit?>
                val onMaskedChange = value3 as Function1<Boolean?, Unit?>
                val composer = composerArg as ComposerImpl
                val intValue = changedArg as Int?
                if (composer.shouldExecute(intValue!! and 1, intValue and 3 != 2)) {
                    // The form column places its rows 12 apart, and the whole form is padded by
                    // 12.
                    val spacing = Arrangement.SpacedAligned(12f)
                    val rowColumnMeasurePolicy = ColumnKt.columnMeasurePolicy(
                        spacing,
                        Alignment.Start,
                        composer,
                        6,
                    )

                    val compoundKeyHash = composer.compoundKeyHash
                    val localMap = composer.currentCompositionLocalScope()
                    val materializedModifier = androidx.compose.ui.Modifier_jvmKt.materializeModifier(
                        composer,
                        OffsetKt.padding(companion, 12f),
                    )

                    val constructor = ComposeUiNode.Companion.Constructor
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }

                    AnchoredGroupPath.set_impl(composer, rowColumnMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, localMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    val setCompositeKeyHash = ComposeUiNode.Companion.SetCompositeKeyHash
                    if (composer.inserting || composer.rememberedValue() != compoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(compoundKeyHash, composer, compoundKeyHash, setCompositeKeyHash)
                    }

                    AnchoredGroupPath.set_impl(composer, materializedModifier, ComposeUiNode.Companion.SetModifier)
                    // The heading uses titleSmall from the current theme typography.
                    TextKt.Text(
                        "Add field",
                        null as Modifier?,
                        0L,
                        0L,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).titleSmall,
                        composer,
                        6,
                        0,
                        65534,
                    )
                    // The name and value fields both fill the full width, and only the name field
                    // has a placeholder.
                    val fullWidth = SizeKt.FillWholeMaxWidth
                    // The field shows the caller's fieldName and reports edits through
                    // onFieldNameChange. The text changes on screen only when the caller passes a
                    // new value.
                    OutlinedTextFieldKt.OutlinedTextField(
                        fieldName,
                        onFieldNameChange,
                        fullWidth,
                        false,
                        false,
                        null as TextStyle?,
                        fieldNameLabel,
                        fieldNamePlaceholder,
                        null as Function2<Composer, Int, Unit>?,
                        null as Function2<Composer, Int, Unit>?,
                        null as Function2<Composer, Int, Unit>?,
                        null,
                        false,
                        null,
                        null,
                        null,
                        true,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        14156160,
                        12582912,
                        8257336,
                    )
                    OutlinedTextFieldKt.OutlinedTextField(
                        fieldValue,
                        onFieldValueChange,
                        fullWidth,
                        false,
                        false,
                        null as TextStyle?,
                        fieldValueLabel,
                        null as Function2<Composer, Int, Unit>?,
                        null as Function2<Composer, Int, Unit>?,
                        null as Function2<Composer, Int, Unit>?,
                        null as Function2<Composer, Int, Unit>?,
                        null,
                        false,
                        null,
                        null,
                        null,
                        true,
                        0,
                        0,
                        null,
                        null,
                        composer,
                        1573248,
                        12582912,
                        8257464,
                    )
                    // The type picker gets the current type and its handler. The same fieldType
                    // later decides whether the image note shows.
                    ReferenceFieldTypePicker(fieldType, onFieldTypeChange, composer, 0)
                    // Row holding the mask switch and its caption.
                    val rowMeasurePolicy = `NanoHTTPD$Method$EnumUnboxingLocalUtility`.m(
                        8f,
                        Alignment.CenterVertically,
                        composer,
                        54,
                    )

                    // The row node repeats the column setup steps and reuses the outer constructor
                    // and key-hash setter. It sits inside the column node.
                    val rowCompoundKeyHash = composer.compoundKeyHash
                    val rowLocalMap = composer.currentCompositionLocalScope()
                    val rowModifier = androidx.compose.ui.Modifier_jvmKt.materializeModifier(composer, companion)
                    composer.startReusableNode()
                    if (composer.inserting) {
                        composer.createNode(constructor)
                    } else {
                        composer.useNode()
                    }

                    AnchoredGroupPath.set_impl(composer, rowMeasurePolicy, ComposeUiNode.Companion.SetMeasurePolicy)
                    AnchoredGroupPath.set_impl(composer, rowLocalMap, ComposeUiNode.Companion.SetResolvedCompositionLocals)
                    if (composer.inserting || composer.rememberedValue() != rowCompoundKeyHash) {
                        `Scale$$ExternalSyntheticOutline0`.m(rowCompoundKeyHash, composer, rowCompoundKeyHash, setCompositeKeyHash)
                    }

                    AnchoredGroupPath.set_impl(composer, rowModifier, ComposeUiNode.Companion.SetModifier)
                    // The switch position is flag. Toggling it calls onMaskedChange, and the
                    // switch moves only once the caller builds this lambda again with the new
                    // value.
                    SwitchKt.Switch(
                        flag,
                        onMaskedChange,
                        null as Modifier?,
                        false,
                        null,
                        composer,
                        0,
                        124,
                    )
                    TextKt.Text(
                        "Mask this field",
                        null as Modifier?,
                        0L,
                        0L,
                        null,
                        0L,
                        null,
                        0L,
                        0,
                        false,
                        0,
                        0,
                        (composer.consume(TypographyKt.LocalTypography) as Typography).bodyMedium,
                        composer,
                        6,
                        0,
                        65534,
                    )
                    // Closes the row, so the notes below appear under the switch in the column
                    // rather than beside it.
                    composer.endNode()
                    // The mask note appears only while the mask switch is on.
                    if (flag) {
                        composer.startReplaceGroup(-1241128519)
                        val bodySmall = (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                        TextKt.Text(
                            "Masked values are hidden on screen and from the local API, but stored like other form data. Keep passwords and API keys in Secrets, which encrypts them.",
                            null as Modifier?,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                            0L,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            bodySmall,
                            composer,
                            0,
                            0,
                            65530,
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1240695263)
                        composer.endReplaceGroup()
                    }

                    // The image note appears only for the IMAGE type. For example, masked on with
                    // IMAGE selected shows both notes, with the mask note first.
                    if (fieldType == ReferenceFieldType.IMAGE) {
                        composer.startReplaceGroup(-1240584872)
                        val bodySmall = (composer.consume(TypographyKt.LocalTypography) as Typography).bodySmall
                        TextKt.Text(
                            "Image fields hold a photo or screenshot instead of text \u2014 you'll attach it after adding the field.",
                            null as Modifier?,
                            (composer.consume(ColorSchemeKt.LocalColorScheme) as ColorScheme).onSurfaceVariant,
                            0L,
                            null,
                            0L,
                            null,
                            0L,
                            0,
                            false,
                            0,
                            0,
                            bodySmall,
                            composer,
                            6,
                            0,
                            65530,
                        )
                        composer.endReplaceGroup()
                    } else {
                        composer.startReplaceGroup(-1240242911)
                        composer.endReplaceGroup()
                    }

                    // The add button calls onAdd directly, and this body does no checking of the
                    // entered values first.
                    CardKt.Button(
                        onAdd,
                        null as Modifier?,
                        false,
                        null,
                        null,
                        null,
                        null,
                        null,
                        addFieldButtonContent,
                        composer,
                        805306368,
                        510,
                    )
                    // Closes the form column. It pairs with the first startReusableNode in this
                    // branch, after the row's own endNode.
                    composer.endNode()
                } else {
                    // When skipping is allowed, the form keeps its previous output.
                    composer.skipToGroupEnd()
                }
                return unit
            }
        }
    }
}
