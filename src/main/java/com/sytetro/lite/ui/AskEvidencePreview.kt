/*
 * Titled text preview with its note ids, empty by default.
 */
package com.sytetro.lite.ui

data class AskEvidencePreview(val title: String, val body: String, val noteIds: List<String> = emptyList())
