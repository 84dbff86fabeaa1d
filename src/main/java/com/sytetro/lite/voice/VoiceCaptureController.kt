package com.sytetro.lite.voice

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.speech.RecognitionListener
import android.speech.RecognizerIntent
import android.speech.SpeechRecognizer

/**
 * One capture at a time on the device's speech service, through [SpeechRecognizer]. The
 * recogniser is made and driven on the main thread, where its callbacks arrive too.
 */
class VoiceCaptureController(private val context: Context) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var recognizer: SpeechRecognizer? = null

    /**
     * Set when the capture is ended on purpose (the user's stop, the activity finishing), so the
     * recogniser's closing error counts as an end, not a failure.
     */
    @Volatile var manuallyStopped = false

    /** Whether the device has a speech recognition service. */
    val isAvailable: Boolean get() = SpeechRecognizer.isRecognitionAvailable(context)

    /** Runs [action] now on the main thread, or posts it there from another thread. */
    fun runOnMain(action: Runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) action.run() else mainHandler.post(action)
    }

    /**
     * Starts listening. [onPhase] follows the capture to its end (IDLE or ERROR); [onText] gets the
     * best recognised text, trimmed, when it is not empty.
     */
    fun start(onPhase: (VoicePhase) -> Unit, onText: (String) -> Unit) = runOnMain {
        manuallyStopped = false
        recognizer?.destroy()
        val created = SpeechRecognizer.createSpeechRecognizer(context)
        recognizer = created
        val finish = { phase: VoicePhase ->
            if (recognizer === created) recognizer = null
            created.destroy()
            onPhase(phase)
        }
        created.setRecognitionListener(object : RecognitionListener {
            override fun onReadyForSpeech(params: Bundle?) = Unit
            override fun onBeginningOfSpeech() = Unit
            override fun onRmsChanged(rmsdB: Float) = Unit
            override fun onBufferReceived(buffer: ByteArray?) = Unit
            override fun onEndOfSpeech() = onPhase(VoicePhase.PROCESSING)
            override fun onPartialResults(partialResults: Bundle?) = Unit
            override fun onEvent(eventType: Int, params: Bundle?) = Unit
            override fun onError(error: Int) = finish(if (manuallyStopped) VoicePhase.IDLE else VoicePhase.ERROR)
            override fun onResults(results: Bundle?) {
                val text = results?.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION)?.firstOrNull()?.trim()
                if (!text.isNullOrEmpty()) onText(text)
                finish(VoicePhase.IDLE)
            }
        })
        onPhase(VoicePhase.LISTENING)
        created.startListening(
            Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM)
        )
    }

    /** Ends listening; what was heard so far still comes as the result. */
    fun stop() = runOnMain {
        manuallyStopped = true
        recognizer?.stopListening()
    }
}
