/*
 * Room queries over poem snippets: list them all, fetch one with its poem, author and genre, or
 * match them by word endings.
 */
package obdeno.rhymecamera.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Update

@Dao
interface PoetryDao {
    @Query("SELECT * FROM PoetrySnippet")
    fun getAllPoetrySnippets(): List<PoetrySnippet>

    @Query("SELECT * FROM PoetrySnippet WHERE poetrySnippetId = :id")
    fun getPoetrySnippetById(id: Long): PoetrySnippetWithPoetryMeta

    /**
     * Each row pairs a snippet with a WordSuffixLookup entry whose poetryId holds the snippet id
     * and whose ending is one of the given words.
     */
    @Query("SELECT *, pt.poetryId FROM PoetrySnippet pt , WordSuffixLookup wsl WHERE pt.poetrySnippetId=wsl.poetryId and  wsl.wordEnding IN (:words)")
    fun getRhymingWordFoundInPoems(words: List<String>): List<RhymingWordFoundInPoems>


    @Update
    fun updatePoetrySnippet(poetrySnippet: PoetrySnippet)

    @Insert
    fun insertAll(vararg poetrySnippet: PoetrySnippet)
}
