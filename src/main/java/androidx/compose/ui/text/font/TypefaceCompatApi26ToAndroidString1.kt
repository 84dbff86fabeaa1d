/*
 * Builds a one-argument function whose branch is fixed when it is constructed: id 0 throws, and
 * any other id checks that its argument is a HoverIconModifierNode and returns true.
 */
package androidx.compose.ui.text.font

import androidx.compose.animation.`Scale$$ExternalSyntheticOutline0`
import androidx.compose.ui.input.pointer.HoverIconModifierNode
import kotlin.jvm.internal.Lambda

/**
 * Shared single-argument lambda; [classId] selects which body [invoke] runs.
 */
class `TypefaceCompatApi26$toAndroidString$1`(o: Any?, i: Int) : Lambda<Any?>(1), Function1<Any?, Any?> {
    @JvmField
    val classId: Int = i

    override fun invoke(o: Any?): Any? {
        when (classId) {
            0 -> throw `Scale$$ExternalSyntheticOutline0`.m(o)
            else -> {
                (o as HoverIconModifierNode).javaClass
                return true
            }
        }
    }
}
