/*
 * Filters work ids: an id passes only when unsuppressed and expectedId is null or equal to it.
 */
package com.sytetro.lite.ui

internal class AskWorkTracker(
    private var expectedId: String? = null,
    private var suppressed: Boolean = false
) {
    fun prepare() {
        suppressed = true
        expectedId = null
    }

    fun accepts(workId: String): Boolean = !suppressed && (expectedId == null || expectedId == workId)
}
