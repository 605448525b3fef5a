/*
 * Stores, deletes and looks up rows of the `device` table for the DaoDevice interface, each row
 * linking a device's name, model, phone and app versions and session_finish value to either a user
 * or a sub-user. The constructor builds an insertion adapter and a deletion adapter once, and the
 * insert and delete methods run those adapters inside a transaction that is committed only if no
 * exception occurs. The two lookups select by one foreign key while requiring the other to be null
 * or 0, then map the first matching row field by field into an EntityDevice. They return null when
 * nothing matches. The cursor is closed and the pooled statement released in a finally block.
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

import java.util.Collections;
import java.util.List;

import mic.app.gastosdecompras.database.entity.EntityDevice;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoDevice_Impl implements DaoDevice {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<EntityDevice> __insertionAdapterOfEntityDevice;

  // Despite its generic type, this adapter is used only for deletes here; it matches a row by
  // pk_device alone.
  private final EntityDeletionOrUpdateAdapter<EntityDevice> __deletionAdapterOfEntityDevice;

  public DaoDevice_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityDevice = new EntityInsertionAdapter<EntityDevice>(__db) {
      @Override
      public String createQuery() {
        // nullif turns a pk_device of 0 into NULL, so a new device is not stored under key 0;
        // SQLite assigns a new rowid when the column is an INTEGER PRIMARY KEY. A conflict on any
        // constraint aborts the insert with an exception.
        return "INSERT OR ABORT INTO `device` (`pk_device`,`name`,`model`,`phone_version`,`fk_user`,`fk_sub_user`,`app_version`,`session_finish`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityDevice value) {
        stmt.bindLong(1, value.getPkDevice());
        // Each nullable String is bound as SQL NULL when absent, because bindString rejects null.
        if (value.getName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getName());
        }
        if (value.getModel() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getModel());
        }
        if (value.getPhoneVersion() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getPhoneVersion());
        }
        // fk_user and fk_sub_user are Integer objects, so a missing link is stored as SQL NULL
        // rather than 0. The two lookups below treat both NULL and 0 as "no link".
        if (value.getFkUser() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getFkUser());
        }
        if (value.getFkSubUser() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getFkSubUser());
        }
        if (value.getAppVersion() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getAppVersion());
        }
        if (value.getSessionFinish() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getSessionFinish());
        }
      }
    };
    this.__deletionAdapterOfEntityDevice = new EntityDeletionOrUpdateAdapter<EntityDevice>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `device` WHERE `pk_device` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityDevice value) {
        // Only the key is read from the passed device; its other fields play no part in which row
        // is deleted.
        stmt.bindLong(1, value.getPkDevice());
      }
    };
  }

  // No type converters are needed, since every column maps to an int, Integer or String.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public void delete(final EntityDevice device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntityDevice.handle(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public EntityDevice getByFkSubUser(final int fk) {
    final String _sql = "SELECT * FROM device WHERE fk_sub_user = ? AND (fk_user is null OR fk_user = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fk);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_device");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfPhoneVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_version");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final EntityDevice _result;
      // Only the first row is mapped. If several rows match, the query has no ORDER BY, so which
      // one is returned is not fixed by the query.
      if (_cursor.moveToFirst()) {
        _result = new EntityDevice();
        final int _tmpPkDevice;
        // pk_device is read as a plain int; the key column is expected to hold a value.
        _tmpPkDevice = _cursor.getInt(_cursorIndexOfPkDevice);
        _result.setPkDevice(_tmpPkDevice);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        _result.setModel(_tmpModel);
        final String _tmpPhoneVersion;
        if (_cursor.isNull(_cursorIndexOfPhoneVersion)) {
          _tmpPhoneVersion = null;
        } else {
          _tmpPhoneVersion = _cursor.getString(_cursorIndexOfPhoneVersion);
        }
        _result.setPhoneVersion(_tmpPhoneVersion);
        // Read into Integer so a NULL column stays null instead of becoming 0, keeping "no link"
        // distinct in the entity.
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
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        _result.setAppVersion(_tmpAppVersion);
        final String _tmpSessionFinish;
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _tmpSessionFinish = null;
        } else {
          _tmpSessionFinish = _cursor.getString(_cursorIndexOfSessionFinish);
        }
        _result.setSessionFinish(_tmpSessionFinish);
      } else {
        // No row matched, so the caller receives null rather than an empty entity.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public EntityDevice getByFkUser(final int fk) {
    final String _sql = "SELECT * FROM device WHERE fk_user = ? AND (fk_sub_user is null OR fk_sub_user = 0)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fk);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkDevice = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_device");
      final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "model");
      final int _cursorIndexOfPhoneVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "phone_version");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfAppVersion = CursorUtil.getColumnIndexOrThrow(_cursor, "app_version");
      final int _cursorIndexOfSessionFinish = CursorUtil.getColumnIndexOrThrow(_cursor, "session_finish");
      final EntityDevice _result;
      // As in getByFkSubUser, only the first matching row is mapped, and null is returned when
      // none match.
      if (_cursor.moveToFirst()) {
        _result = new EntityDevice();
        final int _tmpPkDevice;
        _tmpPkDevice = _cursor.getInt(_cursorIndexOfPkDevice);
        _result.setPkDevice(_tmpPkDevice);
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfName)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfName);
        }
        _result.setName(_tmpName);
        final String _tmpModel;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpModel = null;
        } else {
          _tmpModel = _cursor.getString(_cursorIndexOfModel);
        }
        _result.setModel(_tmpModel);
        final String _tmpPhoneVersion;
        if (_cursor.isNull(_cursorIndexOfPhoneVersion)) {
          _tmpPhoneVersion = null;
        } else {
          _tmpPhoneVersion = _cursor.getString(_cursorIndexOfPhoneVersion);
        }
        _result.setPhoneVersion(_tmpPhoneVersion);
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
        final String _tmpAppVersion;
        if (_cursor.isNull(_cursorIndexOfAppVersion)) {
          _tmpAppVersion = null;
        } else {
          _tmpAppVersion = _cursor.getString(_cursorIndexOfAppVersion);
        }
        _result.setAppVersion(_tmpAppVersion);
        final String _tmpSessionFinish;
        if (_cursor.isNull(_cursorIndexOfSessionFinish)) {
          _tmpSessionFinish = null;
        } else {
          _tmpSessionFinish = _cursor.getString(_cursorIndexOfSessionFinish);
        }
        _result.setSessionFinish(_tmpSessionFinish);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs whether mapping succeeded or threw, so the cursor never stays open and the statement
      // always goes back to Room's pool.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void insert(final EntityDevice device) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityDevice.insert(device);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insert(final List<EntityDevice> devices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityDevice.insert(devices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }
}
