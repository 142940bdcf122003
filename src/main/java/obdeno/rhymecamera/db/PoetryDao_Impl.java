/*
 * Implements PoetryDao on a Room database: it writes PoetrySnippet rows through reusable insert
 * and update adapters, reads snippets directly, and builds nested results by loading related rows
 * in follow-up IN queries. Each read with relations scans its main cursor once to collect foreign
 * keys into a LongSparseArray, rewinds, has a private fetch helper fill that map, then scans again
 * to build result objects. The helpers chain: the poetry fetch gathers author ids and calls the
 * author fetch, which gathers genre ids and calls the genre fetch, so one snippet lookup yields
 * snippet, poem, author and genre. Key maps larger than RoomDatabase.MAX_BIND_PARAMETER_CNT are
 * split into batches, and each public method asserts it is not inside a suspending transaction.
 */
package obdeno.rhymecamera.db;

import android.database.Cursor;

import androidx.collection.LongSparseArray;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class PoetryDao_Impl implements PoetryDao {
  // The single database handle shared by both adapters, every query and every transaction in this
  // class.
  private final RoomDatabase __db;

  // Holds the insert SQL and its binding for PoetrySnippet, so insertAll can bind each entity in
  // turn onto one statement.
  private final EntityInsertionAdapter<PoetrySnippet> __insertionAdapterOfPoetrySnippet;

  private final EntityDeletionOrUpdateAdapter<PoetrySnippet> __updateAdapterOfPoetrySnippet;

  // Only builds the two adapters against the given database; no query runs until a DAO method is
  // called.
  public PoetryDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfPoetrySnippet = new EntityInsertionAdapter<PoetrySnippet>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores NULL in place of an id of 0, which lets SQLite choose the key when
        // the column is the integer primary key; any other id is stored as given. OR ABORT makes a
        // constraint violation abort the statement and throw.
        return "INSERT OR ABORT INTO `PoetrySnippet` (`poetrySnippetId`,`content`,`poetryId`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PoetrySnippet value) {
        // Bind positions follow the column order in the SQL above; content is the only value that
        // may be null, so it gets an explicit bindNull.
        stmt.bindLong(1, value.getPoetrySnippetId());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getPoetryId());
      }
    };
    this.__updateAdapterOfPoetrySnippet = new EntityDeletionOrUpdateAdapter<PoetrySnippet>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten and the row is matched by its current id; because the same id
        // is bound as the new value and as the key, an update never changes the key, and a snippet
        // whose id matches no row changes nothing.
        return "UPDATE OR ABORT `PoetrySnippet` SET `poetrySnippetId` = ?,`content` = ?,`poetryId` = ? WHERE `poetrySnippetId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PoetrySnippet value) {
        stmt.bindLong(1, value.getPoetrySnippetId());
        if (value.getContent() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getContent());
        }
        stmt.bindLong(3, value.getPoetryId());
        // Position 4 is the WHERE key, bound to the same id as position 1.
        stmt.bindLong(4, value.getPoetrySnippetId());
      }
    };
  }

  @Override
  public void insertAll(PoetrySnippet... poetrySnippets) {
    // Room check that this blocking call is not made from within a suspending transaction; it
    // throws before any work is done.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All snippets go in under one transaction: if any row aborts, the exception skips
      // setTransactionSuccessful and endTransaction rolls back the whole batch. An empty argument
      // list inserts nothing and commits an empty transaction.
      __insertionAdapterOfPoetrySnippet.insert(poetrySnippets);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updatePoetrySnippet(PoetrySnippet poetrySnippet) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds and runs the update for this single entity; the affected row count is not
      // used.
      __updateAdapterOfPoetrySnippet.handle(poetrySnippet);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RhymingWordFoundInPoems> getRhymingWordFoundInPoems(List<String> posLabels) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT ");
    _stringBuilder.append("*");
    _stringBuilder.append(" FROM word where word IN (");
    final int _inputSize = posLabels.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (String _item : posLabels) {
      // A null label is bound as SQL NULL, which never compares equal inside IN, so it matches no
      // word.
      if (_item == null) {
        _statement.bindNull(_argIndex);
      } else {
        _statement.bindString(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.assertNotSuspendingTransaction();
    // The word query and the snippet query run in one transaction so both read the same database
    // state.
    __db.beginTransaction();
    try {
      final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
      try {
        final int _cursorIndexOfWordId = CursorUtil.getColumnIndexOrThrow(_cursor, "wordId");
        final int _cursorIndexOfWord = CursorUtil.getColumnIndexOrThrow(_cursor, "word");
        final LongSparseArray<ArrayList<PoetrySnippet>> _collectionPoetrySnippets = new LongSparseArray<ArrayList<PoetrySnippet>>();
        // First pass: one empty list per distinct wordId. The lists stay in the map so the helper
        // can append to them in place, and a word with no linked snippets keeps its empty list.
        while (_cursor.moveToNext()) {
          final long _tmpKey = _cursor.getLong(_cursorIndexOfWordId);
          ArrayList<PoetrySnippet> _tmpPoetrySnippetsCollection = _collectionPoetrySnippets.get(_tmpKey);
          if (_tmpPoetrySnippetsCollection == null) {
            _tmpPoetrySnippetsCollection = new ArrayList<PoetrySnippet>();
            _collectionPoetrySnippets.put(_tmpKey, _tmpPoetrySnippetsCollection);
          }
        }
        // Rewinds to before the first row so the second pass sees every row again.
        _cursor.moveToPosition(-1);
        __fetchRelationshipWordPoetrySnippetAsPoetrySnippet(_collectionPoetrySnippets);
        final List<RhymingWordFoundInPoems> _result = new ArrayList<RhymingWordFoundInPoems>(_cursor.getCount());
        while(_cursor.moveToNext()) {
          final RhymingWordFoundInPoems _item_1;
          final Word _tmpWord;
          // A Word is built unless both of its columns are null.
          if (!(_cursor.isNull(_cursorIndexOfWordId) && _cursor.isNull(_cursorIndexOfWord))) {
            final long _tmpWordId;
            _tmpWordId = _cursor.getLong(_cursorIndexOfWordId);
            final String _tmpWord_1;
            _tmpWord_1 = _cursor.getString(_cursorIndexOfWord);
            _tmpWord = new Word(_tmpWordId,_tmpWord_1);
          }  else  {
            _tmpWord = null;
          }
          final ArrayList<PoetrySnippet> _tmpSnippetsCollection = _collectionPoetrySnippets.get(_cursor.getLong(_cursorIndexOfWordId));
          // Falls back to a fresh empty list when the map holds no list for this id.
          final ArrayList<PoetrySnippet> _tmpSnippets = _tmpSnippetsCollection != null ? _tmpSnippetsCollection : new ArrayList<PoetrySnippet>();
          _item_1 = new RhymingWordFoundInPoems(_tmpWord, _tmpSnippets);
          _result.add(_item_1);
        }
        __db.setTransactionSuccessful();
        return _result;
      } finally {
        _cursor.close();
        _statement.release();
      }
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public PoetrySnippetWithPoetryMeta getPoetrySnippetById(long id) {
    final String _sql = "SELECT * FROM PoetrySnippet where poetrySnippetId = (?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, true, null);
    try {
      final int _cursorIndexOfPoetrySnippetId = CursorUtil.getColumnIndexOrThrow(_cursor, "poetrySnippetId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfPoetryId = CursorUtil.getColumnIndexOrThrow(_cursor, "poetryId");
      final LongSparseArray<PoetryWithMeta> _collectionRelatedPoetry = new LongSparseArray<PoetryWithMeta>();
      // Collects the poetryId of each row as a key with a null placeholder; the helper replaces
      // the placeholders with loaded PoetryWithMeta values.
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_cursorIndexOfPoetryId);
        _collectionRelatedPoetry.put(_tmpKey, null);
      }
      _cursor.moveToPosition(-1);
      // Fills the map through the poetry, author and genre helpers in turn before the result is
      // built.
      __fetchRelationshipPoetryAsPoetryWithMeta(_collectionRelatedPoetry);
      final PoetrySnippetWithPoetryMeta _result;
      // Only the first row is read; with no rows the method returns null.
      if(_cursor.moveToFirst()) {
        final PoetrySnippet _tmpSnippet;
        // The snippet is null only when all three columns are null.
        if (!(_cursor.isNull(_cursorIndexOfPoetrySnippetId) && _cursor.isNull(_cursorIndexOfContent) && _cursor.isNull(_cursorIndexOfPoetryId))) {
          final long _tmpPoetrySnippetId;
          _tmpPoetrySnippetId = _cursor.getLong(_cursorIndexOfPoetrySnippetId);
          final String _tmpContent;
          _tmpContent = _cursor.getString(_cursorIndexOfContent);
          final long _tmpPoetryId;
          _tmpPoetryId = _cursor.getLong(_cursorIndexOfPoetryId);
          _tmpSnippet = new PoetrySnippet(_tmpPoetrySnippetId,_tmpContent,_tmpPoetryId);
        }  else  {
          _tmpSnippet = null;
        }
        // Null when no Poetry row exists for this poetryId, because that key then keeps its null
        // placeholder.
        final PoetryWithMeta _tmpRelatedPoetry = _collectionRelatedPoetry.get(_cursor.getLong(_cursorIndexOfPoetryId));
        _result = new PoetrySnippetWithPoetryMeta(_tmpSnippet,_tmpRelatedPoetry);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PoetrySnippet> getAllPoetrySnippets() {
    final String _sql = "SELECT * FROM PoetrySnippet";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPoetrySnippetId = CursorUtil.getColumnIndexOrThrow(_cursor, "poetrySnippetId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content");
      final int _cursorIndexOfPoetryId = CursorUtil.getColumnIndexOrThrow(_cursor, "poetryId");
      // Presized to the row count so the list does not grow while filling.
      final List<PoetrySnippet> _result = new ArrayList<PoetrySnippet>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final PoetrySnippet _item;
        final long _tmpPoetrySnippetId;
        _tmpPoetrySnippetId = _cursor.getLong(_cursorIndexOfPoetrySnippetId);
        final String _tmpContent;
        _tmpContent = _cursor.getString(_cursorIndexOfContent);
        final long _tmpPoetryId;
        _tmpPoetryId = _cursor.getLong(_cursorIndexOfPoetryId);
        _item = new PoetrySnippet(_tmpPoetrySnippetId,_tmpContent,_tmpPoetryId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Appends to each list in the map the snippets linked to that wordId through
  // WordPoetrySnippetCrossRef. The values are the caller's own lists and are changed in place, so
  // unlike the other helpers this one needs no putAll after a batch.
  private void __fetchRelationshipWordPoetrySnippetAsPoetrySnippet(
      final LongSparseArray<ArrayList<PoetrySnippet>> _map) {
    // An empty map returns at once, so no query with an empty IN list is built.
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // fetch in batches that stay within SQLite's bind parameter limit; the lists are shared with _map
      LongSparseArray<ArrayList<PoetrySnippet>> _tmpInnerMap = new LongSparseArray<ArrayList<PoetrySnippet>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _tmpBatchSize = 0;
      final int _limit = _map.size();
      while (_tmpIndex < _limit) {
        // Copies the key together with the caller's list reference, so a batch fills the same list
        // the caller holds.
        _tmpInnerMap.put(_map.keyAt(_tmpIndex), _map.valueAt(_tmpIndex));
        _tmpIndex++;
        _tmpBatchSize++;
        // With a limit of 999, a map of 2000 keys is fetched as batches of 999, 999 and then 2 by
        // the leftover branch below.
        if (_tmpBatchSize == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipWordPoetrySnippetAsPoetrySnippet(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<ArrayList<PoetrySnippet>>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpBatchSize = 0;
        }
      }
      if (_tmpBatchSize > 0) {
        __fetchRelationshipWordPoetrySnippetAsPoetrySnippet(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    // The join returns one row per junction pairing, so a snippet linked to two requested words is
    // added to both words' lists.
    _stringBuilder.append("SELECT `PoetrySnippet`.`poetrySnippetId` AS `poetrySnippetId`,`PoetrySnippet`.`content` AS `content`,`PoetrySnippet`.`poetryId` AS `poetryId`,_junction.`wordId` FROM `WordPoetrySnippetCrossRef` AS _junction INNER JOIN `PoetrySnippet` ON (_junction.`poetrySnippetId` = `PoetrySnippet`.`poetrySnippetId`) WHERE _junction.`wordId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      // the junction's wordId is the fourth selected column
      final int _itemKeyIndex = 3;
      // getColumnIndex returns -1 for a missing column; the branches below then fall back to 0 or
      // null for that field.
      final int _cursorIndexOfPoetrySnippetId = CursorUtil.getColumnIndex(_cursor, "poetrySnippetId");
      final int _cursorIndexOfContent = CursorUtil.getColumnIndex(_cursor, "content");
      final int _cursorIndexOfPoetryId = CursorUtil.getColumnIndex(_cursor, "poetryId");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // Rows whose key has no list in the map are skipped.
        final ArrayList<PoetrySnippet> _tmpRelation = _map.get(_tmpKey);
        if (_tmpRelation != null) {
          final PoetrySnippet _item_1;
          final long _tmpPoetrySnippetId;
          if (_cursorIndexOfPoetrySnippetId == -1) {
            _tmpPoetrySnippetId = 0;
          } else {
            _tmpPoetrySnippetId = _cursor.getLong(_cursorIndexOfPoetrySnippetId);
          }
          final String _tmpContent;
          if (_cursorIndexOfContent == -1) {
            _tmpContent = null;
          } else {
            _tmpContent = _cursor.getString(_cursorIndexOfContent);
          }
          final long _tmpPoetryId;
          if (_cursorIndexOfPoetryId == -1) {
            _tmpPoetryId = 0;
          } else {
            _tmpPoetryId = _cursor.getLong(_cursorIndexOfPoetryId);
          }
          _item_1 = new PoetrySnippet(_tmpPoetrySnippetId,_tmpContent,_tmpPoetryId);
          _tmpRelation.add(_item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each key's null placeholder with the Genre of that id; ids with no Genre row keep
  // null. It is called from the author helper with the genreIds it collected.
  private void __fetchRelationshipGenreAsGenre(final LongSparseArray<Genre> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // fetch in batches that stay within SQLite's bind parameter limit
      LongSparseArray<Genre> _tmpInnerMap = new LongSparseArray<Genre>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _tmpBatchSize = 0;
      final int _limit = _map.size();
      while (_tmpIndex < _limit) {
        // Only the key is copied; the value is a null placeholder, and results reach the caller's
        // map through putAll below.
        _tmpInnerMap.put(_map.keyAt(_tmpIndex), null);
        _tmpIndex++;
        _tmpBatchSize++;
        if (_tmpBatchSize == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipGenreAsGenre(_tmpInnerMap);
          // Copies the batch's loaded genres back into the caller's map, overwriting the
          // placeholders under the same keys.
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<Genre>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpBatchSize = 0;
        }
      }
      if (_tmpBatchSize > 0) {
        __fetchRelationshipGenreAsGenre(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `genreId`,`name` FROM `Genre` WHERE `genreId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, false, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "genreId");
      // With no genreId column in the result the method returns and every value stays null.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfGenreId = CursorUtil.getColumnIndex(_cursor, "genreId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      while(_cursor.moveToNext()) {
        final long _tmpKey;
        _tmpKey = _cursor.getLong(_itemKeyIndex);
        // containsKey rather than a null check on get, because the values being filled are still
        // null placeholders.
        if (_map.containsKey(_tmpKey)) {
          final Genre _item_1;
          final long _tmpGenreId;
          if (_cursorIndexOfGenreId == -1) {
            _tmpGenreId = 0;
          } else {
            _tmpGenreId = _cursor.getLong(_cursorIndexOfGenreId);
          }
          final String _tmpName;
          if (_cursorIndexOfName == -1) {
            _tmpName = null;
          } else {
            _tmpName = _cursor.getString(_cursorIndexOfName);
          }
          _item_1 = new Genre(_tmpGenreId,_tmpName);
          _map.put(_tmpKey, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each key's placeholder with an AuthorWithGenre for that authorId, loading the
  // author's genre through the genre helper before building the values. It is called from the
  // poetry helper.
  private void __fetchRelationshipAuthorAsAuthorWithGenre(
      final LongSparseArray<AuthorWithGenre> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // fetch in batches that stay within SQLite's bind parameter limit
      LongSparseArray<AuthorWithGenre> _tmpInnerMap = new LongSparseArray<AuthorWithGenre>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _tmpBatchSize = 0;
      final int _limit = _map.size();
      while (_tmpIndex < _limit) {
        // Only the key is copied; results return to the caller's map through putAll below.
        _tmpInnerMap.put(_map.keyAt(_tmpIndex), null);
        _tmpIndex++;
        _tmpBatchSize++;
        if (_tmpBatchSize == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipAuthorAsAuthorWithGenre(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<AuthorWithGenre>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpBatchSize = 0;
        }
      }
      if (_tmpBatchSize > 0) {
        __fetchRelationshipAuthorAsAuthorWithGenre(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `authorId`,`name`,`genreId` FROM `Author` WHERE `authorId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "authorId");
      // With no authorId column in the result the method returns and every value stays null.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndex(_cursor, "authorId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfGenreId = CursorUtil.getColumnIndex(_cursor, "genreId");
      final LongSparseArray<Genre> _collectionGenre = new LongSparseArray<Genre>();
      // First pass collects each author's genreId; repeated genres collapse into one key, so each
      // genre is queried once.
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_cursorIndexOfGenreId);
        _collectionGenre.put(_tmpKey, null);
      }
      // Rewinds so the second pass starts before the first author row.
      _cursor.moveToPosition(-1);
      __fetchRelationshipGenreAsGenre(_collectionGenre);
      while(_cursor.moveToNext()) {
        final long _tmpKey_1;
        _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
        if (_map.containsKey(_tmpKey_1)) {
          final AuthorWithGenre _item_1;
          final Author _tmpAuthor;
          // An Author is built when any column that is present is non-null; if all are missing or
          // null the author is null.
          if ((_cursorIndexOfAuthorId != -1 && !_cursor.isNull(_cursorIndexOfAuthorId))
              || (_cursorIndexOfName != -1 && !_cursor.isNull(_cursorIndexOfName))
              || (_cursorIndexOfGenreId != -1 && !_cursor.isNull(_cursorIndexOfGenreId))) {
            final long _tmpAuthorId;
            if (_cursorIndexOfAuthorId == -1) {
              _tmpAuthorId = 0;
            } else {
              _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
            }
            final String _tmpName;
            if (_cursorIndexOfName == -1) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpGenreId;
            if (_cursorIndexOfGenreId == -1) {
              _tmpGenreId = 0;
            } else {
              _tmpGenreId = _cursor.getLong(_cursorIndexOfGenreId);
            }
            _tmpAuthor = new Author(_tmpAuthorId,_tmpName,_tmpGenreId);
          }  else  {
            _tmpAuthor = null;
          }
          // The author's genre, or null when no Genre row matched that genreId.
          final Genre _tmpRelationGenre = _collectionGenre.get(_cursor.getLong(_cursorIndexOfGenreId));
          _item_1 = new AuthorWithGenre(_tmpAuthor,_tmpRelationGenre);
          // Overwrites this key's placeholder in the caller's map with the finished value.
          _map.put(_tmpKey_1, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }

  // Replaces each key's placeholder with a PoetryWithMeta for that poetryId: it loads the poems,
  // then their authors and genres through the author helper, and builds the values. It is called
  // from getPoetrySnippetById.
  private void __fetchRelationshipPoetryAsPoetryWithMeta(
      final LongSparseArray<PoetryWithMeta> _map) {
    if (_map.isEmpty()) {
      return;
    }
    if (_map.size() > RoomDatabase.MAX_BIND_PARAMETER_CNT) {
      // fetch in batches that stay within SQLite's bind parameter limit
      LongSparseArray<PoetryWithMeta> _tmpInnerMap = new LongSparseArray<PoetryWithMeta>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
      int _tmpIndex = 0;
      int _tmpBatchSize = 0;
      final int _limit = _map.size();
      while (_tmpIndex < _limit) {
        // Only the key is copied; results return to the caller's map through putAll below.
        _tmpInnerMap.put(_map.keyAt(_tmpIndex), null);
        _tmpIndex++;
        _tmpBatchSize++;
        if (_tmpBatchSize == RoomDatabase.MAX_BIND_PARAMETER_CNT) {
          __fetchRelationshipPoetryAsPoetryWithMeta(_tmpInnerMap);
          _map.putAll(_tmpInnerMap);
          _tmpInnerMap = new LongSparseArray<PoetryWithMeta>(RoomDatabase.MAX_BIND_PARAMETER_CNT);
          _tmpBatchSize = 0;
        }
      }
      if (_tmpBatchSize > 0) {
        __fetchRelationshipPoetryAsPoetryWithMeta(_tmpInnerMap);
        _map.putAll(_tmpInnerMap);
      }
      return;
    }
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT `poetryId`,`name`,`authorId` FROM `Poetry` WHERE `poetryId` IN (");
    final int _inputSize = _map.size();
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    final int _argCount = 0 + _inputSize;
    final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
    int _argIndex = 1;
    for (int i = 0; i < _map.size(); i++) {
      long _item = _map.keyAt(i);
      _stmt.bindLong(_argIndex, _item);
      _argIndex++;
    }
    final Cursor _cursor = DBUtil.query(__db, _stmt, true, null);
    try {
      final int _itemKeyIndex = CursorUtil.getColumnIndex(_cursor, "poetryId");
      // With no poetryId column in the result the method returns and every value stays null.
      if (_itemKeyIndex == -1) {
        return;
      }
      final int _cursorIndexOfPoetryId = CursorUtil.getColumnIndex(_cursor, "poetryId");
      final int _cursorIndexOfName = CursorUtil.getColumnIndex(_cursor, "name");
      final int _cursorIndexOfAuthorId = CursorUtil.getColumnIndex(_cursor, "authorId");
      final LongSparseArray<AuthorWithGenre> _collectionAuthorGenre = new LongSparseArray<AuthorWithGenre>();
      // First pass collects each poem's authorId as a key with a null placeholder; poems by the
      // same author share one key.
      while (_cursor.moveToNext()) {
        final long _tmpKey = _cursor.getLong(_cursorIndexOfAuthorId);
        _collectionAuthorGenre.put(_tmpKey, null);
      }
      _cursor.moveToPosition(-1);
      // Loads the authors, and through them their genres, before any PoetryWithMeta is built.
      __fetchRelationshipAuthorAsAuthorWithGenre(_collectionAuthorGenre);
      while(_cursor.moveToNext()) {
        final long _tmpKey_1;
        _tmpKey_1 = _cursor.getLong(_itemKeyIndex);
        if (_map.containsKey(_tmpKey_1)) {
          final PoetryWithMeta _item_1;
          final Poetry _tmpPoetry;
          // A Poetry is built when any column that is present is non-null; otherwise it is null.
          if ((_cursorIndexOfPoetryId != -1 && !_cursor.isNull(_cursorIndexOfPoetryId))
              || (_cursorIndexOfName != -1 && !_cursor.isNull(_cursorIndexOfName))
              || (_cursorIndexOfAuthorId != -1 && !_cursor.isNull(_cursorIndexOfAuthorId))) {
            final long _tmpPoetryId;
            if (_cursorIndexOfPoetryId == -1) {
              _tmpPoetryId = 0;
            } else {
              _tmpPoetryId = _cursor.getLong(_cursorIndexOfPoetryId);
            }
            final String _tmpName;
            if (_cursorIndexOfName == -1) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final long _tmpAuthorId;
            if (_cursorIndexOfAuthorId == -1) {
              _tmpAuthorId = 0;
            } else {
              _tmpAuthorId = _cursor.getLong(_cursorIndexOfAuthorId);
            }
            _tmpPoetry = new Poetry(_tmpPoetryId,_tmpName,_tmpAuthorId);
          }  else  {
            _tmpPoetry = null;
          }
          // The poem's author with genre, or null when no Author row matched that authorId.
          final AuthorWithGenre _tmpRelationshipAuthor = _collectionAuthorGenre.get(_cursor.getLong(_cursorIndexOfAuthorId));
          _item_1 = new PoetryWithMeta(_tmpPoetry,_tmpRelationshipAuthor);
          _map.put(_tmpKey_1, _item_1);
        }
      }
    } finally {
      _cursor.close();
    }
  }
}
