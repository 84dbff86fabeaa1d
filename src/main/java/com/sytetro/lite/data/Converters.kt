package com.sytetro.lite.data

/**
 * Type converters named by LedgerDatabase. Every column is stored as plain TEXT or INTEGER (enums
 * by name, booleans as 0/1), so no conversion is needed.
 */
class Converters
