package obdeno.rhymecamera.text

import android.content.Context
import android.graphics.drawable.Drawable
import android.speech.tts.TextToSpeech
import android.util.Log

import java.io.File

import obdeno.commonvideoeditor.audio.TextToSpeechUtil
import obdeno.rhymecamera.databinding.FragmentCameraBinding
import obdeno.rhymecamera.db.PopulateDB
import obdeno.rhymecamera.db.PoetrySnippetWithPoetryMeta
import obdeno.commonvideoeditor.file.ResourceUtil

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

import kotlin.random.Random

/**
 * Picks a poetry snippet, renders its two lines and their last words to audio files on a
 * background coroutine, shows the snippet's words, images and author in the camera layout, and
 * plays the rendered files through AudioPlayManager.
 */
class PoetryPlayer(
    private val context: Context,
    private val binding: FragmentCameraBinding
) {
    /**
     * Holds the most recent render coroutine so that stop can cancel it.
     */
    private var job: Job? = null
    private var tts: TextToSpeech? = null
    /**
     * Built with 0.7f where the first engine uses 1.0f; getRandomTTS picks between the two for
     * each rendered piece.
     */
    private var ttsDeep: TextToSpeech? = null
    private var audioPlayer: AudioPlayManager? = null
    private var poetryWithMeta: PoetrySnippetWithPoetryMeta? = null
    private var poemSelector = PoemSelector(context)
    private var wordsUsed = listOf<String>()
    private var wordsDrawables = listOf<Drawable>()
    private var poetryToSpeak = ""

    /**
     * The next* fields are written by the render callbacks, and playPoetry1 and playPoetry2 copy
     * them into the current fields, so a new render can fill next* while the current files are
     * still in use.
     */
    private var nextAudioFile1: File? = null
    private var nextAudioFile2: File? = null
    private var audioFile1: File? = null
    private var audioFile2: File? = null
    private var nextLastWord1: File? = null
    private var nextLastWord2: File? = null
    private var lastWord1: File? = null
    private var lastWord2: File? = null

    /**
     * Set when a render starts and cleared by playPoetry2, stop, or a selection that returns null.
     */
    private var ttsProcessing = false

    /**
     * The second engine is built only after the first reports success. The player and onSuccess
     * come only after both are ready. Engines from an earlier call are shut down first.
     */
    fun initTTS(onSuccess: () -> Unit) {
        destroy()
        tts = TextToSpeechUtil.buildTextToSpeech(context.applicationContext, 1.0f) {
            ttsDeep = TextToSpeechUtil.buildTextToSpeech(context.applicationContext, 0.7f) {
                audioPlayer = AudioPlayManager()
                onSuccess()
            }
        }

    }

    fun prepareLine() {
        Log.d("PPP", "prepareLine")
        // The player exists only once both engines are ready, so nothing renders before initTTS
        // finishes. The flag blocks overlapping renders until playPoetry2 has taken both lines of
        // the render, stop, or an empty selection clears it.
        if (audioPlayer != null && tts?.isSpeaking == false && !ttsProcessing) {
            ttsProcessing = true
            // Runs on the IO dispatcher so that snippet selection and asset loading stay off the
            // main thread.
            job = MainScope().launch(Dispatchers.IO) {
                poetryWithMeta = poemSelector.selectMostRelevantPoetrySnippet()
                // Clears the flag so that a later prepareLine call can try again.
                if (poetryWithMeta == null) {
                    ttsProcessing = false
                    return@launch
                }
                wordsUsed = poemSelector.getLastWordsUsed()
                // Keeps the same order as wordsUsed, because setPoetryWordDrawable pairs them by
                // index 0 to 2.
                wordsDrawables = wordsUsed.map { word ->
                    ResourceUtil.loadWordImageFromAsset(context, word)
                }
                poetryToSpeak = poetryWithMeta!!.poem.content
                // The content must hold at least two newline-separated lines; any line after the
                // second is ignored.
                val poetryLines = poetryToSpeak.split("\n")
                val poem1Line = poetryLines[0]
                val poem2Line = poetryLines[1]
                // Random.nextInt(1, 3) excludes its upper bound, so it returns 1 or 2; for "the
                // light of day" with 2, the text becomes "of day".
                val lastWordsInLine1ToSpeak = PoemSelector.textToWords(poem1Line)
                    .takeLast(Random.nextInt(1, 3))
                    .joinToString(" ")
                val lastWordsInLine2ToSpeak = PoemSelector.textToWords(poem2Line)
                    .takeLast(Random.nextInt(1, 3))
                    .joinToString(" ")

                // Render line 1, its last words, line 2 and its last words one after another,
                // each with a randomly picked voice
                PopulateDB.createAudioFile(
                    tts = getRandomTTS()!!,
                    text = poem1Line
                ) { audioFile1 ->
                    nextAudioFile1 = audioFile1
                    // Each render starts only inside the previous one's callback, so the four
                    // files are made one at a time, and nextLastWord2 is always the last field
                    // filled.
                    PopulateDB.createAudioFile(
                        tts = getRandomTTS()!!,
                        text = lastWordsInLine1ToSpeak
                    ) { audioLastWord1 ->
                        nextLastWord1 = audioLastWord1
                        PopulateDB.createAudioFile(
                            tts = getRandomTTS()!!,
                            text = poem2Line
                        ) { audioFile2 ->
                            nextAudioFile2 = audioFile2
                            PopulateDB.createAudioFile(
                                tts = getRandomTTS()!!,
                                text = lastWordsInLine2ToSpeak
                            ) { audioLastWord2 ->
                                nextLastWord2 = audioLastWord2
                            }
                        }
                    }
                }
            }
        }
    }

    private fun getRandomTTS(): TextToSpeech? {
        // Gives each engine an equal chance.
        return if (Random.nextBoolean()) tts else ttsDeep
    }

    /**
     * Touches views, so it must run on the main thread; missing entries become null, which leaves
     * the text empty and clears the image.
     */
    fun setPoetryWordDrawable() {
        binding.wordTextView1.text = wordsUsed.getOrNull(0)
        binding.wordTextView2.text = wordsUsed.getOrNull(1)
        binding.wordTextView3.text = wordsUsed.getOrNull(2)
        binding.wordImageView1.setImageDrawable(wordsDrawables.getOrNull(0))
        binding.wordImageView2.setImageDrawable(wordsDrawables.getOrNull(1))
        binding.wordImageView3.setImageDrawable(wordsDrawables.getOrNull(2))
        binding.poemTextView.text = poetryToSpeak
        // Null-safe chain, so the author text is null until a snippet has been selected.
        binding.authorTextView.text = poetryWithMeta?.poetryWithMeta?.author?.author?.name
    }

    /**
     * Copies the line-1 files before playing, so playLastWord1 keeps using this render even if a
     * new render overwrites the next* fields.
     */
    fun playPoetry1(onComplete: () -> Unit) {
        Log.d("PPP", "playPoetry1")
        audioFile1 = nextAudioFile1
        lastWord1 = nextLastWord1
        playPreRenderedLine(audioFile1, Random.nextBoolean(), onComplete)
    }

    fun playPoetry2(onComplete: () -> Unit) {
        Log.d("PPP", "playPoetry2")
        // Line 1 of the render has been played too, so a new render may replace both lines.
        if (audioFile1 == nextAudioFile1) ttsProcessing = false
        audioFile2 = nextAudioFile2
        lastWord2 = nextLastWord2
        playPreRenderedLine(
            audioFile2,
            soundEffect = Random.nextBoolean(),
            onComplete
        )
    }

    /**
     * Passes an empty completion because nothing follows the last-word playback.
     */
    fun playLastWord1() {
        playPreRenderedLine(lastWord1, Random.nextBoolean()) { }
    }

    fun playLastWord2() {
        playPreRenderedLine(lastWord2, Random.nextBoolean()) { }
    }

    private fun playPreRenderedLine(
        audioFile: File?,
        soundEffect: Boolean,
        onComplete: () -> Unit
    ) {
        // Returns early if that file has not been rendered yet, in which case onComplete is never
        // called.
        if (audioFile == null) return
        audioPlayer?.playFile(audioFile, soundEffect, onComplete)
    }

    fun stop() {
        // Releasing and nulling the player makes prepareLine refuse to render until initTTS builds
        // a new one.
        job?.cancel()
        tts?.stop()
        ttsDeep?.stop()
        audioPlayer?.destroy()
        audioPlayer = null
        ttsProcessing = false
    }

    /**
     * Shuts the engines down but keeps the references; initTTS replaces them on its next call.
     */
    fun destroy() {
        tts?.shutdown()
        ttsDeep?.shutdown()
    }

    /**
     * Forwards the labels to the selector that prepareLine asks for the next snippet.
     */
    fun setOngoingLabels(labelsContent: List<String>) {
        poemSelector.setOngoingLabels(labelsContent)
    }
}
