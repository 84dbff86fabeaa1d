package com.sytetro.lite.api

class LedgerApiServerBulkCreateResultsLambda(private val receiver: LedgerApiServer, private val id: Int) : suspend (Any?) -> Any? {
  override suspend operator fun invoke(r: Any?):
      Any? = when(id) {
    0 -> receiver.insertOne(r as ExpenseRequest)
    else -> receiver.suggestCategoryFromHistory(r as String)
  }
}
