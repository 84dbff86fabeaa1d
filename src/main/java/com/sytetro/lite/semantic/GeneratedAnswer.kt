package com.sytetro.lite.semantic

import kotlinx.serialization.Serializable

/** An answer with the label of the model that produced it, the number of sources it drew on,
 *  its validation result, its [citations], where it came from ([origin]) and optional [provenance]. */
@Serializable
data class GeneratedAnswer(
    val text: String,
    val modelLabel: String,
    val sourceCount: Int,
    val validation: AnswerValidation = AnswerValidation(AnswerVerdict.UNVALIDATED),
    val citations: List<AnswerCitation> = emptyList(),
    val origin: AnswerOrigin = AnswerOrigin.MODEL,
    val provenance: AnswerProvenance? = null,
)
