/*
 * Packs the arguments of one of four composable bodies into eight untyped slots plus a mode
 * number, then casts them back on invocation and calls the matching body. Each public constructor
 * fixes the mode and the slot order. The casts in invoke hold only because each constructor and
 * its branch agree on which slot holds which value, so changing one side alone can fail at
 * runtime. Mode 1 also remembers a click handler built from its slots.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.text.style.TextOverflow
import com.sytetro.lite.data.RollupGranularity
import com.sytetro.lite.secrets.ApiCallerEntity
import com.sytetro.lite.secrets.CallerStore
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope

/**
 * Composable body shared by the created-day panel (mode 0), the caller fetch button (mode 1),
 * the steps screen (mode 2) and the generated-date panel (mode 3).
 */
class NotesScreenLambda2 private constructor(
    private val mode: Int,
    private val subject: Any?,
    private val data: Any?,
    private val detail: Any?,
    private val action: Function1<*, *>,
    private val firstHandler: Any?,
    private val secondHandler: Any?,
    private val trailing: Any?,
) : (Any?, Any?) -> Unit {

    /**
     * Mode 1 slots: scope, store, entity, then the three states in firstHandler, secondHandler and
     * trailing.
     */
    constructor(
        state: MutableState<*>,
        state1: MutableState<*>,
        state2: MutableState<*>,
        entity: ApiCallerEntity,
        store: CallerStore,
        function: Function1<*, *>,
        scope: CoroutineScope,
    ) : this(1, scope, store, entity, function, state, state1, state2)

    /**
     * Mode 2 slots: state, padding, function3 as detail, function1 and function2 as the handlers,
     * function4 as trailing.
     */
    constructor(
        state: LedgerUiState,
        padding: PaddingValues,
        function: Function1<*, *>,
        function1: Function1<*, *>,
        function2: Function1<*, *>,
        function3: () -> Unit,
        function4: () -> Unit,
        changed: Int,
    ) : this(2, state, padding, function3, function, function1, function2, function4)

    /**
     * Mode 3 slots: date, list, granularity as detail, and the string s as trailing.
     */
    constructor(
        date: LocalDate,
        granularity: RollupGranularity,
        list: List<*>,
        s: String,
        function: Function1<*, *>,
        function1: Function1<*, *>,
        function2: Function1<*, *>,
        changed: Int,
    ) : this(3, date, list, granularity, function, function1, function2, s)

    /**
     * Mode 0 slots: date, list, the nullable Long as detail, and function3 as trailing.
     */
    constructor(
        date: LocalDate,
        list: List<*>,
        l: Long?,
        function: Function1<*, *>,
        function1: Function1<*, *>,
        function2: Function1<*, *>,
        function3: Function1<*, *>,
        changed: Int,
    ) : this(0, date, list, l, function, function1, function2, function3)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?) {
        // Both arguments are ignored. Because the primary constructor is private, mode is only
        // ever 0 to 3, so the else branch handles mode 3.
        when (mode) {
            0 -> CreatedDayPanel(
                subject as LocalDate,
                data as List<Nothing>,
                detail as Long?,
                action as (Any?) -> Unit,
                firstHandler as (Any?) -> Unit,
                secondHandler as (Any?) -> Unit,
                trailing as (Any?) -> Unit,
            )
            1 -> {
                val scope = subject as CoroutineScope
                val store = data as CallerStore
                val entity = detail as ApiCallerEntity
                // The handler is rebuilt only when action, scope, store or entity change. The
                // three states are not keys, so later recompositions keep the ones captured at the
                // first build.
                val onClick = remember(action, scope, store, entity) {
                    ApiCallersCardLambda39(
                        firstHandler as MutableState<*>,
                        secondHandler as MutableState<*>,
                        trailing as MutableState<*>,
                        entity,
                        store,
                        action,
                        scope,
                    )
                }
                // The label stays on one line and is cut with an ellipsis if the button is too
                // narrow.
                TextButton(onClick = onClick) {
                    Text(text = "获取", maxLines = 1, overflow = TextOverflow.Ellipsis)
                }
            }
            // Mode 2 passes detail and trailing on as no-argument callbacks, matching function3
            // and function4 from its constructor.
            2 -> StepsScreen(
                subject as LedgerUiState,
                data as PaddingValues,
                action as (Any?) -> Unit,
                firstHandler as (Any?) -> Unit,
                secondHandler as (Any?) -> Unit,
                detail as () -> Unit,
                trailing as () -> Unit,
            )
            else -> GeneratedDatePanel(
                subject as LocalDate,
                detail as RollupGranularity,
                data as List<Nothing>,
                trailing as String,
                action as (Any?) -> Unit,
                firstHandler as (Any?) -> Unit,
                secondHandler as (Any?) -> Unit,
            )
        }
    }
}
