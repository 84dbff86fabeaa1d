package com.sytetro.lite.api

import java.util.Locale

/** Description matching for the possible-duplicate check of new expenses. */
object DuplicateGuard {
    /**
     * The words of [description] that tell expenses apart: lowercase letter-or-digit runs of at
     * least three characters that are not plain numbers.
     */
    fun significantTokens(description: String?): Set<String> =
        description.orEmpty().lowercase(Locale.ROOT)
            .split(Regex("[^\\p{L}\\p{N}]+"))
            .filter { it.length >= 3 && !it.all(Char::isDigit) }
            .toSet()
}
