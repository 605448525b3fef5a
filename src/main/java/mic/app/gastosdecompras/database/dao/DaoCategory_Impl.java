/*
 * Implements DaoCategory over the categories table with blocking calls. Writes go through an
 * insert adapter, an update adapter, fixed-text shared statements, or, for deleteByPk, a statement
 * built per call; reads map cursor rows into EntityCategory objects. Every write runs in its own
 * transaction and commits only when setTransactionSuccessful is reached, so a thrown SQLite error
 * rolls the write back. Each overridden method checks for an open suspending Room transaction
 * before it queries or executes. Reads take a pooled RoomSQLiteQuery, then close the cursor and
 * release the query in finally, so both are freed even when mapping throws.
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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.database.entity.EntityCategory;

public final class DaoCategory_Impl implements DaoCategory {
  /**
   * The single database behind every helper below; its begin/setSuccessful/end calls bracket each
   * write.
   */
  private final RoomDatabase __db;

  /**
   * Runs INSERT OR ABORT; both the single-entity and the list insert share it.
   */
  private final EntityInsertionAdapter<EntityCategory> __insertionAdapterOfEntityCategory;

  /**
   * Rewrites a whole row chosen by the entity's own key; only update uses it.
   */
  private final EntityDeletionOrUpdateAdapter<EntityCategory> __updateAdapterOfEntityCategory;

  /**
   * Each SharedSQLiteStatement holds one fixed SQL text and hands out a compiled statement through
   * acquire. Every use here pairs that acquire with release in a finally block, so the statement
   * can be reused on the next call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySubscription;

  private final SharedSQLiteStatement __preparedStmtOfUpdateFromServer;

  private final SharedSQLiteStatement __preparedStmtOfUpdateInformationToLocal;

  private final SharedSQLiteStatement __preparedStmtOfCleanServerDate;

  /**
   * All helpers are built once, against the same database, and live as long as this DAO; Room
   * compiles each one's SQL on first acquire, not here.
   */
  public DaoCategory_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityCategory = new CategoryInsertionAdapter(__db);
    this.__updateAdapterOfEntityCategory = new CategoryUpdateAdapter(__db);
    this.__preparedStmtOfDeleteBySubscription = new DeleteBySubscriptionStatement(__db);
    this.__preparedStmtOfUpdateFromServer = new UpdateFromServerStatement(__db);
    this.__preparedStmtOfUpdateInformationToLocal = new UpdateInformationToLocalStatement(__db);
    this.__preparedStmtOfCleanServerDate = new CleanServerDateStatement(__db);
  }

  /**
   * Adds one row. If the insert breaks a table constraint, OR ABORT throws,
   * setTransactionSuccessful is skipped, and endTransaction rolls the insert back.
   */
  @Override
  public void insert(EntityCategory category) {
    // Throws when a Room suspending transaction is active, before any statement runs; the same
    // check appears in every DAO method below.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityCategory.insert(category);
      // Marking success only after the insert returns means a failed insert never commits;
      // endTransaction in finally then either commits or rolls back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Overwrites the row whose pk_category equals the entity's key.
   */
  @Override
  public void update(EntityCategory category) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, and that count is discarded here. A key with no
      // row therefore changes nothing and raises no error.
      __updateAdapterOfEntityCategory.handle(category);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes every category whose fk_subscription equals pk; a subscription with no rows deletes
   * nothing and does not throw.
   */
  @Override
  public void deleteBySubscription(final int pk) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction opens. Releasing it in finally returns it for
    // reuse even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySubscription.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pk);
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the affected row count, which is ignored, so callers can't
      // tell how many rows went.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySubscription.release(_stmt);
    }
  }

  /**
   * The argument names don't follow the SQL order: pkBefore fills SET pk_category, and pkAfter
   * fills the WHERE key. So updateFromServer(40, 7, d) turns row 7 into row 40, sets its
   * server_date to d, and sets local_update to 0. When no row has key pkAfter, nothing changes.
   */
  @Override
  public void updateFromServer(final int pkBefore, final int pkAfter, final String serverDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFromServer.acquire();
    int _argIndex = 1;
    // Placeholder 1 is the new key value, not the row selector; placeholder 3 is the selector.
    _stmt.bindLong(_argIndex, pkBefore);
    _argIndex = 2;
    // A null serverDate stores NULL in server_date.
    if (serverDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverDate);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, pkAfter);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFromServer.release(_stmt);
    }
  }

  /**
   * Reassigns every category of subscription pk to fk_subscription 0 without deleting anything.
   * Calling it with pk 0 rewrites rows that already hold 0, with no visible change.
   */
  @Override
  public void updateInformationToLocal(final int pk) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInformationToLocal.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pk);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateInformationToLocal.release(_stmt);
    }
  }

  /**
   * serverDate fills SET server_date, and pk fills WHERE fk_subscription. For example,
   * cleanServerDate(null, 3) sets server_date to NULL on every row of subscription 3.
   */
  @Override
  public void cleanServerDate(final String serverDate, final int pk) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanServerDate.acquire();
    int _argIndex = 1;
    if (serverDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverDate);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, pk);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanServerDate.release(_stmt);
    }
  }

  /**
   * Inserts the whole list in one transaction. If any row throws under OR ABORT, endTransaction
   * rolls back the rows already inserted, so the list lands entirely or not at all. An empty list
   * commits an empty transaction.
   */
  @Override
  public void insert(List<EntityCategory> categories) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityCategory.insert(categories);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns one row whose key is id, or whose name, sign and subscription all match. With no ORDER
   * BY, SQLite decides which row comes first when several qualify. A null name or sign binds NULL,
   * and NULL never satisfies "=", so then only the key can match. Returns null when nothing
   * matches.
   */
  @Override
  public EntityCategory findSync(final int id, final String name, final String sign,
      final int subscription) {
    final String _sql = "SELECT * FROM categories WHERe pk_category = ? OR (category_name = ? AND sign = ? AND fk_subscription = ?)";
    // Takes a pooled query object with four argument slots, one per placeholder; it returns to the
    // pool through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    _argIndex = 2;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 3;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, subscription);
    __db.assertNotSuspendingTransaction();
    // false means the cursor is not copied into memory first, and null means no cancellation
    // signal, so the cursor reads rows from the database as it moves.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once per call; getColumnIndexOrThrow throws if
      // SELECT * lacks any of these columns.
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // The table column is local_delete while the entity property is LocalDeleted, and every
      // mapping below pairs them the same way.
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityCategory _result;
      // Only the first row is mapped and further matches are ignored; an empty result yields null
      // instead of an empty entity.
      if(_cursor.moveToFirst()) {
        _result = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _result.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        // Strings are tested with isNull first, so a NULL column becomes a null field in the
        // entity.
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _result.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _result.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDelete;
        _tmpLocalDelete = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _result.setLocalDeleted(_tmpLocalDelete);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the query is released, even when a getter throws part-way
      // through mapping.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Each id gets its own placeholder, because one placeholder cannot take a list. For ids [4, 9],
   * the SQL ends "IN (?,?) ", and 4 and 9 bind at indexes 1 and 2. A null element binds NULL,
   * which matches no row. An empty list gives "IN ()", which SQLite accepts and which matches
   * nothing.
   */
  @Override
  public void deleteByPk(List<Integer> ids) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM categories WHERE pk_category IN (");
    final int _inputSize = ids.size();
    // appendPlaceholders writes n comma-separated question marks; for example, 3 gives "?,?,?".
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(") ");
    final String _sql = _stringBuilder.toString();
    // The statement is compiled on every call because the SQL text changes with the list size, so
    // it can't be a shared statement like the ones above.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    // The bind index starts at 1 and advances once per element, keeping it in step with the
    // placeholders appended above.
    for (Integer _item : ids) {
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Returns every row with this exact name in subscription pk or pkSecond, with deleted rows
   * included and no fixed order. The comparison uses the column's own collation, unlike the NOCASE
   * match in the three-argument getByNameCoincidences. A null name returns an empty list.
   */
  @Override
  public List<EntityCategory> getCategory(final String name, final int pk, final int pkSecond) {
    final String _sql = "SELECT * FROM categories WHERE category_name = ? AND (fk_subscription = ? OR fk_subscription = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, pk);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pkSecond);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The list is pre-sized to the cursor's row count, so it doesn't regrow while filling.
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      // The cursor starts before the first row, so moveToNext visits each row once; zero rows give
      // an empty list, never null.
      while(_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _item.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _item.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _item.setLocalDeleted(_tmpLocalDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns all rows from every subscription, with no filter on deleted, sorted by name. NOCASE
   * folds only ASCII letters, so "apple" sorts before "Banana", but accented capitals still
   * compare unequal to their lowercase forms.
   */
  @Override
  public List<EntityCategory> getAll() {
    final String _sql = "SELECT * FROM categories ORDER BY category_name COLLATE NOCASE ASC";
    // Zero argument slots, because the SQL has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _item.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _item.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _item.setLocalDeleted(_tmpLocalDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Uses the same filter as getByName but returns every match rather than the first. There is no
   * ORDER BY and deleted rows are included. A null name or sign yields an empty list.
   */
  @Override
  public List<EntityCategory> getByNameList(final int pk, final String categoryName,
      final String sign) {
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? AND category_name = ? AND sign = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pk);
    _argIndex = 2;
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    _argIndex = 3;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _item.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _item.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _item.setLocalDeleted(_tmpLocalDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns rows with this sign from all subscriptions, ordered by name ignoring ASCII case; a
   * null sign returns an empty list, since NULL = NULL is not true.
   */
  @Override
  public List<EntityCategory> getBySign(final String sign) {
    final String _sql = "SELECT * FROM categories WHERE sign = ? ORDER BY category_name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _item.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _item.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _item.setLocalDeleted(_tmpLocalDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the first row in subscription pk with exactly this name and sign, or null. It includes
   * rows whose deleted flag is set, unlike the three-argument getByNameCoincidences.
   */
  @Override
  public EntityCategory getByName(int pk, String categoryName, String sign) {
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? AND category_name = ? AND sign = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pk);
    _argIndex = 2;
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    _argIndex = 3;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityCategory _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _result.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _result.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _result.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDelete;
        _tmpLocalDelete = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _result.setLocalDeleted(_tmpLocalDelete);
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
   * Looks for a different row with the same subscription, name and sign by excluding the row keyed
   * pkDiff, so an entity being edited does not match itself. Suppose rows 3 and 8 are both "Food"
   * in subscription 1 with the same sign: pkDiff 3 returns row 8, pkDiff 8 returns row 3. Deleted
   * rows count, and names must match exactly.
   */
  @Override
  public EntityCategory getByNameCoincidences(int pk, String categoryName, String sign, int pkDiff) {
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? AND category_name = ? AND sign = ? AND pk_category != ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pk);
    _argIndex = 2;
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    _argIndex = 3;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    _argIndex = 4;
    // Placeholder 4 is the excluded key, so pkDiff of 0 or of a key that doesn't exist excludes no
    // row.
    _statement.bindLong(_argIndex, pkDiff);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityCategory _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _result.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _result.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _result.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDelete;
        _tmpLocalDelete = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _result.setLocalDeleted(_tmpLocalDelete);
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
   * Returns all rows of one subscription, sorted by name ignoring ASCII case, with deleted rows
   * included.
   */
  @Override
  public List<EntityCategory> getBySubscription(int pk) {
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? ORDER BY category_name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pk);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _item.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _item.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _item.setLocalDeleted(_tmpLocalDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks a row up by key and returns null when no row has pkCategory.
   */
  @Override
  public EntityCategory get(int pkCategory) {
    final String _sql = "SELECT * FROM categories WHERE pk_category = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkCategory);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityCategory _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _result.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _result.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _result.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _result.setLocalDeleted(_tmpLocalDeleted);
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
   * Counts rows whose pk_category is not NULL across every subscription, whatever their deleted
   * flag. An aggregate always yields one row, so an empty table gives 0.
   */
  @Override
  public int getCount() {
    final String _sql = "SELECT count(pk_category) FROM categories";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // Column 0 is read because the count is the only result column.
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
   * Counts rows of subscription pk whose local_update is exactly 1. For local_update values 1, 0,
   * 1, 2 the result is 2.
   */
  @Override
  public int getCountUpload(int pk) {
    final String _sql = "SELECT count(pk_category) FROM categories WHERE fk_subscription = ? AND local_update = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pk);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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
   * Returns one row per distinct category_name across the two subscriptions; all NULL names form a
   * single group. Columns outside the grouping come from one row of each group that SQLite picks.
   * So if "Food" exists in subscriptions 1 and 2, one "Food" item comes back, and which
   * subscription's key, sign and flags it carries is not fixed. There is no ORDER BY.
   */
  @Override
  public List<EntityCategory> getBySubscription(int pk, int pkSecond) {
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? OR fk_subscription = ? GROUP BY category_name";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pk);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pkSecond);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final List<EntityCategory> _result = new ArrayList<EntityCategory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityCategory _item;
        _item = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _item.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _item.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _item.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _item.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDeleted;
        _tmpLocalDeleted = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _item.setLocalDeleted(_tmpLocalDeleted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * COLLATE NOCASE applies only to the name comparison, so "FOOD" matches "food" while sign still
   * compares exactly. deleted = 0 skips rows marked deleted. Returns the first match or null.
   */
  @Override
  public EntityCategory getByNameCoincidences(int pk, String categoryName, String sign) {
    final String _sql = "SELECT * FROM categories WHERE fk_subscription = ? AND category_name = ? COLLATE NOCASE AND sign = ? AND deleted = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pk);
    _argIndex = 2;
    if (categoryName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, categoryName);
    }
    _argIndex = 3;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_category");
      final int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityCategory _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityCategory();
        final int _tmpPkCategory;
        _tmpPkCategory = _cursor.getInt(_cursorIndexOfPkCategory);
        _result.setPkCategory(_tmpPkCategory);
        final String _tmpCategoryName;
        if (_cursor.isNull(_cursorIndexOfCategoryName)) {
          _tmpCategoryName = null;
        } else {
          _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
        }
        _result.setCategoryName(_tmpCategoryName);
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _result.setSign(_tmpSign);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpFkSubscription;
        _tmpFkSubscription = _cursor.getInt(_cursorIndexOfFkSubscription);
        _result.setFkSubscription(_tmpFkSubscription);
        final int _tmpLocalUpdate;
        _tmpLocalUpdate = _cursor.getInt(_cursorIndexOfLocalUpdate);
        _result.setLocalUpdate(_tmpLocalUpdate);
        final int _tmpLocalDelete;
        _tmpLocalDelete = _cursor.getInt(_cursorIndexOfLocalDeleted);
        _result.setLocalDeleted(_tmpLocalDelete);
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
   * Returns an empty list because every column maps straight to an int or String field, so no type
   * converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
