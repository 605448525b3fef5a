/*
 * Maps rows of the SQLite `subscriptions` table to EntitySubscription objects and back, using one
 * RoomDatabase handle. Writes go through three adapters built once in the constructor: insert,
 * delete by key, and full-row update. A fourth shared statement removes the rows of every user but
 * one. Each write method wraps its work in its own transaction on the shared database. Reads bind
 * their arguments into a pooled query, look up column positions by name, copy each row field by
 * field into a new entity, and close the cursor and release the query in a finally block.
 * Single-row reads return null when nothing matches, while list reads return an empty list.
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

import mic.app.gastosdecompras.database.entity.EntitySubscription;

/**
 * Implements DaoSubscription against one RoomDatabase. The adapters and the shared statement
 * belong to the instance and are reused by every call, so their SQL is not rebuilt per operation.
 */
@SuppressWarnings("unchecked")
public final class DaoSubscription_Impl implements DaoSubscription {
  /**
   * Database handle shared by all methods; it supplies the transactions and runs every query.
   */
  private final RoomDatabase __db;

  /**
   * Insert adapter. Its SQL uses OR ABORT, so inserting an entity whose pk_subscription value
   * already exists fails with a constraint error instead of replacing the stored row.
   */
  private final EntityInsertionAdapter<EntitySubscription> __insertionAdapterOfEntitySubscription;

  /**
   * Delete adapter that matches rows by pk_subscription alone; no other field of the passed entity
   * is read.
   */
  private final EntityDeletionOrUpdateAdapter<EntitySubscription> __deletionAdapterOfEntitySubscription;

  /**
   * Update adapter that rewrites all nine columns of the row whose pk_subscription equals the
   * entity's.
   */
  private final EntityDeletionOrUpdateAdapter<EntitySubscription> __updateAdapterOfEntitySubscription;

