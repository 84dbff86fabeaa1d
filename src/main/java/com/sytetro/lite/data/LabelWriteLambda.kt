package com.sytetro.lite.data

import androidx.sqlite.SQLiteConnection

// Variant 0 inserts the label and returns its row id; any other variant updates it.
class LabelWriteLambda(
  private val _this: LabelDao_Impl,
  private val entity: LabelEntity,
  private val variant: Int,
) : Function1<SQLiteConnection, Any?> {
  /**
   * The result is a Long row id for variant 0 and Unit otherwise; callers cast by variant.
   */
  override fun invoke(p1: SQLiteConnection): Any? {
    if (variant == 0) {
    return _this.__insertAdapterOfLabelEntity.insertAndReturnId(p1, entity)
    } else {
    _this.__updateAdapterOfLabelEntity.handle(p1, entity)
    return Unit
    }
  }
}
