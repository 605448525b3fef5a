/*
 * Maps rows of the users table to and from EntityUser objects using the RoomDatabase passed to the
 * constructor. Writes go through three entity adapters and two shared statements built once in the
 * constructor. Each write wraps its statement in a transaction, so a failure rolls the change
 * back. Entity reads bind arguments into a pooled RoomSQLiteQuery, open a cursor, find the
 * fourteen columns by name and copy each row into a new EntityUser, keeping SQL NULL as Java null
 * for text columns. Single-row lookups return null when nothing matches, list queries return an
 * empty list, and every query and write method runs synchronously on the calling thread.
 */
package mic.app.gastosdecompras.database.dao;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.database.entity.EntityUser;

/**
 * Room DAO for the users table, in the shape of Room's generated code (MAX of an empty table reads
 * as 0).
 */
@SuppressWarnings("unchecked")
public final class DaoUser_Impl implements DaoUser {
  /**
   * Owns the connection, the transactions and statement compilation; every adapter and shared
   * statement below is bound to it.
   */
  private final RoomDatabase __db;

  /**
   * Inserts a full row from an EntityUser by binding all fourteen columns; both insert overloads
   * use it.
   */
  private final EntityInsertionAdapter<EntityUser> __insertionAdapterOfEntityUser;

  /**
   * Deletes by pk_user alone, so the other fields of the entity passed in are ignored.
   */
  private final EntityDeletionOrUpdateAdapter<EntityUser> __deletionAdapterOfEntityUser;

  /**
   * Rewrites every column of the row whose pk_user matches the entity's key.
   */
  private final EntityDeletionOrUpdateAdapter<EntityUser> __updateAdapterOfEntityUser;

