/*
 * Maps rows of the `preferences` table to and from EntityPreference objects over a shared
 * RoomDatabase, implementing the DaoPreference interface. Writes go through three adapters built
 * once in the constructor (insert, delete by key, update by key), and each write runs inside its
 * own transaction that commits only if the adapter call returns normally. Reads acquire a pooled
 * RoomSQLiteQuery, bind any argument, run it through DBUtil.query, copy each row field by field
 * into a new EntityPreference, and close the cursor and release the query in a finally block. List
 * queries return every matching row; single-row queries return the first row or null.
 */
package mic.app.gastosdecompras.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.database.entity.EntityPreference;

/**
 * Silences unchecked-generic and deprecation warnings for the whole class, so any new code added
 * here will not report them either.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoPreference_Impl implements DaoPreference {
  // Shared database handle; every read and write in this class goes through it, including the
  // transaction begin/end pairs.
  private final RoomDatabase __db;

  // Built once and reused by both insert overloads; its SQL lists all twelve columns, so the
  // caller's primary key value is written as given rather than assigned by the database.
  private final EntityInsertionAdapter<EntityPreference> __insertionAdapterOfEntityPreference;

  // Deletes by primary key only; every other field of the passed entity is ignored when matching.
  private final EntityDeletionOrUpdateAdapter<EntityPreference> __deletionAdapterOfEntityPreference;

  // Rewrites all twelve columns of the row whose primary key matches the entity's key.
  private final EntityDeletionOrUpdateAdapter<EntityPreference> __updateAdapterOfEntityPreference;

  // The adapters capture the same database as this DAO, so their statements run on the connection
  // that owns the transactions opened below.
  public DaoPreference_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityPreference = new EntityInsertionAdapter<EntityPreference>(__db) {
      @Override
      public String createQuery() {
        // ABORT makes a constraint failure, such as a primary key that already exists, throw and
        // undo the statement. Because the callers never reach setTransactionSuccessful in that
        // case, the enclosing transaction rolls back too.
        return "INSERT OR ABORT INTO `preferences` (`pk_preference`,`fk_user`,`fk_sub_user`,`symbol_side`,`show_symbol`,`show_isocode`,`decimal_format`,`decimal_number`,`date_format`,`time_format`,`server_date`,`local_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityPreference value) {
        // Placeholder numbers follow the column list above one to one (1 is pk_preference, 12 is
        // local_update). Reordering either side without the other would write values into the
        // wrong columns.
        stmt.bindLong(1, value.getPkPreference());
        // The user and sub-user keys are nullable Integers. A null becomes SQL NULL, which is what
        // the `IS NULL` filters in getUser() and getUser(int) look for.
        if (value.getFkUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getFkUser());
        }
        if (value.getFkSubUser() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFkSubUser());
        }
        // The settings from symbol_side to time_format are primitive ints, so they are always
        // bound as numbers and can never be stored as NULL through this path.
        stmt.bindLong(4, value.getSymbolSide());
        stmt.bindLong(5, value.getShowSymbol());
        stmt.bindLong(6, value.getShowIsoCode());
        stmt.bindLong(7, value.getDecimalFormat());
        stmt.bindLong(8, value.getDecimalNumber());
        stmt.bindLong(9, value.getDateFormat());
        stmt.bindLong(10, value.getTimeFormat());
        // server_date is the only text column; a null is stored as SQL NULL rather than as an
        // empty string.
        if (value.getServerDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getServerDate());
        }
        // local_update is a primitive int and is always bound, so it is never NULL on insert.
        stmt.bindLong(12, value.getLocalUpdate());
      }
    };
    // The adapter's handle call returns the number of rows affected, but delete() ignores it.
    // Deleting a key that has no row is therefore silent.
    this.__deletionAdapterOfEntityPreference = new EntityDeletionOrUpdateAdapter<EntityPreference>(__db) {
      @Override
      public String createQuery() {
        // The single placeholder is the primary key; placeholder 1 is the only one bound.
        return "DELETE FROM `preferences` WHERE `pk_preference` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityPreference value) {
        stmt.bindLong(1, value.getPkPreference());
      }
    };
    // Shares the bind layout of the insert adapter for placeholders 1 to 12 and adds a 13th for
    // the WHERE clause.
    this.__updateAdapterOfEntityPreference = new EntityDeletionOrUpdateAdapter<EntityPreference>(__db) {
      @Override
      public String createQuery() {
        // pk_preference appears both in SET and in WHERE with the same bound value, so an update
        // never changes a row's key. A key with no existing row updates nothing and raises no
        // error.
        return "UPDATE OR ABORT `preferences` SET `pk_preference` = ?,`fk_user` = ?,`fk_sub_user` = ?,`symbol_side` = ?,`show_symbol` = ?,`show_isocode` = ?,`decimal_format` = ?,`decimal_number` = ?,`date_format` = ?,`time_format` = ?,`server_date` = ?,`local_update` = ? WHERE `pk_preference` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityPreference value) {
        // Placeholders 1 to 12 mirror the insert binding exactly, including the null handling for
        // fk_user, fk_sub_user and server_date.
        stmt.bindLong(1, value.getPkPreference());
        if (value.getFkUser() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getFkUser());
        }
        if (value.getFkSubUser() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, value.getFkSubUser());
        }
        stmt.bindLong(4, value.getSymbolSide());
        stmt.bindLong(5, value.getShowSymbol());
        stmt.bindLong(6, value.getShowIsoCode());
        stmt.bindLong(7, value.getDecimalFormat());
        stmt.bindLong(8, value.getDecimalNumber());
        stmt.bindLong(9, value.getDateFormat());
        stmt.bindLong(10, value.getTimeFormat());
        if (value.getServerDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getServerDate());
        }
        stmt.bindLong(12, value.getLocalUpdate());
        // The 13th placeholder feeds the WHERE clause. It reads the same key as placeholder 1, so
        // the row is found by the key it already has.
        stmt.bindLong(13, value.getPkPreference());
      }
    };
  }

  // Returns an empty list because every column maps directly to int, Integer or String and needs
  // no type converter.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Removes the row whose pk_preference equals obj's key, inside its own transaction.
  @Override
  public void delete(EntityPreference obj) {
    // Fails fast if called from within a suspending (coroutine) transaction, where this blocking
    // call could run on the wrong connection.
    __db.assertNotSuspendingTransaction();
    // If the caller already holds a transaction, this one nests inside it. A failure here then
    // marks the outer transaction as failed as well.
    __db.beginTransaction();
    try {
      // Runs the DELETE bound to obj's key; other rows are untouched.
      __deletionAdapterOfEntityPreference.handle(obj);
      // Reached only when handle returns without throwing; an exception skips it, so
      // endTransaction rolls back.
      __db.setTransactionSuccessful();
    } finally {
      // Always runs, so the transaction is closed on both the success and the exception path.
      __db.endTransaction();
    }
  }

  // Returns every row of the table as a new list; an empty table gives an empty list, never null.
  @Override
  public List<EntityPreference> getAll() {
    final String _sql = "SELECT * FROM preferences";
    // The second argument is the number of bind arguments. It is zero here because the SQL has no
    // placeholders; the pooled query must later be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // Runs the query without a cancellation signal and returns the live cursor rather than a copy,
    // so it must be closed below.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are located by name, so the physical column order of the table does not matter. A
      // missing column makes this throw before any row is read, and the finally block still closes
      // the cursor.
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // Presizes the list to the row count so adding the rows does not grow the backing array.
      final List<EntityPreference> _result = new ArrayList<EntityPreference>(_cursor.getCount());
      // Starts before the first row; moveToNext returns false at once for an empty result, which
      // leaves the list empty.
      while (_cursor.moveToNext()) {
        final EntityPreference _item;
        _item = new EntityPreference();
        final int _tmpPkPreference;
        // The key is read as a plain int with no null check, since the write paths always bind it.
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _item.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        // The nullable key columns are tested with isNull first because reading NULL with getInt
        // would give 0, and 0 must stay distinct from "no user" for the user queries to keep
        // working.
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _item.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        // Primitive settings are read with getInt and no null check. If a NULL ever reached one of
        // these columns it would load as 0.
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _item.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _item.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _item.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _item.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _item.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _item.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _item.setTimeFormat(_tmpTimeFormat);
        final String _tmpServerDate;
        // A NULL server_date is carried into the entity as null, matching how the write adapters
        // store a null.
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        // Each row produces its own EntityPreference, so entries in the list share no state.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the query matters: release returns the query object to
      // a shared pool for reuse, and that happens even when mapping threw.
      _cursor.close();
      _statement.release();
    }
  }

  // Same row mapping as getAll, but capped at ten rows.
  @Override
  public List<EntityPreference> getAllLimit() {
    // No ORDER BY is given, so which ten rows come back is left to SQLite and may differ between
    // calls or database versions.
    final String _sql = "SELECT * FROM preferences limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // getCount is at most 10 here because of the LIMIT, so the presized list never exceeds ten
      // slots.
      final List<EntityPreference> _result = new ArrayList<EntityPreference>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityPreference _item;
        _item = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _item.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        // The same null test as in getAll keeps a NULL user key as null instead of 0.
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _item.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _item.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _item.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _item.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _item.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _item.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _item.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _item.setTimeFormat(_tmpTimeFormat);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks up a preference by sub-user key. It returns the first matching row, or null when none
  // match.
  @Override
  public EntityPreference getBySubUser(final int subUser) {
    // An `=` comparison never matches NULL, so rows with no sub user are never found by this query
    // whatever value is passed.
    final String _sql = "SELECT * FROM preferences WHERE fk_sub_user = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Placeholder 1 receives the int widened to long; _argIndex counts placeholders from 1.
    _statement.bindLong(_argIndex, subUser);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // Only the first row is mapped. If several rows share the sub-user key, the rest are
      // ignored, and with no ORDER BY which one comes first is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
      } else {
        // An empty result yields null rather than an exception, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Fetches the single row with the given primary key, or null if no row has that key.
  @Override
  public EntityPreference getPk(final int pk) {
    // pk_preference is the key matched by the delete and update adapters, so this finds the same
    // row those writes target.
    final String _sql = "SELECT * FROM preferences WHERE pk_preference = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int key is bound as long; for example, pk 1 is bound as 1L and matches a stored 1.
    _statement.bindLong(_argIndex, pk);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // At most one row can match a primary key, so taking the first row loses nothing here.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
      } else {
        // A key that was never inserted, or was deleted, comes back as null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Reads the one row identified by fixed literals instead of arguments; returns null if that row
  // does not exist.
  @Override
  public EntityPreference getPreferenceDefault() {
    // Both conditions must hold. A row with key 1 whose fk_user is NULL does not match, because
    // NULL = 0 is not true in SQL.
    final String _sql = "SELECT * FROM preferences WHERE pk_preference=1 AND fk_user=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // If the row with key 1 belongs to another user, the result is empty and the method returns
      // null.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the same SQL, binding and mapping as getBySubUser, so both return the same row for the
  // same argument.
  @Override
  public EntityPreference getSubUser(final int subUser) {
    // As in getBySubUser, the `=` test cannot select rows whose fk_sub_user is NULL.
    final String _sql = "SELECT * FROM preferences WHERE fk_sub_user = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, subUser);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // With several matching rows only the first is returned; the order is not specified.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the user-level row for the given user, excluding any row tied to a sub user.
  @Override
  public EntityPreference getUser(final int user) {
    // The `is null` test on fk_sub_user filters out the rows that getBySubUser/getSubUser return,
    // so the same fk_user can have one row here and others per sub user.
    final String _sql = "SELECT * FROM preferences WHERE fk_user = ? AND fk_sub_user is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only the user key is bound. The sub-user condition is literal SQL and takes no argument.
    _statement.bindLong(_argIndex, user);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // If more than one row has this user and no sub user, only the first is mapped.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Inserts one entity in its own transaction. A duplicate primary key throws through the ABORT
  // conflict rule and nothing is kept.
  @Override
  public void insert(EntityPreference obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Binds the entity with the twelve-column layout of the insertion adapter and executes the
      // INSERT once.
      __insertionAdapterOfEntityPreference.insert(obj);
      // Skipped when the insert throws, so the failed row is rolled back with the transaction.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites the row whose key equals obj's key with all of obj's fields. Fields left unset in
  // obj overwrite the stored values too.
  @Override
  public void update(EntityPreference obj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Executes the UPDATE bound to obj. A key with no row changes nothing and does not throw.
      __updateAdapterOfEntityPreference.handle(obj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts every entity of the list inside one transaction, so the batch is all or nothing: one
  // duplicate key aborts it, and rows already inserted in that call are rolled back.
  @Override
  public void insert(List<EntityPreference> listObj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Each entity is bound and executed in list order; an empty list executes nothing and the
      // transaction commits with no change.
      __insertionAdapterOfEntityPreference.insert(listObj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each entity of the list by its key inside one transaction. An exception on any element
  // rolls back the earlier updates from the same call.
  @Override
  public void update(List<EntityPreference> listObj) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Applies the update adapter to each element in turn. Entities whose keys have no row are
      // passed over without error.
      __updateAdapterOfEntityPreference.handleMultiple(listObj);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the row that belongs to neither a user nor a sub user, or null if there is none. This
  // no-argument form is distinct from getUser(int), which requires a specific user key.
  @Override
  public EntityPreference getUser() {
    // Both keys must be NULL. This is the state the write adapters produce when the entity's user
    // and sub-user fields are null.
    final String _sql = "SELECT * FROM preferences WHERE fk_user IS NULL AND fk_sub_user is null";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkPreference = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_preference");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfSymbolSide = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol_side");
      final int _cursorIndexOfShowSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "show_symbol");
      final int _cursorIndexOfShowIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "show_isocode");
      final int _cursorIndexOfDecimalFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_format");
      final int _cursorIndexOfDecimalNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "decimal_number");
      final int _cursorIndexOfDateFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "date_format");
      final int _cursorIndexOfTimeFormat = CursorUtil.getColumnIndexOrThrow(_cursor, "time_format");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityPreference _result;
      // If several rows have both keys NULL, only the first is returned; without ORDER BY which
      // one that is is not fixed.
      if (_cursor.moveToFirst()) {
        _result = new EntityPreference();
        final int _tmpPkPreference;
        _tmpPkPreference = _cursor.getInt(_cursorIndexOfPkPreference);
        _result.setPkPreference(_tmpPkPreference);
        final Integer _tmpFkUser;
        if (_cursor.isNull(_cursorIndexOfFkUser)) {
          _tmpFkUser = null;
        } else {
          _tmpFkUser = _cursor.getInt(_cursorIndexOfFkUser);
        }
        _result.setFkUser(_tmpFkUser);
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final int _tmpSymbolSide;
        _tmpSymbolSide = _cursor.getInt(_cursorIndexOfSymbolSide);
        _result.setSymbolSide(_tmpSymbolSide);
        final int _tmpShowSymbol;
        _tmpShowSymbol = _cursor.getInt(_cursorIndexOfShowSymbol);
        _result.setShowSymbol(_tmpShowSymbol);
        final int _tmpShowIsoCode;
        _tmpShowIsoCode = _cursor.getInt(_cursorIndexOfShowIsoCode);
        _result.setShowIsoCode(_tmpShowIsoCode);
        final int _tmpDecimalFormat;
        _tmpDecimalFormat = _cursor.getInt(_cursorIndexOfDecimalFormat);
        _result.setDecimalFormat(_tmpDecimalFormat);
        final int _tmpDecimalNumber;
        _tmpDecimalNumber = _cursor.getInt(_cursorIndexOfDecimalNumber);
        _result.setDecimalNumber(_tmpDecimalNumber);
        final int _tmpDateFormat;
        _tmpDateFormat = _cursor.getInt(_cursorIndexOfDateFormat);
        _result.setDateFormat(_tmpDateFormat);
        final int _tmpTimeFormat;
        _tmpTimeFormat = _cursor.getInt(_cursorIndexOfTimeFormat);
        _result.setTimeFormat(_tmpTimeFormat);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
      } else {
        // No row without owner keys means null, which callers must handle before reading any
        // setting.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
