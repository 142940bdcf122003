/*
 * Provides a single, lazily built Room database for the four poetry tables. It is copied from a
 * bundled pre-populated asset and queried through one DAO. Callers should go through getInstance
 * so they all share the same instance.
 */
package obdeno.rhymecamera.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [PoetrySnippet::class, Poetry::class, Author::class, Genre::class], version = 1)
abstract class AppDatabase : RoomDatabase() {

    abstract fun poetryDao(): PoetryDao

    companion object {

        private const val DB_NAME = "rhymeCamera.db"

        @Volatile
        private var instance: AppDatabase? = null

        @Synchronized
        fun getInstance(context: Context): AppDatabase {
            // Because the method is synchronized, concurrent first callers build only one
            // database.
            if (instance == null) {
                instance = create(context)
            }
            return instance!!
        }

        // Builds the database from the bundled pre-populated asset.
        private fun create(context: Context): AppDatabase {
            // If the version changes with no migration, Room drops and rebuilds the tables instead
            // of failing.
            return Room.databaseBuilder(context, AppDatabase::class.java, DB_NAME)
                .fallbackToDestructiveMigration()
                .createFromAsset("database/rhymeCameraPrePopulate.db")
                .build()
        }

    }
}
