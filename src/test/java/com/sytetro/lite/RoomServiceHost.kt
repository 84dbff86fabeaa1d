package com.sytetro.lite

import android.app.Application
import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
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
 * Each test is a new process for the app, but statics live on across tests: the database that
 * AskScheduler.open kept for an earlier test's app is let go (closing it would unbind Room's
 * service, which Robolectric answers with a null component).
 */
private fun forgetEarlierTestsDatabase() {
    val field = AskScheduler::class.java.getDeclaredField("instance").apply { isAccessible = true }
    field.set(null, null)
}
