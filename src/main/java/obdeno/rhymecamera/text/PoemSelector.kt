/*
 * Picks a poetry snippet that rhymes with the labels gathered so far and never picks the same
 * snippet twice. Labels from setOngoingLabels are lowercased and pile up until a selection is
 * made; the next call after that starts a fresh set. A selection asks the database for rhyming
 * words and their poems and counts which of those words appear as whole words in each snippet. It
 * returns the unplayed snippet with the most matches and keeps its matched words for
 * getLastWordsUsed.
 */
package obdeno.rhymecamera.text

import android.content.Context
import obdeno.rhymecamera.db.AppDatabase
import obdeno.rhymecamera.db.PoetrySnippet
import obdeno.rhymecamera.db.PoetrySnippetWithPoetryMeta
import obdeno.rhymecamera.db.RhymingWordFoundInPoems
import java.util.Locale

class PoemSelector(context: Context) {

    private val poetryDao = AppDatabase.getInstance(context).poetryDao()
    private var playedPoetrySnippetIds = mutableListOf<Long>()
    private var wordsUsed = listOf<String>()
    private var labelsUntilNow = mutableSetOf<String>()
    /**
     * Each selection sets this, so the labels already used are dropped at the next update rather
     * than at once.
     */
    private var shouldClearLabels = false

    fun setOngoingLabels(labelsContent: List<String>) {
        if (shouldClearLabels) {
            labelsUntilNow.clear()
            shouldClearLabels = false
        }
        val lowerCaseLabelsContent = labelsContent.map { it.lowercase(Locale.getDefault()) }
        labelsUntilNow.addAll(lowerCaseLabelsContent)
    }

    fun selectMostRelevantPoetrySnippet(): PoetrySnippetWithPoetryMeta? {
        val wordsInPoems = poetryDao.getRhymingWordFoundInPoems(labelsUntilNow.toList())
        shouldClearLabels = true
        val wordsForPoetry = getOccurrenceByPoetryId(wordsInPoems)
        // toMap keeps the sorted order, so the first unplayed id in this loop has the most matched
        // words; null comes back once every candidate has been played.
        wordsForPoetry.toList()
            .sortedByDescending { item -> item.second.size }
            .toMap().forEach { e ->
                if(!playedPoetrySnippetIds.contains(e.key)) {
                    wordsUsed = e.value
                    playedPoetrySnippetIds.add(e.key)
                    return poetryDao.getPoetrySnippetById(e.key)
                }
            }
        return null
    }

    fun getLastWordsUsed(): List<String> {
        return wordsUsed
    }

    private fun getOccurrenceByPoetryId(wordInPoetryList: List<RhymingWordFoundInPoems>)
            : HashMap<Long, MutableList<String>> {
        // The sets drop repeated words and any snippet that occurs under several rhyming words.
        val words: MutableSet<String> = LinkedHashSet()
        val poetrySnippets: MutableSet<PoetrySnippet> = LinkedHashSet()
        for (wordInPoetry in wordInPoetryList) {
            words.add(wordInPoetry.word.word)
            for (poetrySnippet in wordInPoetry.poetryList) {
                poetrySnippets.add(poetrySnippet)
            }
        }

        val shuffledPoetrySnippets = poetrySnippets.shuffled().toMutableSet()

        val result = HashMap<Long, MutableList<String>>()
        for (poetrySnippet in shuffledPoetrySnippets) {
            val contentInWords = textToWords(poetrySnippet.content)
            for (s in words) {
                // Only a whole-word match counts: a word inside a longer word is not matched.
                if (!contentInWords.contains(s)) {
                    continue
                }
                if (!result.containsKey(poetrySnippet.poetrySnippetId)) {
                    result[poetrySnippet.poetrySnippetId] = ArrayList()
                }
                result[poetrySnippet.poetrySnippetId]!!.add(s)
            }
        }
        return result
    }

    companion object {
        fun textToWords(text: String): List<String> {
            // Splits on the listed punctuation or on whitespace and drops the empty pieces, so
            // "Rain, falls-down!" gives rain, falls, down.
            return text.split(Regex("[.,!?:;'\"-]|\\s"))
                .map { it.lowercase(Locale.getDefault()) }
                .filter { it.isNotBlank() }
        }
    }
}
