package com.sytetro.lite.api

class LedgerApiServerSettingsLambda(private val receiver: LedgerApiServer, private val id: Int) : Function0<Any?> {
  /**
   * Any id other than 0 reads require_caller_keys, defaulting to true.
   */
  override fun invoke(): Any? = when(id) {
    0 -> receiver.settings.prefs.getStringSet("secrets_fetch_allowlist", emptySet()) ?: emptySet<String>()
    else -> receiver.settings.prefs.getBoolean("require_caller_keys", true)
  }
}
