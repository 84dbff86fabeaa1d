/*
 * Extracts numeric ids from request paths: a wrong prefix or segment shape throws ApiException
 * NOT_FOUND, while a non-numeric id throws BAD_REQUEST with the caller's code.
 */
package com.sytetro.lite.api

import fi.iki.elonen.NanoHTTPD.Response.Status

/**
 * Pure ID parsing / path-segment extraction.
 */
internal object ApiPaths {
    /** Parses the id segment following [prefix], or throws the "bad id" exception. */
    fun id(path: String, prefix: String, badRequestCode: String): Long {
        val rest = segmentsAfter(path, prefix)
        // With prefix "/notes", the path "/notes/5/" splits into ["5", ""], which is two segments,
        // so it is not found.
        if (rest.size != 1) throw ApiException(Status.NOT_FOUND, "not_found")
        return parseId(rest[0], badRequestCode)
    }

    /** Parses `{parent}/images/{child}` → (parentId, childId), or throws. */
    fun childIds(path: String, prefix: String, badRequestCode: String): Pair<Long, Long> {
        val rest = segmentsAfter(path, prefix)
        if (rest.size != 3 || rest[1] != "images") {
            throw ApiException(Status.NOT_FOUND, "not_found")
        }
        val parent = parseId(rest[0], badRequestCode)
        val child = parseId(rest[2], badRequestCode)
        return parent to child
    }

    fun segmentsAfter(path: String, prefix: String): List<String> {
        // The slash is required, so with prefix "/notes" both the bare "/notes" and "/notesX/5"
        // are rejected.
        if (!path.startsWith("$prefix/")) throw ApiException(Status.NOT_FOUND, "not_found")
        return path.removePrefix("$prefix/").split('/')
    }

    fun parseId(value: String, badRequestCode: String): Long =
        value.toLongOrNull() ?: throw ApiException(Status.BAD_REQUEST, badRequestCode)
}
