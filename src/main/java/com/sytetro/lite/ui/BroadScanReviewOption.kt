/*
 * Value-compared pair of a label and a dateFrom string.
 */
package com.sytetro.lite.ui

data class BroadScanReviewOption(
    val label: String,
    val dateFrom: String
)
