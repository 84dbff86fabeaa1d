/*
 * Runs the given action at once on the caller's thread.
 */
package com.sytetro.lite.ui

fun SecretsScreenInvokeAction(action: () -> Unit) {
    action()
}
