package obdeno.rhymecamera.db

import androidx.room.Embedded
import androidx.room.Junction
import androidx.room.Relation

/**
 * Room relation that pairs one word with every poetry snippet linked to it by
 * WordPoetrySnippetCrossRef rows.
 */
data class RhymingWordFoundInPoems(
    @Embedded val word: Word,
    @Relation(
        parentColumn = "wordId",
        entityColumn = "poetrySnippetId",
        associateBy = Junction(WordPoetrySnippetCrossRef::class)
    ) val poetryList: List<PoetrySnippet>
)
