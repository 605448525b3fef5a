/*
 * Reads and writes rows of the `currencies` table (columns pk_currency, iso_code, symbol) for the
 * DaoCurrency interface on top of a RoomDatabase. Two adapters, built once in the constructor,
 * hold the INSERT and UPDATE statements and copy an EntityCurrency's fields into their parameters.
 * Each write method wraps its adapter call in its own transaction. The read methods bind their
 * key, run the query through DBUtil and copy each cursor row into a new EntityCurrency. They
 * always close the cursor and release the pooled statement afterwards, even when mapping throws.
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

import mic.app.gastosdecompras.database.entity.EntityCurrency;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoCurrency_Impl implements DaoCurrency {
  // The one database shared by both adapters and every query, so all reads and writes here go
  // through the same connection and transaction state.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EntityCurrency> __insertionAdapterOfEntityCurrency;

  private final EntityDeletionOrUpdateAdapter<EntityCurrency> __updateAdapterOfEntityCurrency;

  public DaoCurrency_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityCurrency = new EntityInsertionAdapter<EntityCurrency>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a key of 0 into NULL, so an entity with no key set yet is not stored under
        // key 0; SQLite assigns a new rowid when the column is an INTEGER PRIMARY KEY. OR ABORT
        // makes a constraint conflict throw and undo this statement.
        return "INSERT OR ABORT INTO `currencies` (`pk_currency`,`iso_code`,`symbol`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityCurrency value) {
        stmt.bindLong(1, value.getPkCurrency());
        // Null fields must be bound with bindNull because the Android SQLite bindString rejects
        // null; the column then stores SQL NULL.
        if (value.getIsoCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIsoCode());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSymbol());
        }
      }
    };
    this.__updateAdapterOfEntityCurrency = new EntityDeletionOrUpdateAdapter<EntityCurrency>(__db) {
      @Override
      public String createQuery() {
        // Every column is rewritten, including the key, which is set to the same value it is
        // matched on, so the row keeps its key.
        return "UPDATE OR ABORT `currencies` SET `pk_currency` = ?,`iso_code` = ?,`symbol` = ? WHERE `pk_currency` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityCurrency value) {
        stmt.bindLong(1, value.getPkCurrency());
        if (value.getIsoCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getIsoCode());
        }
        if (value.getSymbol() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSymbol());
        }
        // The fourth parameter fills the WHERE clause. If no row has this key, the UPDATE changes
        // zero rows and raises no error.
        stmt.bindLong(4, value.getPkCurrency());
      }
    };
  }

  // No type converters are needed, because every column maps straight to an int or a String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public EntityCurrency get(final int key) {
    final String _sql = "SELECT * FROM currencies WHERE pk_currency = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, key);
    // Room throws here if the call is made inside a coroutine-based transaction, where blocking
    // access is not allowed.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_currency");
      final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_code");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final EntityCurrency _result;
      if (_cursor.moveToFirst()) {
        _result = new EntityCurrency();
        final int _tmpPkCurrency;
        _tmpPkCurrency = _cursor.getInt(_cursorIndexOfPkCurrency);
        _result.setPkCurrency(_tmpPkCurrency);
        final String _tmpIsoCode;
        if (_cursor.isNull(_cursorIndexOfIsoCode)) {
          _tmpIsoCode = null;
        } else {
          _tmpIsoCode = _cursor.getString(_cursorIndexOfIsoCode);
        }
        _result.setIsoCode(_tmpIsoCode);
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        _result.setSymbol(_tmpSymbol);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the statement returns the RoomSQLiteQuery to Room's
      // shared pool; the finally keeps that happening when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityCurrency> getAll() {
    final String _sql = "SELECT * FROM currencies";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_currency");
      final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_code");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      // Sized from the cursor's row count, so the list does not need to grow while rows are added.
      final List<EntityCurrency> _result = new ArrayList<EntityCurrency>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityCurrency _item;
        _item = new EntityCurrency();
        final int _tmpPkCurrency;
        _tmpPkCurrency = _cursor.getInt(_cursorIndexOfPkCurrency);
        _item.setPkCurrency(_tmpPkCurrency);
        final String _tmpIsoCode;
        if (_cursor.isNull(_cursorIndexOfIsoCode)) {
          _tmpIsoCode = null;
        } else {
          _tmpIsoCode = _cursor.getString(_cursorIndexOfIsoCode);
        }
        _item.setIsoCode(_tmpIsoCode);
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        _item.setSymbol(_tmpSymbol);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<EntityCurrency> getAllLimit() {
    // Returns at most 10 rows. With no ORDER BY, the query does not fix which 10 rows come back or
    // in what order.
    final String _sql = "SELECT * FROM currencies limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_currency");
      final int _cursorIndexOfIsoCode = CursorUtil.getColumnIndexOrThrow(_cursor, "iso_code");
      final int _cursorIndexOfSymbol = CursorUtil.getColumnIndexOrThrow(_cursor, "symbol");
      final List<EntityCurrency> _result = new ArrayList<EntityCurrency>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityCurrency _item;
        _item = new EntityCurrency();
        final int _tmpPkCurrency;
        _tmpPkCurrency = _cursor.getInt(_cursorIndexOfPkCurrency);
        _item.setPkCurrency(_tmpPkCurrency);
        final String _tmpIsoCode;
        if (_cursor.isNull(_cursorIndexOfIsoCode)) {
          _tmpIsoCode = null;
        } else {
          _tmpIsoCode = _cursor.getString(_cursorIndexOfIsoCode);
        }
        _item.setIsoCode(_tmpIsoCode);
        final String _tmpSymbol;
        if (_cursor.isNull(_cursorIndexOfSymbol)) {
          _tmpSymbol = null;
        } else {
          _tmpSymbol = _cursor.getString(_cursorIndexOfSymbol);
        }
        _item.setSymbol(_tmpSymbol);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final EntityCurrency currency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityCurrency.insert(currency);
      // Reached only if the insert did not throw; otherwise endTransaction rolls the insert back
      // and the exception propagates to the caller.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final EntityCurrency currency) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle returns the number of rows changed, which is discarded here, so callers cannot tell
      // an update that matched nothing.
      __updateAdapterOfEntityCurrency.handle(currency);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<EntityCurrency> currencies) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityCurrency.insert(currencies);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
