/*
 * Links one word to one poetry snippet; the composite key forbids duplicate pairs.
 */
package obdeno.rhymecamera.db

import androidx.room.Entity

@Entity(primaryKeys = ["wordId", "poetrySnippetId"])
data class WordPoetrySnippetCrossRef(
    val wordId: Long,
    val poetrySnippetId: Long
)
