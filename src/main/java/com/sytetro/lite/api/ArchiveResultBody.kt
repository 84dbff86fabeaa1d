package com.sytetro.lite.api

import kotlinx.serialization.Serializable

/**
 * archive/restore/delete 结果行契约.
 * id 与 archived 均为必填字段.
 */
@Serializable
data class ArchiveResultBody(val id: Long, val archived: Boolean) {
    /**
     * Kotlin-side shortcut setting archived = true; decoding still requires archived.
     */
    constructor(id: Long) : this(id, true)
}
