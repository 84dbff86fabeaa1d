package com.sytetro.lite.semantic

/**
 * Declares no members, so it carries no state of its own.
 */
object AutoFillEngine