  /**
   * Statement used by deleteOthersSubscriptions. It is acquired and released around each use so
   * the compiled form can be reused.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOthersSubscriptions;

  /**
   * Stores the handle and builds the adapters and shared statement around it.
   */
  public DaoSubscription_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntitySubscription = new EntityInsertionAdapter<EntitySubscription>(__db) {
      @Override
      public String createQuery() {
        // bind below fills the nine placeholders in exactly this column order. Adding or
        // reordering a column means changing the string and the bind indexes together.
        return "INSERT OR ABORT INTO `subscriptions` (`pk_subscription`,`fk_user`,`subscription_start`,`subscription_finish`,`finish`,`type`,`order_id`,`token`,`local_update`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubscription value) {
        // Integer columns are always bound as longs. The four text columns get an explicit NULL
        // when the getter returns null, because bindString does not take null.
        stmt.bindLong(1, value.getPkSubscription());
        stmt.bindLong(2, value.getFkUser());
        if (value.getSubscriptionStart() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubscriptionStart());
        }
        if (value.getSubscriptionFinish() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubscriptionFinish());
        }
        // finish, type and local_update are bound as longs here and read back with getInt by the
        // queries below; SQLite keeps both in its single integer storage type.
        stmt.bindLong(5, value.getFinish());
        stmt.bindLong(6, value.getType());
        if (value.getOrderId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrderId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getToken());
        }
        stmt.bindLong(9, value.getLocalUpdate());
      }
    };
    this.__deletionAdapterOfEntitySubscription = new EntityDeletionOrUpdateAdapter<EntitySubscription>(__db) {
      @Override
      public String createQuery() {
        // Example: an entity with pk_subscription 7 deletes the row with 7, whatever its user or
        // token. If no row has 7, nothing is removed and no error is raised.
        return "DELETE FROM `subscriptions` WHERE `pk_subscription` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubscription value) {
        stmt.bindLong(1, value.getPkSubscription());
      }
    };
    this.__updateAdapterOfEntitySubscription = new EntityDeletionOrUpdateAdapter<EntitySubscription>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice. Placeholder 1 sets it and placeholder 10 selects the row, and
        // both receive the same value, so this statement never changes a row's key.
        return "UPDATE OR ABORT `subscriptions` SET `pk_subscription` = ?,`fk_user` = ?,`subscription_start` = ?,`subscription_finish` = ?,`finish` = ?,`type` = ?,`order_id` = ?,`token` = ?,`local_update` = ? WHERE `pk_subscription` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntitySubscription value) {
        stmt.bindLong(1, value.getPkSubscription());
        stmt.bindLong(2, value.getFkUser());
        if (value.getSubscriptionStart() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSubscriptionStart());
        }
        if (value.getSubscriptionFinish() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getSubscriptionFinish());
        }
        stmt.bindLong(5, value.getFinish());
        stmt.bindLong(6, value.getType());
        if (value.getOrderId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getOrderId());
        }
        if (value.getToken() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getToken());
        }
        stmt.bindLong(9, value.getLocalUpdate());
        // Binds the WHERE placeholder; an entity whose key has no row updates nothing.
        stmt.bindLong(10, value.getPkSubscription());
      }
    };
    this.__preparedStmtOfDeleteOthersSubscriptions = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Example: with rows for users 3, 5 and 5, passing 5 leaves only the two rows of user 5.
        final String _query = "DELETE FROM subscriptions WHERE fk_user != ?";
        return _query;
      }
    };
  }

  @Override
  public void delete(EntitySubscription subscription) {
    // Room check that throws if this blocking call is made from inside a suspending transaction.
    // Every method here runs it before touching the database.
    __db.assertNotSuspendingTransaction();
    // Begin, mark successful, end: if the adapter throws, setTransactionSuccessful is skipped and
    // endTransaction rolls the change back.
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntitySubscription.handle(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOthersSubscriptions(int userId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken before the transaction and handed back in the finally block
    // after endTransaction, so it is returned even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOthersSubscriptions.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      // Deletes every row whose fk_user differs from userId. The count of removed rows that this
      // call returns is not used.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOthersSubscriptions.release(_stmt);
    }
  }

  @Override
  public EntitySubscription get(int pkSubscription) {
    final String _sql = "SELECT * FROM subscriptions WHERE pk_subscription = ?";
    // Pooled query with one argument slot. It must be released after use, which the finally block
    // does once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkSubscription);
    __db.assertNotSuspendingTransaction();
    // Passing false leaves the cursor uncopied, and null means no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name because SELECT * fixes no order. A missing column
      // throws here rather than letting a field be read from the wrong position.
      final int _cursorIndexOfPkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_subscription");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfSubscriptionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_start");
      final int _cursorIndexOfSubscriptionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_finish");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntitySubscription _result;
      // Only the first row is read, and an empty cursor yields null instead of an exception.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubscription();
        _result.setPkSubscription(_cursor.getInt(_cursorIndexOfPkSubscription));
        _result.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        // Text columns go through isNull so a stored NULL stays null in the entity; integer
        // columns are read with getInt directly.
        if (_cursor.isNull(_cursorIndexOfSubscriptionStart)) {
          _result.setSubscriptionStart(null);
        } else {
          _result.setSubscriptionStart(_cursor.getString(_cursorIndexOfSubscriptionStart));
        }
        if (_cursor.isNull(_cursorIndexOfSubscriptionFinish)) {
          _result.setSubscriptionFinish(null);
        } else {
          _result.setSubscriptionFinish(_cursor.getString(_cursorIndexOfSubscriptionFinish));
        }
        _result.setFinish(_cursor.getInt(_cursorIndexOfFinish));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _result.setOrderId(null);
        } else {
          _result.setOrderId(_cursor.getString(_cursorIndexOfOrderId));
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.setToken(null);
        } else {
          _result.setToken(_cursor.getString(_cursorIndexOfToken));
        }
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and then releasing the query frees both even when mapping a row throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntitySubscription> getAll() {
    // No WHERE clause, so every row of the table comes back, with no ORDER BY fixing their order.
    final String _sql = "SELECT * FROM subscriptions";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_subscription");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfSubscriptionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_start");
      final int _cursorIndexOfSubscriptionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_finish");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // The list is presized to the row count. An empty table gives an empty list, never null.
      final List<EntitySubscription> _result = new ArrayList<EntitySubscription>(_cursor.getCount());
      // moveToNext from the position before the first row visits every row exactly once.
      while (_cursor.moveToNext()) {
        final EntitySubscription _item;
        _item = new EntitySubscription();
        _item.setPkSubscription(_cursor.getInt(_cursorIndexOfPkSubscription));
        _item.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        if (_cursor.isNull(_cursorIndexOfSubscriptionStart)) {
          _item.setSubscriptionStart(null);
        } else {
          _item.setSubscriptionStart(_cursor.getString(_cursorIndexOfSubscriptionStart));
        }
        if (_cursor.isNull(_cursorIndexOfSubscriptionFinish)) {
          _item.setSubscriptionFinish(null);
        } else {
          _item.setSubscriptionFinish(_cursor.getString(_cursorIndexOfSubscriptionFinish));
        }
        _item.setFinish(_cursor.getInt(_cursorIndexOfFinish));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _item.setOrderId(null);
        } else {
          _item.setOrderId(_cursor.getString(_cursorIndexOfOrderId));
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _item.setToken(null);
        } else {
          _item.setToken(_cursor.getString(_cursorIndexOfToken));
        }
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        // Each row becomes a new entity; nothing refers to the cursor after the loop.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntitySubscription> getAllLimit() {
    // Returns at most ten rows. With no ORDER BY, the query does not decide which ten.
    final String _sql = "SELECT * FROM subscriptions limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_subscription");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfSubscriptionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_start");
      final int _cursorIndexOfSubscriptionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_finish");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      // Same row mapping as getAll; only the ten-row cap in the SQL differs.
      final List<EntitySubscription> _result = new ArrayList<EntitySubscription>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final EntitySubscription _item;
        _item = new EntitySubscription();
        _item.setPkSubscription(_cursor.getInt(_cursorIndexOfPkSubscription));
        _item.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        if (_cursor.isNull(_cursorIndexOfSubscriptionStart)) {
          _item.setSubscriptionStart(null);
        } else {
          _item.setSubscriptionStart(_cursor.getString(_cursorIndexOfSubscriptionStart));
        }
        if (_cursor.isNull(_cursorIndexOfSubscriptionFinish)) {
          _item.setSubscriptionFinish(null);
        } else {
          _item.setSubscriptionFinish(_cursor.getString(_cursorIndexOfSubscriptionFinish));
        }
        _item.setFinish(_cursor.getInt(_cursorIndexOfFinish));
        _item.setType(_cursor.getInt(_cursorIndexOfType));
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _item.setOrderId(null);
        } else {
          _item.setOrderId(_cursor.getString(_cursorIndexOfOrderId));
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _item.setToken(null);
        } else {
          _item.setToken(_cursor.getString(_cursorIndexOfToken));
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

  @Override
  public EntitySubscription getByUser(int fkUser) {
    // Nothing here keeps fk_user unique. When several rows share it, only the first row the cursor
    // lists is returned, and no ORDER BY decides which.
    final String _sql = "SELECT * FROM subscriptions WHERE fk_user = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkUser);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_subscription");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfSubscriptionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_start");
      final int _cursorIndexOfSubscriptionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_finish");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntitySubscription _result;
      // Example: user 5 with no rows gives null. User 5 with two rows gives whichever row the
      // cursor lists first.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubscription();
        _result.setPkSubscription(_cursor.getInt(_cursorIndexOfPkSubscription));
        _result.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        if (_cursor.isNull(_cursorIndexOfSubscriptionStart)) {
          _result.setSubscriptionStart(null);
        } else {
          _result.setSubscriptionStart(_cursor.getString(_cursorIndexOfSubscriptionStart));
        }
        if (_cursor.isNull(_cursorIndexOfSubscriptionFinish)) {
          _result.setSubscriptionFinish(null);
        } else {
          _result.setSubscriptionFinish(_cursor.getString(_cursorIndexOfSubscriptionFinish));
        }
        _result.setFinish(_cursor.getInt(_cursorIndexOfFinish));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _result.setOrderId(null);
        } else {
          _result.setOrderId(_cursor.getString(_cursorIndexOfOrderId));
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.setToken(null);
        } else {
          _result.setToken(_cursor.getString(_cursorIndexOfToken));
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

  @Override
  public void insert(EntitySubscription subscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // If the key collides, the insert aborts and the exception passes through the finally block,
      // so nothing is committed.
      __insertionAdapterOfEntitySubscription.insert(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(EntitySubscription subscription) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Matches on the entity's key. The count of changed rows is discarded, so a missing row
      // passes silently.
      __updateAdapterOfEntitySubscription.handle(subscription);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(List<EntitySubscription> subscriptions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // All entities go in one transaction. If the third of five collides, the exception skips
      // setTransactionSuccessful and endTransaction also rolls back the first two.
      __insertionAdapterOfEntitySubscription.insert(subscriptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(List<EntitySubscription> subscriptions) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Updates each entity in turn inside the one transaction. Entities with no matching row are
      // skipped, while a failure on any one rolls back them all.
      __updateAdapterOfEntitySubscription.handleMultiple(subscriptions);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EntitySubscription get(int pkSubscription, int fkUser) {
    // Only the row with this primary key and this user qualifies.
    final String _sql = "SELECT * FROM subscriptions WHERE fk_user = ? AND pk_subscription = ?";
    // Two argument slots. The SQL names fk_user before pk_subscription, so the user is bound at
    // index 1 and the key at index 2, the reverse of the parameter order.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkUser);
    _argIndex = 2;
    _statement.bindLong(_argIndex, pkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_subscription");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfSubscriptionStart = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_start");
      final int _cursorIndexOfSubscriptionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "subscription_finish");
      final int _cursorIndexOfFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "finish");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "token");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final EntitySubscription _result;
      // Returns null when the key exists under a different user, as well as when it does not exist
      // at all.
      if (_cursor.moveToFirst()) {
        _result = new EntitySubscription();
        _result.setPkSubscription(_cursor.getInt(_cursorIndexOfPkSubscription));
        _result.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        if (_cursor.isNull(_cursorIndexOfSubscriptionStart)) {
          _result.setSubscriptionStart(null);
        } else {
          _result.setSubscriptionStart(_cursor.getString(_cursorIndexOfSubscriptionStart));
        }
        if (_cursor.isNull(_cursorIndexOfSubscriptionFinish)) {
          _result.setSubscriptionFinish(null);
        } else {
          _result.setSubscriptionFinish(_cursor.getString(_cursorIndexOfSubscriptionFinish));
        }
        _result.setFinish(_cursor.getInt(_cursorIndexOfFinish));
        _result.setType(_cursor.getInt(_cursorIndexOfType));
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _result.setOrderId(null);
        } else {
          _result.setOrderId(_cursor.getString(_cursorIndexOfOrderId));
        }
        if (_cursor.isNull(_cursorIndexOfToken)) {
          _result.setToken(null);
        } else {
          _result.setToken(_cursor.getString(_cursorIndexOfToken));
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
   * Empty because every column maps directly to an int or a String, so no type converters are
   * needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
