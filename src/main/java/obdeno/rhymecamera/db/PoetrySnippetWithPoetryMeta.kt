/*
 * Room result nesting a snippet with its poem, whose author and genre load in turn.
 */
package obdeno.rhymecamera.db

import androidx.room.Embedded
import androidx.room.Relation

data class PoetrySnippetWithPoetryMeta(
    @Embedded val poem: PoetrySnippet,
    @Relation(
        parentColumn = "poetryId",
        entityColumn = "poetryId",
        entity = Poetry::class,

        )
    val poetryWithMeta: PoetryWithMeta
)
