/*
 * Room table of poem excerpts, each text tied to its poem through the indexed poetryId.
 */
package obdeno.rhymecamera.db

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class PoetrySnippet(
    @PrimaryKey val poetrySnippetId: Long,
    @ColumnInfo val content: String,
    @ColumnInfo(index = true) val poetryId: Long
)
