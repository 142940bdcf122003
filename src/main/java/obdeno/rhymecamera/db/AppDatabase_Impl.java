/*
 * Opens the poetry database for Room at schema version 1 with four tables: PoetrySnippet, Poetry,
 * Author and Genre. createOpenHelper wraps a RoomOpenHelper delegate that can create, drop and
 * validate those tables and that sets up the database and invalidation tracking when it opens. The
 * identity hash written into room_master_table ties a stored file to this schema. clearAllTables
 * empties all four tables in one transaction and then compacts the file. poetryDao hands out one
 * lazily built DAO per database instance.
 */
package obdeno.rhymecamera.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Room implementation of AppDatabase, version 1. Room finds it by name. A database copied from the
 * bundled asset has no room_master_table, so Room checks its schema with onValidateSchema before
 * first use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so that the double-checked read in poetryDao sees a fully built DAO.
  private volatile PoetryDao _poetryDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    // The delegate's version 1 and IDENTITY_HASH are what RoomOpenHelper checks a stored database
    // against on open.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Each table has an INTEGER primary key and NOT NULL columns. None of them declares
        // foreign keys.
        db.execSQL("CREATE TABLE IF NOT EXISTS `PoetrySnippet` (`poetrySnippetId` INTEGER NOT NULL, `content` TEXT NOT NULL, `poetryId` INTEGER NOT NULL, PRIMARY KEY(`poetrySnippetId`))");
        // A non-unique index on poetryId, which serves lookups of a poem's snippets.
        // onValidateSchema expects this exact name and column.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_PoetrySnippet_poetryId` ON `PoetrySnippet` (`poetryId`)");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Poetry` (`poetryId` INTEGER NOT NULL, `name` TEXT NOT NULL, `authorId` INTEGER NOT NULL, PRIMARY KEY(`poetryId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Author` (`authorId` INTEGER NOT NULL, `name` TEXT NOT NULL, `genreId` INTEGER NOT NULL, PRIMARY KEY(`authorId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS `Genre` (`genreId` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`genreId`))");
        // room_master_table keeps one row. INSERT OR REPLACE with the fixed id overwrites any
        // earlier hash, so reopening never adds rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '" + IDENTITY_HASH + "')");
      }

      // Runs for a destructive migration. All four tables are dropped before the callbacks hear of
      // it, and createAllTables then rebuilds them.
      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `PoetrySnippet`");
        db.execSQL("DROP TABLE IF EXISTS `Poetry`");
        db.execSQL("DROP TABLE IF EXISTS `Author`");
        db.execSQL("DROP TABLE IF EXISTS `Genre`");
        // A local copy of the callback list is read once, so a change to mCallbacks during the
        // loop does not affect it.
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onDestructiveMigration(db);
          }
        }
      }

      // Runs only when the database file was newly created, after createAllTables.
      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // mDatabase and the invalidation tracker are set up before the user callbacks run, so a
        // callback can already query the database and trigger invalidations.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        final List<? extends RoomDatabase.Callback> _callbacks = mCallbacks;
        if (_callbacks != null) {
          for (RoomDatabase.Callback _callback : _callbacks) {
            _callback.onOpen(db);
          }
        }
      }

      @Override
      public void onPreMigrate(@NonNull final SupportSQLiteDatabase db) {
        // Runs before any migration step.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Nothing needs redoing after a migration here.
      @Override
      public void onPostMigrate(@NonNull final SupportSQLiteDatabase db) {
      }

      // Each table must match its entity column by column, with its indices; a mismatch names the
      // table and shows what was expected and what was found.
      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase db) {
        // Capacity 3 matches the three columns. Each Column is given its name, type, NOT NULL,
        // primary-key position (1 for the key, 0 otherwise) and no default.
        final HashMap<String, TableInfo.Column> _columnsPoetrySnippet = new HashMap<String, TableInfo.Column>(3);
        _columnsPoetrySnippet.put("poetrySnippetId", new TableInfo.Column("poetrySnippetId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoetrySnippet.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoetrySnippet.put("poetryId", new TableInfo.Column("poetryId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoetrySnippet = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoetrySnippet = new HashSet<TableInfo.Index>(1);
        // The index is expected non-unique and ascending on poetryId, as created in
        // createAllTables.
        _indicesPoetrySnippet.add(new TableInfo.Index("index_PoetrySnippet_poetryId", false, Arrays.asList("poetryId"), Arrays.asList("ASC")));
        final TableInfo _infoPoetrySnippet = new TableInfo("PoetrySnippet", _columnsPoetrySnippet, _foreignKeysPoetrySnippet, _indicesPoetrySnippet);
        // Reads the stored table's columns, foreign keys and indices from the database itself, to
        // compare with what the entity expects.
        final TableInfo _existingPoetrySnippet = TableInfo.read(db, "PoetrySnippet");
        // The first mismatching table ends the check, so later tables are not examined.
        if (!_infoPoetrySnippet.equals(_existingPoetrySnippet)) {
          return new RoomOpenHelper.ValidationResult(false, "PoetrySnippet(obdeno.rhymecamera.db.PoetrySnippet).\n"
                  + " Expected:\n" + _infoPoetrySnippet + "\n"
                  + " Found:\n" + _existingPoetrySnippet);
        }
        final HashMap<String, TableInfo.Column> _columnsPoetry = new HashMap<String, TableInfo.Column>(3);
        _columnsPoetry.put("poetryId", new TableInfo.Column("poetryId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoetry.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPoetry.put("authorId", new TableInfo.Column("authorId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPoetry = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPoetry = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPoetry = new TableInfo("Poetry", _columnsPoetry, _foreignKeysPoetry, _indicesPoetry);
        final TableInfo _existingPoetry = TableInfo.read(db, "Poetry");
        if (!_infoPoetry.equals(_existingPoetry)) {
          return new RoomOpenHelper.ValidationResult(false, "Poetry(obdeno.rhymecamera.db.Poetry).\n"
                  + " Expected:\n" + _infoPoetry + "\n"
                  + " Found:\n" + _existingPoetry);
        }
        final HashMap<String, TableInfo.Column> _columnsAuthor = new HashMap<String, TableInfo.Column>(3);
        _columnsAuthor.put("authorId", new TableInfo.Column("authorId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthor.put("genreId", new TableInfo.Column("genreId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthor = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthor = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthor = new TableInfo("Author", _columnsAuthor, _foreignKeysAuthor, _indicesAuthor);
        final TableInfo _existingAuthor = TableInfo.read(db, "Author");
        if (!_infoAuthor.equals(_existingAuthor)) {
          return new RoomOpenHelper.ValidationResult(false, "Author(obdeno.rhymecamera.db.Author).\n"
                  + " Expected:\n" + _infoAuthor + "\n"
                  + " Found:\n" + _existingAuthor);
        }
        final HashMap<String, TableInfo.Column> _columnsGenre = new HashMap<String, TableInfo.Column>(2);
        _columnsGenre.put("genreId", new TableInfo.Column("genreId", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGenre.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGenre = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGenre = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGenre = new TableInfo("Genre", _columnsGenre, _foreignKeysGenre, _indicesGenre);
        final TableInfo _existingGenre = TableInfo.read(db, "Genre");
        if (!_infoGenre.equals(_existingGenre)) {
          return new RoomOpenHelper.ValidationResult(false, "Genre(obdeno.rhymecamera.db.Genre).\n"
                  + " Expected:\n" + _infoGenre + "\n"
                  + " Found:\n" + _existingGenre);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH);
    // The database file name comes from the Room configuration and is passed to whichever SQLite
    // helper factory the configuration carries.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Identifies this schema; Room compares it with the one stored in room_master_table on open.
  private static final String IDENTITY_HASH = "a7a9d9b590b93644aab42b3d63cb4dc9";

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    // No FTS shadow tables and no views, so both maps are empty.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // Observers are told of changes to these four tables only.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "PoetrySnippet","Poetry","Author","Genre");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because deleting and vacuuming block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      // The order of the deletes does not matter, since no table has foreign keys. All four run in
      // one transaction, so either every table is emptied or none is.
      _db.execSQL("DELETE FROM `PoetrySnippet`");
      _db.execSQL("DELETE FROM `Poetry`");
      _db.execSQL("DELETE FROM `Author`");
      _db.execSQL("DELETE FROM `Genre`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // A FULL checkpoint writes the write-ahead log back into the main file before VACUUM
      // rebuilds it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. When this runs within an outer transaction,
      // endTransaction leaves that transaction open and the vacuum is skipped.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  @NonNull
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // The DAO needs no type converters, since every column is INTEGER or TEXT.
    _typeConvertersMap.put(PoetryDao.class, Collections.<Class<?>>emptyList());
    return _typeConvertersMap;
  }

  @Override
  @NonNull
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // No automatic migrations at version 1, so this set and the list below stay empty.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  @NonNull
  public List<Migration> getAutoMigrations(
      @NonNull final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }

  @Override
  public PoetryDao poetryDao() {
    // The fast path reads without locking once the DAO exists.
    if (_poetryDao != null) {
      return _poetryDao;
    } else {
      synchronized(this) {
        // Checked again under the lock, so two threads racing here still get a single DAO_Impl.
        if(_poetryDao == null) {
          _poetryDao = new PoetryDao_Impl(this);
        }
        return _poetryDao;
      }
    }
  }
}
