/*
 * Checks the bundled Room database, PoemSelector's choice of a snippet from labels, and
 * PopulateDB's speech rendering, under Robolectric. Database work runs through offMainThread,
 * which submits the block to a new single-thread executor and blocks on its result. A failed
 * assertion there comes back wrapped in an ExecutionException. The rendering tests lean on the
 * shadow TextToSpeech, whose utterance listener a test can call by hand to finish one utterance at
 * a time.
 */
package obdeno.rhymecamera.db

import android.database.sqlite.SQLiteConstraintException
import android.speech.tts.TextToSpeech
import kotlinx.coroutines.runBlocking
import obdeno.commonvideoeditor.file.AppMediaFileManager
import obdeno.rhymecamera.text.PoemSelector
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.concurrent.Executors

/** The poetry database, the pre-rendering of its speech and the rhyme selection they serve. */
@RunWith(RobolectricTestRunner::class)
class PoetryDatabaseTest {

    private val context = RuntimeEnvironment.getApplication()

    // Room refuses queries on the main thread, where the tests run; the app queries off it too.
    private fun <T> offMainThread(block: () -> T): T = Executors.newSingleThreadExecutor().submit(block).get()

    @Test
    fun bundledDatabaseAnswersTheQueries() = offMainThread {
        val dao = AppDatabase.getInstance(context).poetryDao()
        val count = dao.getAllPoetrySnippets().size
        // Ids 1 to 10 are used below and in the rendering test, so at least ten snippets must
        // exist.
        assertTrue(count >= 10)

        val snippet = dao.getPoetrySnippetById(2)
        assertEquals("A rose that blooms so bright and red\nIs nodding softly in its bed", snippet.poem.content)
        assertEquals("Garden Songs", snippet.poetryWithMeta.poetry.name)
        assertEquals("Mira Holloway", snippet.poetryWithMeta.author.author.name)
        assertEquals("Nature", snippet.poetryWithMeta.author.genre.name)

        val found = dao.getRhymingWordFoundInPoems(listOf("blue", "unknown"))
        assertEquals(listOf("blue"), found.map { it.word.word })
        // Only blue matches a rhyme word; single() also checks that it comes back as one row,
        // found in snippets 1 and 10.
        assertEquals(setOf(1L, 10L), found.single().poetryList.map { it.poetrySnippetId }.toSet())

        // Id 100 lies outside the bundled ids; it belongs to poetry 3, whose author is checked
        // below.
        val added = PoetrySnippet(100, "one line\nand another", 3)
        dao.insertAll(added)
        dao.updatePoetrySnippet(added.copy(content = "a changed line\nand another"))
        assertEquals("a changed line\nand another", dao.getPoetrySnippetById(100).poem.content)
        assertEquals("Tobias Fenn", dao.getPoetrySnippetById(100).poetryWithMeta.author.author.name)
        // One aborted insert rolls back its whole batch.
        assertThrows(SQLiteConstraintException::class.java) {
            // The second row reuses id 100 and breaks the key, so row 101, inserted first in the
            // same call, must not remain either.
            dao.insertAll(PoetrySnippet(101, "one\ntwo", 3), PoetrySnippet(100, "three\nfour", 3))
        }
        // count + 1: only row 100 is left.
        assertEquals(count + 1, dao.getAllPoetrySnippets().size)
    }

    @Test
    fun selectorPicksTheSnippetHoldingMostLabelsOnceAndNoneForUnknownWords() = offMainThread {
        val selector = PoemSelector(context)
        selector.setOngoingLabels(listOf("Blue"))
        selector.setOngoingLabels(listOf("WHITE"))
        // Labels from two calls add up and their case is ignored; snippet 10 holds both blue and
        // white.
        assertEquals(10L, selector.selectMostRelevantPoetrySnippet()!!.poem.poetrySnippetId)
        assertEquals(setOf("blue", "white"), selector.getLastWordsUsed().toSet())
        // The same labels again: the played snippet is not picked twice.
        val next = selector.selectMostRelevantPoetrySnippet()!!.poem.poetrySnippetId
        // With 10 already played, the pick falls on a snippet holding one of the labels, 1 or 5.
        assertTrue(next == 1L || next == 5L)

        // A selection starts a new set of labels.
        selector.setOngoingLabels(listOf("orange", "purple"))
        // Neither word is a rhyme word in the database, so nothing is picked.
        assertNull(selector.selectMostRelevantPoetrySnippet())
    }

    @Test
    fun textToWordsSplitsOnPunctuationAndSpaces() {
        // Letters are lowercased, and the apostrophe, hyphen and exclamation mark each split or
        // end a word.
        assertEquals(listOf("don", "t", "stop", "now"), PoemSelector.textToWords("Don't stop-now!"))
    }

    @Test
    fun populateTTSLengthRendersFourFilesPerSnippet() {
        val tts = TextToSpeech(context, null)
        offMainThread { runBlocking { PopulateDB.populateTTSLength(context, tts) } }
        for (id in 1..10) {
            for (prefix in listOf("l1_", "l2_", "lw1_", "lw2_")) {
                // For snippet 2, l2_2 holds its second line and lw2_2 that line's last word, bed.
                assertTrue("$prefix$id.mp3", File(context.cacheDir, "$prefix$id.mp3").isFile)
            }
        }
        assertEquals("Is nodding softly in its bed", File(context.cacheDir, "l2_2.mp3").readText().trim())
        assertEquals("bed", File(context.cacheDir, "lw2_2.mp3").readText().trim())
    }

    @Test
    fun overlappingAudioFilesEachReachTheirOwnCaller() {
        AppMediaFileManager.initMediaDirs(context, "rhyme-camera")
        // An engine that finishes nothing until told, so both renders are under way at once.
        val tts = TextToSpeech(context, null)
        val heard = mutableListOf<String>()
        PopulateDB.createAudioFile(tts, "first") { heard += "first: " + it.readText().trim() }
        // The counter, read right after a call, is that render's utterance id; the second call
        // moves it on.
        val firstId = PopulateDB.contentIdCounter.toString()
        PopulateDB.createAudioFile(tts, "second") { heard += "second: " + it.readText().trim() }
        // Finishing only the first utterance must reach only the first callback while the second
        // is still pending.
        shadowOf(tts).utteranceProgressListener.onDone(firstId)
        assertEquals(listOf("first: first"), heard)
        shadowOf(tts).utteranceProgressListener.onDone(PopulateDB.contentIdCounter.toString())
        assertEquals(listOf("first: first", "second: second"), heard)
    }
}
