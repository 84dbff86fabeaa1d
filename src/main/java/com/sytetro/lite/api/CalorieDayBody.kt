/*
 * Serializable day record pairing a date string and integer total with the string-keyed by_meal
 * integer map.
 */
package com.sytetro.lite.api

import kotlinx.serialization.Serializable

@Serializable
data class CalorieDayBody(val date: String, val total: Int, val by_meal: Map<String, Int>)
