package obdeno.rhymecamera.db

import androidx.room.Entity
import androidx.room.PrimaryKey

// Rhyming Words
@Entity(tableName = "word")
data class Word(
    @PrimaryKey(autoGenerate = true)
    val wordId: Long,
    val word: String
)
