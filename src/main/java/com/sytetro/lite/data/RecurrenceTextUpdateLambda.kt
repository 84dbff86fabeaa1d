package com.sytetro.lite.data

import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement

// Stores a template's last generated anchor together with its update time.
internal class RecurrenceTextUpdateLambda(
    private val anchor: String,
    private val now: Long,
    private val id: Long
) : (SQLiteConnection) -> Unit {
    /**
     * Uses the caller's connection and opens no transaction of its own; an unknown id updates
     * nothing.
     */
    override fun invoke(connection: SQLiteConnection) {
        val _sql: String = "UPDATE recurrence_templates SET last_generated_anchor = ?, updated_at_epoch_ms = ? WHERE id = ?"
        val _stmt: SQLiteStatement = connection.prepare(_sql)
        try {
            _stmt.bindText(1, anchor)
            _stmt.bindLong(2, now)
            _stmt.bindLong(3, id)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }
}
