package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * `{ caller: {...} | null }` shape carrying a [CallerSelfBody].
 */
@Serializable
data class WhoamiBody(val caller: CallerSelfBody?)
