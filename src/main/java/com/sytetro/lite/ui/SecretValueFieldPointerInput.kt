/*
 * Routes pointer input for several unrelated gesture setups through one PointerInputEventHandler,
 * with the integer classId given at construction choosing the branch. Each branch casts target to
 * the type it expects, so a classId paired with a target of another type throws ClassCastException
 * when the pointer input block first runs. A branch either gives a press callback to
 * detectTapGestures, repeats a per-gesture block under awaitEachGesture, or opens a coroutineScope
 * running one block built from several callbacks that share this scope and the cast target.
 */
package com.sytetro.lite.ui

import androidx.compose.foundation.AndroidEdgeEffectOverscrollEffect
import androidx.compose.foundation.`CanvasKt$Canvas$1`
import androidx.compose.foundation.ClickableNode
import androidx.compose.foundation.`ClickableNode$clickPointerInput$2`
import androidx.compose.foundation.contextmenu.`ContextMenuScope$item$1`
import androidx.compose.foundation.gestures.DragGestureNode
import androidx.compose.foundation.gestures.`DragGestureNode$initializePointerInputNode$1$onDragCancel$1`
import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.foundation.gestures.PressGestureScopeImpl
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.text.handwriting.StylusHandwritingNode
import androidx.compose.foundation.text.selection.`SelectionGesturesKt$selectionGestureInput$1$1`
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.`Recomposer$effectJob$1$1`
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputEventHandler
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.glance.appwidget.`GlanceAppWidget$resize$2`
import androidx.glance.session.`SessionWorkerKt$runSession$4`
import androidx.glance.session.`SessionWorkerKt$runSession$6`
import androidx.glance.session.`TimerScopeKt$withTimer$2$1`
import com.sytetro.lite.semantic.CalorieEstimator
import com.sytetro.lite.semantic.`LocalModelLocator$modelRoots$1`
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/**
 * Pointer input handler shared by several gesture detectors; [classId] selects
 * which detector runs for [target].
 */
class SecretValueFieldPointerInput(
    val target: Any,
    val classId: Int
) : PointerInputEventHandler {
    /**
     * The casts to suspend function types with receivers are unchecked, so a callback object of
     * the wrong shape fails only when it is first called, not here.
     */
    @Suppress("UNCHECKED_CAST")
    override suspend fun PointerInputScope.invoke() {
        // Only 0 to 3 are matched explicitly; every other value, negatives included, takes the
        // stylus branch at the end.
        when (classId) {
            0 -> {
                // Only onPress is supplied, so each down is reported with its position while tap,
                // double tap and long press get no callbacks; the MutableState target is handed to
                // the press callback.
                detectTapGestures(
                    onPress = `GlanceAppWidget$resize$2`(target as MutableState<*>, null, 4)
                        as suspend PressGestureScope.(Offset) -> Unit
                )
            }
            
            1 -> {
                val node = target as ClickableNode
                // coroutineScope returns only after every child the block launches has finished,
                // so work started for clicks ends with this handler; PressGestureScopeImpl is
                // built on this scope, which also serves as its Density.
                coroutineScope(
                    `TimerScopeKt$withTimer$2$1`(
                        this,
                        `ClickableNode$clickPointerInput$2`(node, null),
                        `Recomposer$effectJob$1$1`(node, 3),
                        PressGestureScopeImpl(this),
                        null
                    ) as suspend CoroutineScope.() -> Unit
                )
            }
            
            2 -> {
                // awaitEachGesture runs the block once per gesture and waits for all pointers to
                // lift before starting the next, so the overscroll target sees gestures one at a
                // time.
                awaitEachGesture(
                    `LocalModelLocator$modelRoots$1`(target as AndroidEdgeEffectOverscrollEffect, null, 1)
                        as suspend AwaitPointerEventScope.() -> Unit
                )
            }
            
            3 -> {
                // A new CalorieEstimator is made each time this branch starts, and the same
                // instance goes to three of the callbacks below, so they work on one shared object
                // for this pointer input session.
                val calories = CalorieEstimator()
                val node = target as DragGestureNode
                // Both onDragCancel objects wrap the same node and differ only in the int
                // argument, 0 or 1.
                coroutineScope(
                    `SessionWorkerKt$runSession$4`(
                        node,
                        this,
                        `ContextMenuScope$item$1`(3, node, calories),
                        `SessionWorkerKt$runSession$6`(calories, this, node, 7),
                        `DragGestureNode$initializePointerInputNode$1$onDragCancel$1`(node, 0),
                        `DragGestureNode$initializePointerInputNode$1$onDragCancel$1`(node, 1),
                        `CanvasKt$Canvas$1`(4, calories, node),
                        null,
                        1
                    ) as suspend CoroutineScope.() -> Unit
                )
            }
            
            else -> {
                // Reached for any classId not matched above; the target must be a
                // StylusHandwritingNode.
                awaitEachGesture(
                    `SelectionGesturesKt$selectionGestureInput$1$1`(target as StylusHandwritingNode, null)
                        as suspend AwaitPointerEventScope.() -> Unit
                )
            }
        }
    }
}
