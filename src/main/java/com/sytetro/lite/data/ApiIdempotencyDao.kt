/*
 * Stores idempotency keys together with the expense each one created, so a repeated API write can
 * find the expense made by the first one.
 */
package com.sytetro.lite.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query

/** Idempotency keys of API expense writes. */
@Dao
interface ApiIdempotencyDao {
    @Insert
    suspend fun insert(entity: ApiIdempotencyEntity)

    @Query("SELECT * FROM api_idempotency_keys WHERE idempotency_key = ? LIMIT 1")
    suspend fun getByIdempotencyKey(idempotencyKey: String): ApiIdempotencyEntity?
}
