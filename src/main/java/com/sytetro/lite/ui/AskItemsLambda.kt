package com.sytetro.lite.ui

import kotlin.jvm.internal.Lambda

// Default content type for lazy list items: looks up the item and yields null.
private class AskItemsLambda(
    private val items: List<Any?>
) : Lambda<Any?>(1),
    Function1<Int, Any?> {
    override fun invoke(index: Int): Any? {
        // The lookup still throws for an index out of range, though its result is dropped.
        items.get(index)
        return null
    }
}
