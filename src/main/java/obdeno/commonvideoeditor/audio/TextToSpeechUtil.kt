package obdeno.commonvideoeditor.audio

import android.content.Context
import android.speech.tts.TextToSpeech
import android.util.Log

object TextToSpeechUtil {
    /**
     * Builds an engine whose voice gets the given pitch once the engine reports a successful init;
     * onSuccess runs after that. A failed init is logged and onSuccess is not called.
     */
    fun buildTextToSpeech(context: Context, pitch: Float, onSuccess: () -> Unit): TextToSpeech {
        lateinit var tts: TextToSpeech
        tts = TextToSpeech(context) { status ->
            if (status == TextToSpeech.SUCCESS) {
                tts.setPitch(pitch)
                onSuccess()
            } else {
                Log.e("TextToSpeechUtil", "TextToSpeech init failed: $status")
            }
        }
        return tts
    }
}
