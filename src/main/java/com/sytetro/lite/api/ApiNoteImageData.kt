/*
 * Pairs image bytes with their MIME type, overriding equality, hashing and printing so they use
 * the array's contents.
 */
package com.sytetro.lite.api

internal class ApiNoteImageData(
    val bytes: ByteArray,
    val mimeType: String,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ApiNoteImageData) return false
        // contentEquals compares element by element, whereas == on arrays only compares
        // references.
        if (!bytes.contentEquals(other.bytes)) return false
        if (mimeType != other.mimeType) return false
        return true
    }

    override fun hashCode(): Int {
        var result = bytes.contentHashCode()
        result = 31 * result + mimeType.hashCode()
        return result
    }

    override fun toString(): String =
        "ApiNoteImageData(bytes=${bytes.contentToString()}, mimeType=$mimeType)"
}
