/*
 * Room query result pairing an Author with the Genre whose genreId matches its own.
 */
package obdeno.rhymecamera.db

import androidx.room.Embedded
import androidx.room.Relation

data class AuthorWithGenre(
    @Embedded val author: Author,
    @Relation(
        parentColumn = "genreId",
        entityColumn = "genreId"
    )
    val genre: Genre,
)
