/*
 * Room table of genres, each a numeric id and a name.
 */
package obdeno.rhymecamera.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Genre(@PrimaryKey val genreId: Long, @ColumnInfo val name: String)
