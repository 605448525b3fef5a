/*
 * Maps the sub_users table to EntitySubUser through fixed SQL. Each read acquires a pooled
 * RoomSQLiteQuery, binds arguments by 1-based index, runs it through DBUtil.query, and looks up
 * every column index by name. It then copies rows into new entities, and closes the cursor and
 * releases the query in finally. Each write runs one of three adapters or the shared currency
 * statement, all built once in the constructor, inside a begin, mark-successful, end transaction,
 * so an exception leaves no partial change. Single-row reads return the first row the cursor
 * yields or null; list reads return an empty list when nothing matches.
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

import mic.app.gastosdecompras.database.entity.EntitySubUser;

/**
 * Room DAO for the sub_users table, in the shape of Room's generated code (max of an empty table
 * reads as 0).
 */
@SuppressWarnings("unchecked")
public final class DaoSubUser_Impl implements DaoSubUser {
  /**
   * The database that every query and adapter runs against; it also owns the transactions the
   * write methods open.
   */
  private final RoomDatabase __db;

  /**
   * Binds all 14 columns, including pk_sub_user, so the caller must set the key itself. OR ABORT
   * makes a constraint conflict throw and undo that statement.
   */
  private final EntityInsertionAdapter<EntitySubUser> __insertionAdapterOfEntitySubUser;

  /**
   * Deletes by pk_sub_user alone; none of the entity's other fields play a part.
   */
  private final EntityDeletionOrUpdateAdapter<EntitySubUser> __deletionAdapterOfEntitySubUser;

  /**
   * Rewrites every column of the row whose pk_sub_user equals the entity's own.
   */
  private final EntityDeletionOrUpdateAdapter<EntitySubUser> __updateAdapterOfEntitySubUser;

