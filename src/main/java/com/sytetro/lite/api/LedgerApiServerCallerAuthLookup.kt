package com.sytetro.lite.api

import com.sytetro.lite.secrets.CallerStore

class LedgerApiServerCallerAuthLookup(private val receiver: CallerStore) : suspend (String, String, Long) -> Unit {
  override suspend fun invoke(p1: String, p2: String, p3: Long) {
    // bumpAuth takes the arguments in reverse order: p3, p2, p1.
    receiver.dao.bumpAuth(p3, p2, p1)
  }
}