  /**
   * Compiled statement that empties the users table; it is borrowed and returned around each
   * deleteAll call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  /**
   * Compiled statement that changes only fk_currency for one user, so callers need not load and
   * rewrite the whole row.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrency;

  /**
   * Builds the adapters and shared statements once. Their SQL comes from createQuery and is
   * compiled by Room on first use, so constructing this object runs no SQL.
   */
  public DaoUser_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The insert and update adapters read the same EntityUser getters, so a new column must be
    // added to both SQL strings and both bind methods, in matching positions.
    this.__insertionAdapterOfEntityUser = new EntityInsertionAdapter<EntityUser>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes any constraint violation throw and undo this statement; the surrounding
        // transaction in insert then rolls back as well.
        return "INSERT OR ABORT INTO `users` (`pk_user`,`email`,`apple_id`,`name`,`license`,`password`,`deleted`,`country_code`,`city`,`date_disabled`,`fk_currency`,`session_finish`,`server_date`,`local_update`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityUser value) {
        // The entity's own pk_user is bound, so the insert stores that key instead of letting the
        // database pick one.
        stmt.bindLong(1, value.getPkUser());
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getAppleId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppleId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        // license, deleted, fk_currency and local_update have no null branch, so they are always
        // written as numbers, never as NULL.
        stmt.bindLong(5, value.getLicense());
        if (value.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPassword());
        }
        stmt.bindLong(7, value.getDeleted());
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getCity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCity());
        }
        if (value.getDateDisabled() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDateDisabled());
        }
        stmt.bindLong(11, value.getFkCurrency());
        if (value.getSessionFinish() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSessionFinish());
        }
        if (value.getServerDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getServerDate());
        }
        stmt.bindLong(14, value.getLocalUpdate());
      }
    };
    this.__deletionAdapterOfEntityUser = new EntityDeletionOrUpdateAdapter<EntityUser>(__db) {
      @Override
      public String createQuery() {
        // Only pk_user is bound, so a row is removed whenever its key matches, whatever its other
        // columns hold.
        return "DELETE FROM `users` WHERE `pk_user` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityUser value) {
        stmt.bindLong(1, value.getPkUser());
      }
    };
    this.__updateAdapterOfEntityUser = new EntityDeletionOrUpdateAdapter<EntityUser>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: position 1 rewrites pk_user and position 15 picks the row in
        // WHERE. Both come from getPkUser(), so the key does not change; for key 7 the statement
        // reads SET pk_user = 7, ... WHERE pk_user = 7. If no row has that key, nothing changes
        // and no error is raised.
        return "UPDATE OR ABORT `users` SET `pk_user` = ?,`email` = ?,`apple_id` = ?,`name` = ?,`license` = ?,`password` = ?,`deleted` = ?,`country_code` = ?,`city` = ?,`date_disabled` = ?,`fk_currency` = ?,`session_finish` = ?,`server_date` = ?,`local_update` = ? WHERE `pk_user` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityUser value) {
        stmt.bindLong(1, value.getPkUser());
        if (value.getEmail() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getEmail());
        }
        if (value.getAppleId() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAppleId());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        stmt.bindLong(5, value.getLicense());
        if (value.getPassword() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getPassword());
        }
        stmt.bindLong(7, value.getDeleted());
        if (value.getCountryCode() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCountryCode());
        }
        if (value.getCity() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getCity());
        }
        if (value.getDateDisabled() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getDateDisabled());
        }
        stmt.bindLong(11, value.getFkCurrency());
        if (value.getSessionFinish() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getSessionFinish());
        }
        if (value.getServerDate() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getServerDate());
        }
        stmt.bindLong(14, value.getLocalUpdate());
        // Position 15 feeds the WHERE clause and must stay last to match the SQL above.
        stmt.bindLong(15, value.getPkUser());
      }
    };
    // Shared statements take no entity; the calling method binds any arguments after acquire.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // With no WHERE clause, every user row is removed.
        final String _query = "DELETE FROM users";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateCurrency = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Arguments bind in order: the new fk_currency first, then the pk_user to match.
        final String _query = "UPDATE users SET fk_currency = ? WHERE pk_user = ?";
        return _query;
      }
    };
  }

  @Override
  public void insert(EntityUser value) {
    // Guards against running this blocking call inside Room's suspending transaction API; it
    // throws there instead of running.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityUser.insert(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<EntityUser> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityUser.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Finds a user by exact email and returns the first matching row, or null. A null email binds
   * SQL NULL, and email = NULL is never true in SQL, so a null argument always yields null.
   */
  @Override
  public EntityUser getByEmail(final String email) {
    final String _sql = "SELECT * FROM users WHERE email = ?";
    // acquire borrows a query object from a shared pool, sized here for one argument; the release
    // in finally hands it back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    // Passing false skips copying the cursor into memory, and null means no cancellation signal,
    // so the cursor reads straight from the database and must be closed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Columns are found by name, so the order in which SELECT * returns them does not matter. A
      // missing column throws IllegalArgumentException before any row is read.
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityUser _result;
      // Only the first row is mapped. If several users share the email, which one is returned is
      // left to SQLite, because the query has no ORDER BY.
      if (_cursor.moveToFirst()) {
        _result = new EntityUser();
        _result.setPkUser(_cursor.getInt(_cursorIndexOfPkUser));
        // Text columns are checked with isNull so SQL NULL stays Java null; numeric columns are
        // read with getInt directly.
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setLicense(_cursor.getInt(_cursorIndexOfLicense));
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _result.setCountryCode(null);
        } else {
          _result.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.setCity(null);
        } else {
          _result.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _result.setDateDisabled(null);
        } else {
          _result.setDateDisabled(_cursor.getString(_cursorIndexOfDateDisabled));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _result.setSessionFinish(null);
        } else {
          _result.setSessionFinish(_cursor.getString(_cursorIndexOfSessionFinish));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled statement released even when mapping throws, so
      // neither resource leaks.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the row whose pk_user equals the argument, or null when none does.
   */
  @Override
  public EntityUser get(final int pkUser) {
    final String _sql = "SELECT * FROM users WHERE pk_user = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int key is widened to a long for binding; a primitive argument has no null case.
    _statement.bindLong(_argIndex, pkUser);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityUser _result;
      if (_cursor.moveToFirst()) {
        _result = new EntityUser();
        _result.setPkUser(_cursor.getInt(_cursorIndexOfPkUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setLicense(_cursor.getInt(_cursorIndexOfLicense));
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _result.setCountryCode(null);
        } else {
          _result.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.setCity(null);
        } else {
          _result.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _result.setDateDisabled(null);
        } else {
          _result.setDateDisabled(_cursor.getString(_cursorIndexOfDateDisabled));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _result.setSessionFinish(null);
        } else {
          _result.setSessionFinish(_cursor.getString(_cursorIndexOfSessionFinish));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
      } else {
        _result = null;
      }
      // The result is either a fully mapped EntityUser or null; no partly filled object is
      // returned, because mapping ends before the return.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the user whose email and password columns both equal the arguments, which are bound as
   * given. A null for either argument binds NULL, which never matches, so the result is then null.
   */
  @Override
  public EntityUser getLogin(final String email, final String password) {
    final String _sql = "SELECT * FROM users WHERE email = ? AND password = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    // _argIndex moves to the second placeholder, which takes the password.
    _argIndex = 2;
    if (password == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, password);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityUser _result;
      // A right email with a wrong password returns no row and yields null, the same as an unknown
      // email, so callers cannot tell the two cases apart from this result.
      if (_cursor.moveToFirst()) {
        _result = new EntityUser();
        _result.setPkUser(_cursor.getInt(_cursorIndexOfPkUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setLicense(_cursor.getInt(_cursorIndexOfLicense));
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _result.setCountryCode(null);
        } else {
          _result.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.setCity(null);
        } else {
          _result.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _result.setDateDisabled(null);
        } else {
          _result.setDateDisabled(_cursor.getString(_cursorIndexOfDateDisabled));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _result.setSessionFinish(null);
        } else {
          _result.setSessionFinish(_cursor.getString(_cursorIndexOfSessionFinish));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Matches one string against either email or apple_id, because the same value is bound to both
   * placeholders. For the value x the query runs as email = x OR apple_id = x. If one user matches
   * by email and another by apple_id, whichever row SQLite returns first is mapped.
   */
  @Override
  public EntityUser getLogin(final String email) {
    final String _sql = "SELECT * FROM users WHERE email = ? OR apple_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    _argIndex = 2;
    // Same null check as above, so both placeholders always carry the same value.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntityUser _result;
      // Only the first match is mapped; any further matching rows are ignored.
      if (_cursor.moveToFirst()) {
        _result = new EntityUser();
        _result.setPkUser(_cursor.getInt(_cursorIndexOfPkUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _result.setEmail(null);
        } else {
          _result.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _result.setAppleId(null);
        } else {
          _result.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setLicense(_cursor.getInt(_cursorIndexOfLicense));
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _result.setCountryCode(null);
        } else {
          _result.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _result.setCity(null);
        } else {
          _result.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _result.setDateDisabled(null);
        } else {
          _result.setDateDisabled(_cursor.getString(_cursorIndexOfDateDisabled));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _result.setSessionFinish(null);
        } else {
          _result.setSessionFinish(_cursor.getString(_cursorIndexOfSessionFinish));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads the single aggregate column by index 0, since MAX(pk_user) has no named column to look
   * up.
   */
  @Override
  public int getMax() {
    final String _sql = "SELECT MAX(pk_user) FROM users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The query has no arguments, so the pooled query is acquired with zero bind slots.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // With stored keys 3, 8 and 5, this reads 8.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Applies the update adapter inside a transaction. handle returns the number of changed rows,
   * which is dropped here, so updating a key that is not present fails silently.
   */
  @Override
  public void update(EntityUser value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityUser.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Same transaction pattern as update. Deleting a pk_user that is not present changes nothing and
   * raises no error.
   */
  @Override
  public void delete(EntityUser value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntityUser.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every user row, with no filter on deleted or any other column. An empty table yields
   * an empty list, never null.
   */
  @Override
  public List<EntityUser> getAll() {
    final String _sql = "SELECT * FROM users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // The list is presized to the cursor's row count. Starting before the first row, moveToNext
      // visits each row exactly once.
      final List<EntityUser> _result = new ArrayList<EntityUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityUser _item;
        // Each row gets a new EntityUser, so list elements share no state.
        _item = new EntityUser();
        _item.setPkUser(_cursor.getInt(_cursorIndexOfPkUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.setEmail(null);
        } else {
          _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _item.setAppleId(null);
        } else {
          _item.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        _item.setLicense(_cursor.getInt(_cursorIndexOfLicense));
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.setPassword(null);
        } else {
          _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _item.setCountryCode(null);
        } else {
          _item.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _item.setCity(null);
        } else {
          _item.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _item.setDateDisabled(null);
        } else {
          _item.setDateDisabled(_cursor.getString(_cursorIndexOfDateDisabled));
        }
        _item.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _item.setSessionFinish(null);
        } else {
          _item.setSessionFinish(_cursor.getString(_cursorIndexOfSessionFinish));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        // Rows are appended in cursor order, which SQLite leaves unspecified without ORDER BY.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every user except the one with the given pk_user. With keys 1, 2 and 3 and the
   * argument 2, the list holds users 1 and 3; if no row has the key, all rows come back.
   */
  @Override
  public List<EntityUser> getUsersNotLogin(final int pkUser) {
    final String _sql = "SELECT * FROM users WHERE pk_user != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkUser);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfLicense = CursorUtil.getColumnIndexOrThrow(_cursor, "license");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfCountryCode = CursorUtil.getColumnIndexOrThrow(_cursor, "country_code");
      final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
      final int _cursorIndexOfDateDisabled = CursorUtil.getColumnIndexOrThrow(_cursor, "date_disabled");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // The list is filled with the same per-row mapping as getAll; the excluded key never appears
      // in it.
      final List<EntityUser> _result = new ArrayList<EntityUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntityUser _item;
        _item = new EntityUser();
        _item.setPkUser(_cursor.getInt(_cursorIndexOfPkUser));
        if (_cursor.isNull(_cursorIndexOfEmail)) {
          _item.setEmail(null);
        } else {
          _item.setEmail(_cursor.getString(_cursorIndexOfEmail));
        }
        if (_cursor.isNull(_cursorIndexOfAppleId)) {
          _item.setAppleId(null);
        } else {
          _item.setAppleId(_cursor.getString(_cursorIndexOfAppleId));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        _item.setLicense(_cursor.getInt(_cursorIndexOfLicense));
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.setPassword(null);
        } else {
          _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        if (_cursor.isNull(_cursorIndexOfCountryCode)) {
          _item.setCountryCode(null);
        } else {
          _item.setCountryCode(_cursor.getString(_cursorIndexOfCountryCode));
        }
        if (_cursor.isNull(_cursorIndexOfCity)) {
          _item.setCity(null);
        } else {
          _item.setCity(_cursor.getString(_cursorIndexOfCity));
        }
        if (_cursor.isNull(_cursorIndexOfDateDisabled)) {
          _item.setDateDisabled(null);
        } else {
          _item.setDateDisabled(_cursor.getString(_cursorIndexOfDateDisabled));
        }
        _item.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _item.setSessionFinish(null);
        } else {
          _item.setSessionFinish(_cursor.getString(_cursorIndexOfSessionFinish));
        }
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Borrows the shared statement before the transaction and returns it in finally after
   * endTransaction. The compiled DELETE is therefore reused by later calls, even if execution
   * throws.
   */
  @Override
  public void deleteAll() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of removed rows, which is ignored.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  /**
   * Sets fk_currency for one user and leaves every other column alone. The parameter order is
   * fkCurrency then pkUser, matching the SQL; swapping them at a call site updates the wrong row,
   * or none, without any error.
   */
  @Override
  public void updateCurrency(final int fkCurrency, final int pkUser) {
    __db.assertNotSuspendingTransaction();
    // acquire may hand back the statement compiled by an earlier call, so both arguments are bound
    // fresh each time before it runs.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrency.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, fkCurrency);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pkUser);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateCurrency.release(_stmt);
    }
  }

  /**
   * Reports no type converters; every column here is bound and read as a plain String or integer
   * value.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