  /**
   * One statement holder reused across updateCurrency calls; each acquire must be paired with a
   * release.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateCurrency;

  /**
   * Creates the four statement holders once per DAO instance, each tied to the same database.
   */
  public DaoSubUser_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntitySubUser = new EntityInsertionAdapter<EntitySubUser>(__db) {
      @Override
      public String createQuery() {
        // The column order here fixes bind indexes 1 to 14 in bind below, so adding or moving a
        // column means changing both together.
        return "INSERT OR ABORT INTO `sub_users` (`pk_sub_user`,`email`,`apple_id`,`password`,`name`,`deleted`,`column_add`,`column_update`,`column_delete`,`fk_subscription`,`server_date`,`fk_currency`,`local_update`,`local_delete`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubUser value) {
        // Index 1 is the key. Int fields go through bindLong, and nullable String fields through
        // bindNull or bindString.
        stmt.bindLong(1, value.getPkSubUser());
        // bindString rejects null, so a null email is bound as SQL NULL instead; the same check
        // guards every String column.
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
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        // Flags and foreign keys are int fields, bound with no null check, so an unset field is
        // stored as 0.
        stmt.bindLong(6, value.getDeleted());
        stmt.bindLong(7, value.getColumnAdd());
        stmt.bindLong(8, value.getColumnUpdate());
        stmt.bindLong(9, value.getColumnDelete());
        stmt.bindLong(10, value.getFkSubscription());
        if (value.getServerDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getServerDate());
        }
        stmt.bindLong(12, value.getFkCurrency());
        stmt.bindLong(13, value.getLocalUpdate());
        // The local_delete column is filled from getLocalDeleted.
        stmt.bindLong(14, value.getLocalDeleted());
      }
    };
    this.__deletionAdapterOfEntitySubUser = new EntityDeletionOrUpdateAdapter<EntitySubUser>(__db) {
      @Override
      public String createQuery() {
        // Only the key is used in the WHERE clause, so rows that share an email or other values
        // are untouched.
        return "DELETE FROM `sub_users` WHERE `pk_sub_user` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubUser value) {
        // Just the key is bound; the rest of the entity is ignored.
        stmt.bindLong(1, value.getPkSubUser());
      }
    };
    this.__updateAdapterOfEntitySubUser = new EntityDeletionOrUpdateAdapter<EntitySubUser>(__db) {
      @Override
      public String createQuery() {
        // The 15th placeholder is the WHERE key, so the SET list writes pk_sub_user back with the
        // same value it already has.
        return "UPDATE OR ABORT `sub_users` SET `pk_sub_user` = ?,`email` = ?,`apple_id` = ?,`password` = ?,`name` = ?,`deleted` = ?,`column_add` = ?,`column_update` = ?,`column_delete` = ?,`fk_subscription` = ?,`server_date` = ?,`fk_currency` = ?,`local_update` = ?,`local_delete` = ? WHERE `pk_sub_user` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubUser value) {
        // Indexes 1 to 14 follow the same order as the insert adapter's bind.
        stmt.bindLong(1, value.getPkSubUser());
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
        if (value.getPassword() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPassword());
        }
        if (value.getName() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getName());
        }
        stmt.bindLong(6, value.getDeleted());
        stmt.bindLong(7, value.getColumnAdd());
        stmt.bindLong(8, value.getColumnUpdate());
        stmt.bindLong(9, value.getColumnDelete());
        stmt.bindLong(10, value.getFkSubscription());
        if (value.getServerDate() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getServerDate());
        }
        stmt.bindLong(12, value.getFkCurrency());
        stmt.bindLong(13, value.getLocalUpdate());
        stmt.bindLong(14, value.getLocalDeleted());
        // Example: an entity with key 7 runs SET pk_sub_user = 7, and so on, WHERE pk_sub_user =
        // 7. It touches only row 7, and changes nothing if that row is gone.
        stmt.bindLong(15, value.getPkSubUser());
      }
    };
    this.__preparedStmtOfUpdateCurrency = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder 1 is the new currency and placeholder 2 the row key; updateCurrency binds
        // them in that order.
        final String _query = "UPDATE sub_users SET fk_currency = ? WHERE pk_sub_user = ?";
        return _query;
      }
    };
  }

  /**
   * Looks a row up by key and returns it as a new entity, or null when no row has that key.
   */
  @Override
  public EntitySubUser get(final int pkSubUser) {
    final String _sql = "SELECT * FROM sub_users WHERE pk_sub_user = ?";
    // Taken from Room's query pool with room for one argument; the finally block must hand it
    // back.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Argument indexes start at 1, as SQLite numbers its placeholders.
    _statement.bindLong(_argIndex, pkSubUser);
    // Room's check that this blocking call is not being made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // false keeps the live cursor rather than a copy, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indexes are found by name because the column order of SELECT * follows the table
      // definition; a missing column throws here instead of reading the wrong data.
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      // All fourteen lookups happen before the row check, so a schema mismatch fails even when the
      // result is empty.
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      // server_date is read as text and may be NULL, like the other String columns.
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // moveToFirst is false for an empty result; only the first row is ever read.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        // The entity is built with its no-argument constructor and filled through one setter per
        // column.
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
        // isNull keeps a NULL column as a null field rather than reading it through getString.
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
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        // Int columns are copied straight across with getInt.
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        // local_delete feeds setLocalDeleted, the mirror of the bind in the adapters.
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // No row has that key, so callers receive null and must check for it.
        _result = null;
      }
      return _result;
    } finally {
      // Runs even if mapping throws, so the cursor is closed and the pooled query returned on
      // every path.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row whose email and password both equal the arguments, or null.
   */
  @Override
  public EntitySubUser getLogin(final String email, final String password) {
    // Exact matches only. Since a comparison with NULL is never true in SQL, a null email or
    // password finds no row and the method returns null.
    final String _sql = "SELECT * FROM sub_users WHERE email = ? AND password = ?";
    // Two placeholders, bound in the order they appear: email first, then password.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    // The password goes into the second slot, matching its position in the WHERE clause.
    _argIndex = 2;
    if (password == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, password);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same by-name lookup as in get(int); every read method repeats it for its own cursor.
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // If several rows share the pair, only the first one the cursor yields is returned.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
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
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          // The stored password is copied into the returned entity exactly as read.
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // A wrong email or password ends here with null rather than an exception.
        _result = null;
      }
      return _result;
    } finally {
      // Closed and released whether a row was found or not.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a row by one identifier that may be stored either as email or as apple_id.
   */
  @Override
  public EntitySubUser getLogin(final String email) {
    // Both placeholders receive the same value. Example: passing a value equal to some row's
    // apple_id returns that row even if its email differs.
    final String _sql = "SELECT * FROM sub_users WHERE email = ? OR apple_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    // The second bind repeats email for the apple_id test.
    _argIndex = 2;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // With no ORDER BY, when one row matches by email and another by apple_id, which of them
      // comes first is up to SQLite.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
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
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // Neither column holds the value, or the value was null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists the rows of one subscription that are not flagged deleted.
   */
  @Override
  public List<EntitySubUser> getBySubscription(final int fkSubscription) {
    // Rows whose deleted column is anything other than 0 are left out, unlike getSubscription.
    final String _sql = "SELECT * FROM sub_users WHERE fk_subscription = ? AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // Capacity is preset to the row count, so the list does not grow while it fills.
      final List<EntitySubUser> _result = new ArrayList<EntitySubUser>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once. An empty
      // result gives an empty list, never null.
      while (_cursor.moveToNext()) {
        final EntitySubUser _item;
        // A fresh entity per row, so the items share no state.
        _item = new EntitySubUser();
        _item.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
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
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.setPassword(null);
        } else {
          _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _item.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _item.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        // fk_subscription of every item equals the argument, because the WHERE clause filters on
        // it.
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        _result.add(_item);
      }
      return _result;
    } finally {
      // Released only after every row has been copied out.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Finds a row by key and email, but only one that is flagged deleted.
   */
  @Override
  public EntitySubUser get(final int pkSubUser, final String email) {
    // Only deleted = 1 matches: a live row with the same key and email gives null.
    final String _sql = "SELECT * FROM sub_users WHERE pk_sub_user = ? AND email = ? AND deleted = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkSubUser);
    _argIndex = 2;
    // A null email binds NULL, which the = comparison never matches.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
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
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        // deleted reads 1 on any row returned here, given the WHERE clause.
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // No deleted row has both the key and the email.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row with this email, without filtering on the deleted flag.
   */
  @Override
  public EntitySubUser getByEmail(final String email) {
    // A deleted row can be returned here, unlike in getBySubscription.
    final String _sql = "SELECT * FROM sub_users WHERE email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null email binds NULL and so matches nothing, giving null.
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // Only the first match is mapped if the email appears on several rows.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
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
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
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
   * Looks for a row with a different key that already uses this email.
   */
  @Override
  public EntitySubUser getAnotherUser(final int pkSubUser, final String email) {
    // Example: key 3 with email x returns row 5 if it also has x, but null if only row 3 does.
    final String _sql = "SELECT * FROM sub_users WHERE pk_sub_user != ? AND email = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The key being excluded is bound first, as it comes first in the SQL.
    _statement.bindLong(_argIndex, pkSubUser);
    _argIndex = 2;
    if (email == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, email);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        // The key read here never equals the argument, because of the != test.
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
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
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // No other row holds the email.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every row of the table, deleted or not, as a new list each call.
   */
  @Override
  public List<EntitySubUser> getAll() {
    final String _sql = "SELECT * FROM sub_users";
    // Zero arguments, but the pool still hands out a query object that must be released.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final List<EntitySubUser> _result = new ArrayList<EntitySubUser>(_cursor.getCount());
      // One entity per row; an empty table yields an empty list.
      while (_cursor.moveToNext()) {
        final EntitySubUser _item;
        _item = new EntitySubUser();
        _item.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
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
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.setPassword(null);
        } else {
          _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _item.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _item.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns at most ten rows of the table.
   */
  @Override
  public List<EntitySubUser> getAllLimit() {
    // With no ORDER BY, which ten rows come back is up to SQLite.
    final String _sql = "SELECT * FROM sub_users limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // Sized from the cursor's count, which the LIMIT keeps at ten or fewer.
      final List<EntitySubUser> _result = new ArrayList<EntitySubUser>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntitySubUser _item;
        _item = new EntitySubUser();
        _item.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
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
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _item.setPassword(null);
        } else {
          _item.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _item.setName(null);
        } else {
          _item.setName(_cursor.getString(_cursorIndexOfName));
        }
        _item.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _item.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _item.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _item.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _item.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _item.setServerDate(null);
        } else {
          _item.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _item.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Inserts one row in its own transaction.
   */
  @Override
  public void insert(EntitySubUser value) {
    // Checked before beginTransaction, so misuse throws before any transaction opens.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntitySubUser.insert(value);
      // Success is marked only after the insert returns; if the insert throws, endTransaction
      // rolls it back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * All rows go in one transaction: if the third of three aborts, none of them is kept.
   */
  @Override
  public void insert(List<EntitySubUser> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter runs its compiled INSERT once per element.
      __insertionAdapterOfEntitySubUser.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Does the same work as insert(List).
   */
  @Override
  public void inserts(List<EntitySubUser> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntitySubUser.insert(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Updates one row by its key; a key with no row changes nothing and raises no error.
   */
  @Override
  public void update(EntitySubUser value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of changed rows, which is discarded here.
      __updateAdapterOfEntitySubUser.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Each entity's row is updated by its own key, all inside one transaction.
   */
  @Override
  public void update(List<EntitySubUser> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A failure on any element rolls back the updates already applied to the earlier ones.
      __updateAdapterOfEntitySubUser.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Does the same work as update(List).
   */
  @Override
  public void updates(List<EntitySubUser> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntitySubUser.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes the row with this entity's key; a missing row is not an error.
   */
  @Override
  public void delete(EntitySubUser value) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Only the entity's key is read by the adapter.
      __deletionAdapterOfEntitySubUser.handle(value);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns the first row for a subscription, deleted or not, or null when there is none.
   */
  @Override
  public EntitySubUser getSubscription(final int fkSubscription) {
    // No deleted filter here, unlike getBySubscription.
    final String _sql = "SELECT * FROM sub_users WHERE fk_subscription = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_sub_user");
      final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "email");
      final int _cursorIndexOfAppleId = CursorUtil.getColumnIndexOrThrow(_cursor, "apple_id");
      final int _cursorIndexOfPassword = CursorUtil.getColumnIndexOrThrow(_cursor, "password");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfColumnAdd = CursorUtil.getColumnIndexOrThrow(_cursor, "column_add");
      final int _cursorIndexOfColumnUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "column_update");
      final int _cursorIndexOfColumnDelete = CursorUtil.getColumnIndexOrThrow(_cursor, "column_delete");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_currency");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntitySubUser _result;
      // Only the first row is read when a subscription has several sub-users.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubUser();
        _result.setPkSubUser(_cursor.getInt(_cursorIndexOfPkSubUser));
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
        if (_cursor.isNull(_cursorIndexOfPassword)) {
          _result.setPassword(null);
        } else {
          _result.setPassword(_cursor.getString(_cursorIndexOfPassword));
        }
        if (_cursor.isNull(_cursorIndexOfName)) {
          _result.setName(null);
        } else {
          _result.setName(_cursor.getString(_cursorIndexOfName));
        }
        _result.setDeleted(_cursor.getInt(_cursorIndexOfDeleted));
        _result.setColumnAdd(_cursor.getInt(_cursorIndexOfColumnAdd));
        _result.setColumnUpdate(_cursor.getInt(_cursorIndexOfColumnUpdate));
        _result.setColumnDelete(_cursor.getInt(_cursorIndexOfColumnDelete));
        _result.setFkSubscription(_cursor.getInt(_cursorIndexOfFkSubscription));
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _result.setServerDate(null);
        } else {
          _result.setServerDate(_cursor.getString(_cursorIndexOfServerDate));
        }
        _result.setFkCurrency(_cursor.getInt(_cursorIndexOfFkCurrency));
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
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
   * Deletes each listed entity's row by key in one transaction, so a failure leaves all of them in
   * place.
   */
  @Override
  public void deletes(List<EntitySubUser> values) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Runs the compiled DELETE once per element.
      __deletionAdapterOfEntitySubUser.handleMultiple(values);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Largest key in the table, read from the single aggregate column.
   */
  @Override
  public int max() {
    // An aggregate with no GROUP BY returns one row even for an empty table, holding NULL as its
    // value.
    final String _sql = "SELECT max(pk_sub_user) FROM sub_users";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        // Column 0 is the only column, so no lookup by name is needed.
        _result = _cursor.getInt(0);
      } else {
        // Reached only if the cursor has no row at all.
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Changes fk_currency on one row and leaves its other columns alone.
   */
  @Override
  public void updateCurrency(final int fkCurrency, final int pkSubUser) {
    __db.assertNotSuspendingTransaction();
    // Hands out the shared statement, which stays held until it is released below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateCurrency.acquire();
    int _argIndex = 1;
    // fkCurrency fills the SET placeholder and pkSubUser the WHERE placeholder; swapping the
    // arguments would write the key into the currency column.
    _stmt.bindLong(_argIndex, fkCurrency);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pkSubUser);
    __db.beginTransaction();
    try {
      // The affected row count is ignored, so a missing key silently updates nothing.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, even on failure, so the next call can reuse the
      // statement.
      __preparedStmtOfUpdateCurrency.release(_stmt);
    }
  }

  /**
   * No type converters are listed, because every column is bound and read as an int or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
