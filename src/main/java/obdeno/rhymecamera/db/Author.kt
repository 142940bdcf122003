/*
 * Room table row linking an author by id to one genre through genreId.
 */
package obdeno.rhymecamera.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Author(
    @PrimaryKey val authorId: Long,
    @ColumnInfo val name: String,
    @ColumnInfo val genreId: Long
)
