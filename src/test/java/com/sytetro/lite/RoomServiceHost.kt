package com.sytetro.lite

import android.app.Application
import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import com.sytetro.lite.secrets.SecretsDatabase
import com.sytetro.lite.semantic.AskScheduler
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric answers a bind to Room's multi-instance invalidation service with no binder, which
 * Room does not accept; on this host the service is declared unbindable instead.
 */
fun declareRoomServiceUnbindable() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    forgetEarlierTestsDatabase()
    shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
}

/**
 * Each test is a new process for the app, but statics live on across tests: the databases that
 * AskScheduler.open and SecretsDatabase.getInstance kept for an earlier test's app are let go.
 * The ledger's is not closed: closing it would unbind Room's service, which Robolectric answers
 * with a null component.
 */
private fun forgetEarlierTestsDatabase() {
    val field = AskScheduler::class.java.getDeclaredField("instance").apply { isAccessible = true }
    field.set(null, null)
    SecretsDatabase.instance?.close()
    SecretsDatabase.instance = null
}
