package com.sytetro.lite.semantic

import android.content.Context
import com.google.ai.edge.litertlm.Content
import com.google.ai.edge.litertlm.Contents
import com.google.ai.edge.litertlm.Conversation
import com.google.ai.edge.litertlm.ConversationConfig
import com.google.ai.edge.litertlm.SamplerConfig

class LocalLiteRtLmEngine {
    /**
     * Leases the cached engine for this model (initializing it on first use) and opens a session
     * on it; closing the session returns the lease.
     */
    internal fun prepare(context: Context, model: ResolvedLocalModel, topK: Int, temperature: Float): PreparedSession =
        PreparedSession(LiteRtEngineCache.acquire(context, model), topK, temperature)

    /**
     * A session on a leased LiteRT-LM engine. Each generation runs in its own
     * conversation, which is closed afterwards; a failure marks the engine unhealthy.
     */
    internal class PreparedSession(
        private val lease: LiteRtEngineCache.Lease,
        private val topK: Int,
        private val temperature: Float,
    ) : AutoCloseable {
        /**
         * Each call opens a fresh conversation and closes it with use, so no history carries over
         * between prompts.
         */
        fun generate(prompt: String): String = try {
            val conversationConfig = ConversationConfig(
                samplerConfig = SamplerConfig(
                    topK = topK,
                    topP = 0.95,
                    temperature = temperature.toDouble(),
                ),
            )
            lease.entry.engine
                .createConversation(conversationConfig)
                .use { conversation: Conversation ->
                    conversation.sendMessage(Contents.of(listOf(Content.Text(prompt)))).toString().trim()
                }
        } catch (error: Throwable) {
            // The engine is marked unhealthy under the cache lock, then the original error is
            // rethrown so the caller still sees the failure.
            synchronized(LiteRtEngineCache.lock) { lease.entry.unhealthy = true }
            throw error
        }

        /**
         * Closing the session closes only the lease, and the engine is not closed here.
         */
        override fun close() = lease.close()
    }
}
