/*
 * Drives a TextToSpeech engine to render text into audio files. populateTTSLength loads every
 * poetry snippet from the database and queues four cache files per snippet: its first two lines
 * and the last word of each line. createAudioFile renders one text to a numbered .wav file in the
 * temp audio directory and passes that file to the caller once the engine reports the utterance
 * done. Both methods set their own progress listener on the same engine, and the engine reports
 * only to the listener set last.
 */
package obdeno.rhymecamera.db

import android.content.Context
import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener
import androidx.core.os.bundleOf
import java.io.File
import java.util.concurrent.ConcurrentHashMap
import obdeno.commonvideoeditor.file.AppFileManager
import obdeno.rhymecamera.text.PoemSelector
import kotlinx.coroutines.delay

class PopulateDB {
    companion object {
        /**
         * Supplies createAudioFile's utterance ids; it is incremented before use, so the first id
         * is "1".
         */
        var contentIdCounter = 0

        /** Each waiting call's callback by utterance id, as calls on one engine share its listener. */
        private val pendingAudioFiles = ConcurrentHashMap<String, () -> Unit>()

        suspend fun populateTTSLength(context: Context, tts: TextToSpeech) {

            val allPoetrySnippets = AppDatabase.getInstance(context).poetryDao().getAllPoetrySnippets()

            // This listener ignores every event, so nothing here waits for or checks synthesis
            // results.
            tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {

                }

                override fun onDone(utteranceId: String) {

                }

                override fun onError(utteranceId: String?) {

                }


            })

            allPoetrySnippets.forEach {
                // Each snippet needs at least two newline-separated lines, and each line needs at
                // least one word from textToWords, or the indexing and last() throw.
                val lines: List<String> = it.content.split("\n")
                val l1 = lines[0]
                val l2 = lines[1]
                val l1Words = PoemSelector.textToWords(l1)
                val l2Words = PoemSelector.textToWords(l2)
                val lw1 = l1Words.last()
                val lw2 = l2Words.last()

                // The utterance id is the file name without its extension; for example, snippet 7
                // gives id l1_7 and file l1_7.mp3.
                tts.synthesizeToFile(
                    l1,
                    bundleOf(),
                    File(context.cacheDir, "l1_${it.poetrySnippetId}.mp3"),
                    "l1_${it.poetrySnippetId}"
                )
                tts.synthesizeToFile(
                    l2,
                    bundleOf(),
                    File(context.cacheDir, "l2_${it.poetrySnippetId}.mp3"),
                    "l2_${it.poetrySnippetId}"
                )
                tts.synthesizeToFile(
                    lw1,
                    bundleOf(),
                    File(context.cacheDir, "lw1_${it.poetrySnippetId}.mp3"),
                    "lw1_${it.poetrySnippetId}"
                )
                tts.synthesizeToFile(
                    lw2,
                    bundleOf(),
                    File(context.cacheDir, "lw2_${it.poetrySnippetId}.mp3"),
                    "lw2_${it.poetrySnippetId}"
                )

                // A fixed 500 ms pause between snippets is the only pacing.
                delay(500)
            }
        }

        fun createAudioFile(tts: TextToSpeech, text: String, onSuccess: (file: File) -> Unit) {
            contentIdCounter += 1
            val utteranceId = contentIdCounter.toString()
            val tmpSpeechFile = File(AppFileManager.tmpAudioDir, "$utteranceId.wav")
            // The callback is stored before synthesis starts, so an early onDone can still find
            // it.
            pendingAudioFiles[utteranceId] = { onSuccess(tmpSpeechFile) }
            // Each call replaces the engine's listener, but earlier pending ids still resolve
            // because every listener looks up the shared map by id.
            tts.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
                override fun onStart(utteranceId: String?) {

                }

                // Runs on the TTS callback thread on completion, for the call that asked for this
                // utterance; onError never calls onSuccess.
                override fun onDone(utteranceId: String) {
                    pendingAudioFiles.remove(utteranceId)?.invoke()
                }

                override fun onError(utteranceId: String?) {
                    // A failed utterance's callback is dropped, so onSuccess never runs for it.
                    if (utteranceId != null) pendingAudioFiles.remove(utteranceId)
                }


            })
            tts.synthesizeToFile(
                text,
                bundleOf(),
                tmpSpeechFile,
                utteranceId
            )
        }
    }
}
