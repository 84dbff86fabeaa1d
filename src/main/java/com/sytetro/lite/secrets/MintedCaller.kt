/*
 * Bundles a caller record with a key string into one value.
 */
package com.sytetro.lite.secrets

data class MintedCaller(val caller: ApiCallerEntity, val key: String)
