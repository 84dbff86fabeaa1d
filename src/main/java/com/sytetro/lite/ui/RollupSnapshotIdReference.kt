/*
 * Singleton property reference that reads a RollupSnapshot's String id.
 */
package com.sytetro.lite.ui

import com.sytetro.lite.semantic.RollupSnapshot
import kotlin.jvm.internal.PropertyReference1Impl

// Property reference to RollupSnapshot.id.
@Suppress("unused", "UNUSED_PARAMETER")
object RollupSnapshotIdReference : PropertyReference1Impl(RollupSnapshot::class.java, "id", "getId()Ljava/lang/String;", 0) {
    override fun get(receiver: Any?): Any? {
        // Any receiver that is not a RollupSnapshot, null included, makes this cast throw.
        return (receiver as RollupSnapshot).id
    }
}
