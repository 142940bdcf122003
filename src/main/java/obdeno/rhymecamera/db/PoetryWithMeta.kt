/*
 * Room result pairing a poem with the author whose authorId matches, with that author carrying its
 * genre.
 */
package obdeno.rhymecamera.db

import androidx.room.Embedded
import androidx.room.Relation

data class PoetryWithMeta(
    @Embedded val poetry: Poetry,
    @Relation(
        parentColumn = "authorId",
        entityColumn = "authorId",
        entity = Author::class,
    )
    val author: AuthorWithGenre
)
