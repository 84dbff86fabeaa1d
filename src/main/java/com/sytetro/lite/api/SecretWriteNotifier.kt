package com.sytetro.lite.api

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationCompat
import com.sytetro.lite.R

/**
 * Tells the user when an agent creates, replaces or deletes a secret through the local API: one
 * notification per secret name on the API's channel, replaced by the next write to that name.
 */
class SecretWriteNotifier(private val context: Context) {
    fun onAgentWrite(name: String, remoteIp: String, operation: String) {
        val verb = when (operation) {
            "CREATE" -> "created"
            "DELETE" -> "deleted"
            else -> "changed"
        }
        val notification = NotificationCompat.Builder(context, "ledger_api")
            .setContentTitle("Secret $verb by an agent")
            .setContentText("$name from $remoteIp")
            .setSmallIcon(R.mipmap.ic_launcher)
            .setAutoCancel(true)
            .build()
        context.getSystemService(NotificationManager::class.java)
            ?.notify("secret_write", name.hashCode(), notification)
    }
}
