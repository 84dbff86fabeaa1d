/*
 * Serializable body that wraps a list of CalorieDayBody entries under the key "days".
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class CalorieSummaryBody(val days: List<CalorieDayBody>)
