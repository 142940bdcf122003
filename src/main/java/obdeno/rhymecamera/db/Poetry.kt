/*
 * Room table of poems, each naming its author through the authorId column.
 */
package obdeno.rhymecamera.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class Poetry(
    @PrimaryKey val poetryId: Long,
    @ColumnInfo val name: String,
    @ColumnInfo val authorId: Long
)
