package com.sytetro.lite.ui

import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteCursorDriver
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteQuery

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.text.font.FontWeight
import androidx.room.RoomRawQuery
import androidx.sqlite.db.SupportSQLiteProgram
import androidx.sqlite.driver.SupportSQLiteStatement.RowSQLiteStatement

import com.sytetro.lite.data.DailyStepTotalEntity

import java.time.LocalDate

/** Calendar-cell contents (cases 0 to 2) and the cursor factory of a raw query (other cases). */
class NotesScreenLambda30(
    val captured: Any?,
    val classId: Int,
) : Function4<Any?, Any?, Any?, Any?, Any?> {
    /**
     * classId picks the branch. Cases 0 to 2 draw one calendar cell for p2 and return Unit. Any
     * other value builds a cursor and returns it.
     */
    override fun invoke(p1: Any?, p2: Any?, p3: Any?, p4: Any?): Any? {
        when (classId) {
            0 -> {
                val month = captured as Map<LocalDate, Int>
                p1 as ColumnScope
                val date = p2 as LocalDate
                val composer = p3 as Composer
                p4 as Int
                // A date missing from the map counts as 0, so it draws no badge.
                val words = month[date] ?: 0
                if (words > 0) {
                    // Each branch opens a replace group with its own key, so switching between a
                    // badge and an empty cell swaps groups instead of misaligning slots.
                    composer.startReplaceGroup(-1944248289)
                    Surface(
                        shape = CircleShape,
                        color = MaterialTheme.colorScheme.primary,
                        content = rememberComposableLambda(-463144532, true, NotesScreenLambda21(words, 2))
                            as @Composable () -> Unit,
                    )
                    composer.endReplaceGroup()
                } else {
                    // The empty group keeps both branches balanced in group structure.
                    composer.startReplaceGroup(-1943774516)
                    composer.endReplaceGroup()
                }
            }
            1 -> {
                val month = captured as Map<String, Int>
                p1 as ColumnScope
                val date = p2 as LocalDate
                val composer = p3 as Composer
                p4 as Int
                // This map is keyed by LocalDate.toString(), the ISO form such as "2024-03-05",
                // not by LocalDate.
                val words = month[date.toString()] ?: 0
                if (words > 0) {
                    composer.startReplaceGroup(1119713353)
                    // This uses default-locale grouping, e.g. 12345 becomes "12,345" in an English
                    // locale.
                    val text = String.format("%,d", words)
                    val baseStyle = MaterialTheme.typography.labelSmall
                    Text(
                        text = text,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        maxLines = 1,
                        style = baseStyle.tabular(),
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(1120035133)
                    composer.endReplaceGroup()
                }
            }
            2 -> {
                val month = captured as Map<String, DailyStepTotalEntity>
                p1 as ColumnScope
                val date = p2 as LocalDate
                val composer = p3 as Composer
                p4 as Int
                val words = month[date.toString()]?.steps ?: 0L
                if (words > 0) {
                    composer.startReplaceGroup(-376898445)
                    // Step counts of 10,000 or more get the primary colour and semi-bold weight.
                    val highlight = words >= 10_000L
                    // Counts of 1000 or more are shown in thousands with one decimal, e.g. 1234
                    // becomes "1.2k". Counts under 1000 print as is, e.g. 999 stays "999".
                    val text = if (words >= 1000) {
                        String.format("%.1fk", words.toDouble() / 1000)
                    } else words.toString()
                    val baseStyle = MaterialTheme.typography.labelSmall
                    val color = if (highlight) {
                        // Each colour branch reads the theme inside its own keyed group.
                        composer.startReplaceGroup(1511872722)
                        val color = MaterialTheme.colorScheme.primary
                        composer.endReplaceGroup()
                        color
                    } else {
                        composer.startReplaceGroup(1511873979)
                        val color = MaterialTheme.colorScheme.onSurfaceVariant
                        composer.endReplaceGroup()
                        color
                    }
                    Text(
                        text = text,
                        color = color,
                        fontWeight = if (highlight) FontWeight.SemiBold else null,
                        maxLines = 1,
                        style = baseStyle.tabular(),
                    )
                    composer.endReplaceGroup()
                } else {
                    composer.startReplaceGroup(-376341065)
                    composer.endReplaceGroup()
                }
            }
            else -> {
                val rawQuery = captured as RoomRawQuery
                val database = p1 as SQLiteDatabase?
                val cursorDriver = p2 as SQLiteCursorDriver?
                val recordCount = p3 as String?
                val sqliteQuery = p4 as SQLiteQuery?
                sqliteQuery!!
                // Exposes the compiled query as a program so the raw query's arguments can be bound to it.
                val program: SupportSQLiteProgram = object : SupportSQLiteProgram {
                    override fun bindNull(index: Int) = sqliteQuery.bindNull(index)
                    override fun bindLong(index: Int, value: Long) = sqliteQuery.bindLong(index, value)
                    override fun bindDouble(index: Int, value: Double) = sqliteQuery.bindDouble(index, value)
                    override fun bindString(index: Int, value: String) = sqliteQuery.bindString(index, value)
                    override fun bindBlob(index: Int, value: ByteArray) = sqliteQuery.bindBlob(index, value)
                    override fun clearBindings() = sqliteQuery.clearBindings()
                    override fun close() = sqliteQuery.close()
                }
                val statement = rawQuery.bindingFunction as RowSQLiteStatement
                val length = statement.bindingTypes.size
                // SQLite bind indices are 1-based, so slot 0 of the binding arrays is never read.
                var index = 1
                while (index < length) {
                    // Type codes are 1 long, 2 double, 3 string, 4 blob and 5 null. Any other code
                    // leaves the parameter unbound, and SQLite treats it as NULL.
                    when (statement.bindingTypes[index]) {
                        1 -> program.bindLong(index, statement.longBindings[index])
                        2 -> program.bindDouble(index, statement.doubleBindings[index])
                        3 -> {
                            val value = statement.stringBindings[index]
                            // A string slot typed 3, or a blob slot typed 4, must hold a value;
                            // null throws.
                            value!!
                            program.bindString(index, value)
                        }
                        4 -> {
                            val value = statement.blobBindings[index]
                            value!!
                            program.bindBlob(index, value)
                        }
                        5 -> program.bindNull(index)
                    }
                    index += 1
                }
                // The cursor wraps the query after all arguments are bound.
                return SQLiteCursor(cursorDriver, recordCount, sqliteQuery)
            }
        }
        // Composable cases produce no value.
        return Unit
    }

}
