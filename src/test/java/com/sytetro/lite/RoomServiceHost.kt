package com.sytetro.lite

import android.app.Application
import android.content.ComponentName
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric answers a bind to Room's multi-instance invalidation service with no binder, which
 * Room does not accept; on this host the service is declared unbindable instead.
 */
fun declareRoomServiceUnbindable() {
    val app = ApplicationProvider.getApplicationContext<Application>()
    shadowOf(app).declareComponentUnbindable(ComponentName(app, "androidx.room.MultiInstanceInvalidationService"))
}
