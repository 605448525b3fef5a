/*
 * Maps EntityProject objects to rows of the projects table in a Room SQLite database and back.
 * Writes go through three entity adapters (insert, delete by key, full-row update) or six reusable
 * single-statement commands, and each write runs in its own transaction that commits only if the
 * statement returns without throwing. Reads bind their arguments into a pooled query, walk the
 * cursor and copy all nine columns into a new EntityProject, returning a list, one row or null, or
 * a count. The only shared state is the database handle and the statements built once in the
 * constructor. To leave exactly one project selected, callers run deselected and then selected,
 * because selected sets the flag on one row without clearing it on the others.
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

import mic.app.gastosdecompras.database.entity.EntityProject;

/**
 * Implements DaoProject against one RoomDatabase; the suppressions cover the raw adapter generics
 * and the deprecated Room helpers this class calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoProject_Impl implements DaoProject {
  // Database handle shared by every method: it opens and ends transactions, compiles statements
  // and runs the cursor queries.
  private final RoomDatabase __db;

  // Builds and binds the INSERT for one EntityProject; insert(EntityProject) and insert(List) both
  // reuse it.
  private final EntityInsertionAdapter<EntityProject> __insertionAdapterOfEntityProject;

  // Deletes a row by its pk_project only, so every other field of the passed entity is ignored.
  private final EntityDeletionOrUpdateAdapter<EntityProject> __deletionAdapterOfEntityProject;

  // Rewrites all nine columns of the row whose pk_project matches the entity;
  // update(EntityProject) and update(List) both use it.
  private final EntityDeletionOrUpdateAdapter<EntityProject> __updateAdapterOfEntityProject;

  // Cached UPDATE that replaces a row's key, stores the server date and clears local_update; used
  // only by updateFromServer.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFromServer;

  // Cached DELETE of every row with a given fk_subscription; used only by deleteBySubscription.
  private final SharedSQLiteStatement __preparedStmtOfDeleteBySubscription;

  // Cached UPDATE with no arguments that clears the selected flag on the whole table.
  private final SharedSQLiteStatement __preparedStmtOfDeselected;

  // Cached UPDATE that sets the selected flag on one row by key, leaving the other rows as they
  // are.
  private final SharedSQLiteStatement __preparedStmtOfSelected;

  // Cached UPDATE that moves every row of one subscription to fk_subscription 0.
  private final SharedSQLiteStatement __preparedStmtOfUpdateInformationToLocal;

  // Cached UPDATE that writes one server_date value into every row of a subscription.
  private final SharedSQLiteStatement __preparedStmtOfCleanServerDate;

  // Only builds the adapters and shared statements; their SQL is compiled on first use, so
  // constructing the DAO does not touch the database.
  public DaoProject_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityProject = new EntityInsertionAdapter<EntityProject>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) stores a zero key as NULL, so an entity whose pkProject is 0 gets a key
        // chosen by SQLite if pk_project is the table's integer primary key, while any other value
        // is written as given. OR ABORT makes a key clash throw and undo this statement.
        return "INSERT OR ABORT INTO `projects` (`pk_project`,`project_name`,`initial_balance`,`deleted`,`selected`,`server_date`,`fk_subscription`,`local_update`,`local_delete`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityProject value) {
        // Parameter order matches the column list above: 1 key, 2 name, 3 balance, 4 deleted, 5
        // selected, 6 server date, 7 subscription, 8 local update, 9 local delete.
        stmt.bindLong(1, value.getPkProject());
        // Name and server date are the only nullable fields, so only they get an explicit NULL
        // bind; the numeric fields are primitives and are always bound.
        if (value.getProjectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectName());
        }
        stmt.bindDouble(3, value.getInitialBalance());
        stmt.bindLong(4, value.getDeleted());
        stmt.bindLong(5, value.getSelected());
        if (value.getServerDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServerDate());
        }
        stmt.bindLong(7, value.getFkSubscription());
        stmt.bindLong(8, value.getLocalUpdate());
        // The entity field is named LocalDeleted but it is written to the column local_delete; a
        // rename of either side must keep this mapping and the one in the readers.
        stmt.bindLong(9, value.getLocalDeleted());
      }
    };
    this.__deletionAdapterOfEntityProject = new EntityDeletionOrUpdateAdapter<EntityProject>(__db) {
      @Override
      public String createQuery() {
        // Only the key decides which row goes, so an entity whose key matches no row deletes
        // nothing and does not throw.
        return "DELETE FROM `projects` WHERE `pk_project` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityProject value) {
        stmt.bindLong(1, value.getPkProject());
      }
    };
    this.__updateAdapterOfEntityProject = new EntityDeletionOrUpdateAdapter<EntityProject>(__db) {
      @Override
      public String createQuery() {
        // The key appears twice: once in SET, which writes the same value back, and once in WHERE
        // to find the row. OR ABORT makes a constraint failure throw instead of being ignored.
        return "UPDATE OR ABORT `projects` SET `pk_project` = ?,`project_name` = ?,`initial_balance` = ?,`deleted` = ?,`selected` = ?,`server_date` = ?,`fk_subscription` = ?,`local_update` = ?,`local_delete` = ? WHERE `pk_project` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityProject value) {
        stmt.bindLong(1, value.getPkProject());
        if (value.getProjectName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getProjectName());
        }
        stmt.bindDouble(3, value.getInitialBalance());
        stmt.bindLong(4, value.getDeleted());
        stmt.bindLong(5, value.getSelected());
        if (value.getServerDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getServerDate());
        }
        stmt.bindLong(7, value.getFkSubscription());
        stmt.bindLong(8, value.getLocalUpdate());
        stmt.bindLong(9, value.getLocalDeleted());
        // Parameter 10 feeds the WHERE clause; it reuses the entity's own key, so this adapter
        // cannot change a key. updateFromServer is the method that does that.
        stmt.bindLong(10, value.getPkProject());
      }
    };
    this.__preparedStmtOfUpdateFromServer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The new key is parameter 1 and the old key is parameter 3, so one statement renames the
        // row and marks it as no longer pending upload.
        final String _query = "UPDATE  projects SET pk_project = ?, server_date = ?, local_update = 0 WHERE pk_project = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteBySubscription = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes rows for good, unlike the deleted column, which the soft-delete aware queries
        // below filter on.
        final String _query = "DELETE FROM projects WHERE fk_subscription = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeselected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so it affects every project in every subscription.
        final String _query = "UPDATE projects SET selected = 0";
        return _query;
      }
    };
    this.__preparedStmtOfSelected = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE projects SET selected = 1 WHERE pk_project = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateInformationToLocal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The subscription is only a filter; each matched row is set to 0 and no other column
        // changes.
        final String _query = "UPDATE projects SET fk_subscription = 0 WHERE fk_subscription = ?";
        return _query;
      }
    };
    this.__preparedStmtOfCleanServerDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Parameter 1 is the date, which may be null, and parameter 2 the subscription, so a null
        // date clears server_date for every row of that subscription.
        final String _query = "UPDATE projects SET server_date = ? WHERE fk_subscription = ?";
        return _query;
      }
    };
  }

  // Inserts one project in its own transaction; if the adapter throws, endTransaction runs without
  // the success mark and the insert is rolled back before the exception reaches the caller.
  @Override
  public void insert(final EntityProject project) {
    // Room's check that this blocking call is not made from inside a suspending transaction; it
    // runs before any database work starts.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The new row id that the adapter returns is discarded, so callers that need a key picked by
      // SQLite must read the row back, for example with get(String, int).
      __insertionAdapterOfEntityProject.insert(project);
      __db.setTransactionSuccessful();
    } finally {
      // In a finally block so the transaction is closed on both paths; without the success mark on
      // the error path it rolls back.
      __db.endTransaction();
    }
  }

  // Deletes the row that has the entity's pk_project, inside one transaction; the number of rows
  // removed is not returned.
  @Override
  public void delete(final EntityProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntityProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Overwrites every column of the matching row with the entity's values, so fields the caller
  // left at defaults are written too; zero matched rows is not an error.
  @Override
  public void update(final EntityProject project) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityProject.handle(project);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Replaces the key of the row that has key pkLocal with pkProject, stores date and sets
  // local_update to 0. For example updateFromServer(57, 3, "d") turns row 3 into row 57; if
  // pk_project is the primary key and 57 is already taken, the statement throws and the
  // transaction rolls back.
  @Override
  public void updateFromServer(final int pkProject, final int pkLocal, final String date) {
    __db.assertNotSuspendingTransaction();
    // acquire hands back the cached compiled statement when it is free and compiles a new one when
    // another thread holds it, so each call needs the matching release below.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFromServer.acquire();
    int _argIndex = 1;
    // Binding order follows the SQL and not the parameter order: the new key goes first and the
    // old key pkLocal goes last, at index 3.
    _stmt.bindLong(_argIndex, pkProject);
    _argIndex = 2;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    _argIndex = 3;
    _stmt.bindLong(_argIndex, pkLocal);
    // Arguments are bound before the transaction opens; only the execution is inside it.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends, including on failure, so the cached statement can be
      // reused by the next call.
      __preparedStmtOfUpdateFromServer.release(_stmt);
    }
  }

  // Hard-deletes every project of one subscription in a single transaction; a subscription with no
  // rows changes nothing.
  @Override
  public void deleteBySubscription(final int fkSubscription) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteBySubscription.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, fkSubscription);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteBySubscription.release(_stmt);
    }
  }

  // Clears selected on every row. Run it before selected(int) to keep a single selected project;
  // the two calls are separate transactions, so a reader in between may see no selected row.
  @Override
  public void deselected() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeselected.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeselected.release(_stmt);
    }
  }

  // Marks one project as selected without touching the others, so calling it without deselected
  // first can leave several rows flagged, and getBySubscriptionSelected then returns only one of
  // them.
  @Override
  public void selected(final int pkProject) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSelected.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pkProject);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSelected.release(_stmt);
    }
  }

  // Moves all projects of fkSubscription to subscription 0 in one transaction. For example, rows
  // with fk_subscription 12 afterwards match getList(x, 0) and getMin(0).
  @Override
  public void updateInformationToLocal(final int fkSubscription) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateInformationToLocal.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, fkSubscription);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateInformationToLocal.release(_stmt);
    }
  }

  // Writes the same server_date into every project of one subscription; passing null binds NULL
  // and so clears the column for those rows.
  @Override
  public void cleanServerDate(final String date, final int fkSubscription) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanServerDate.acquire();
    int _argIndex = 1;
    if (date == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, date);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, fkSubscription);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanServerDate.release(_stmt);
    }
  }

  // Deletes the projects whose keys are in the list, all in one statement. The SQL is built for
  // each call because the number of placeholders depends on the list size.
  @Override
  public void delete(final List<Integer> projects) {
    __db.assertNotSuspendingTransaction();
    StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("DELETE FROM projects WHERE pk_project IN (");
    final int _inputSize = projects.size();
    // Appends one "?" per element, separated by commas; three keys give "IN (?,?,?)". The size is
    // bounded by SQLite's host-parameter limit, and compileStatement fails when a list goes beyond
    // it.
    StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
    _stringBuilder.append(")");
    final String _sql = _stringBuilder.toString();
    // Compiled directly rather than taken from a shared statement, because the text changes with
    // the list length.
    final SupportSQLiteStatement _stmt = __db.compileStatement(_sql);
    int _argIndex = 1;
    for (Integer _item : projects) {
      // A null element binds NULL, and pk_project IN (NULL) matches no row, so null entries are
      // skipped without error.
      if (_item == null) {
        _stmt.bindNull(_argIndex);
      } else {
        _stmt.bindLong(_argIndex, _item);
      }
      _argIndex++;
    }
    // The transaction covers only the single DELETE, so all listed rows go together or none do.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Inserts the whole list in one transaction, so a conflict on any element aborts and rolls back
  // the rows inserted before it.
  @Override
  public void insert(final List<EntityProject> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityProject.insert(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each entity by key in one transaction; handleMultiple runs the same statement once per
  // element, and a failure on any element rolls back all of them.
  @Override
  public void update(final List<EntityProject> list) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityProject.handleMultiple(list);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns every project whose subscription equals either argument, in no defined order. For
  // example getList(12, 0) returns the rows with fk_subscription 12 together with those with 0.
  @Override
  public List<EntityProject> getList(final int fkSubscription, final int localId) {
    final String _sql = "SELECT * FROM projects WHERE fk_subscription = ? OR fk_subscription = ?";
    // Takes a query object from Room's pool sized for two arguments; the finally block returns it
    // with release once the cursor is closed.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    _argIndex = 2;
    _statement.bindLong(_argIndex, localId);
    __db.assertNotSuspendingTransaction();
    // The false argument asks for the cursor as it is, without copying it first, and null means no
    // cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once by name before the loop; if any of the nine columns is
      // missing from the result, getColumnIndexOrThrow throws instead of reading a wrong column.
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // getCount sizes the list up front, so an empty result returns an empty list, never null.
      final List<EntityProject> _result = new ArrayList<EntityProject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityProject _item;
        _item = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _item.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        // isNull is checked first because the name column can hold NULL, and the entity should
        // then get null rather than a value read by getString.
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _item.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _item.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _item.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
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
      // Returned while the cursor is still open; the finally block closes it afterwards, and the
      // entities already hold copied values.
      return _result;
    } finally {
      _cursor.close();
      // Returns the query object to the pool; it runs after close so the pooled object is not
      // reused while its cursor is still open.
      _statement.release();
    }
  }

  // Returns every project, soft-deleted ones included, sorted by name without regard to case.
  @Override
  public List<EntityProject> getAll() {
    // NOCASE folds only ASCII letters, so accented letters keep their case order and sort after
    // the plain ones.
    final String _sql = "SELECT * FROM projects ORDER BY project_name COLLATE NOCASE ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final List<EntityProject> _result = new ArrayList<EntityProject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityProject _item;
        _item = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _item.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _item.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _item.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _item.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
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

  // Returns at most ten projects from any subscription, soft-deleted ones included.
  @Override
  public List<EntityProject> getAllLimit() {
    // There is no ORDER BY, so which ten rows come back is not fixed by the query.
    final String _sql = "SELECT * FROM projects limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final List<EntityProject> _result = new ArrayList<EntityProject>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityProject _item;
        _item = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _item.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _item.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _item.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _item.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _item.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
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

  // Finds a row either by key or by the pair of name and subscription, and returns the first match
  // or null. Used when a key and a name could each identify the same project.
  @Override
  public EntityProject findSync(final int pkProject, final String projectName,
      final int fkSubscription) {
    // The name comparison has no COLLATE clause, unlike the get overloads, so it uses the column's
    // own collation. With no ORDER BY, when the key matches one row and the name another, which
    // one comes first is not fixed.
    final String _sql = "SELECT * FROM projects WHERE pk_project = ? OR (project_name = ? AND fk_subscription = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkProject);
    _argIndex = 2;
    // A null name binds NULL, and project_name = NULL is never true, so only the key branch can
    // then match.
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      // Only the first row is read; moveToFirst returning false on an empty result is what gives
      // the null return.
      if(_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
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

  // Looks up a live project (deleted = 0) in one subscription by name, ignoring case, and returns
  // the first match or null.
  @Override
  public EntityProject get(final String name, final int fkSubscription) {
    // COLLATE NOCASE applies to this comparison only, so "Casa" and "casa" match, while the
    // subscription and deleted tests are plain integer comparisons.
    final String _sql = "SELECT * FROM projects WHERE project_name=? COLLATE NOCASE AND fk_subscription = ? AND deleted=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null name cannot match because a comparison with NULL is never true, so the method then
    // returns null.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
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

  // Reads the row with the given key, whatever its deleted or subscription values, or returns null
  // when no row has it.
  @Override
  public EntityProject get(final int pkProject) {
    final String _sql = "SELECT * FROM projects WHERE pk_project = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkProject);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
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

  // Returns the project only when all four conditions hold: name equal ignoring case, the given
  // subscription, not soft-deleted, and the given key. Otherwise it returns null.
  @Override
  public EntityProject get(final String projectName, final int fkSubscription,
      final int pkProject) {
    // Combining name and key lets a caller test whether a name already belongs to one particular
    // row; a different row with the same name does not match.
    final String _sql = "SELECT * FROM projects WHERE project_name=? COLLATE NOCASE AND fk_subscription = ? AND deleted=0 AND pk_project = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, fkSubscription);
    _argIndex = 3;
    _statement.bindLong(_argIndex, pkProject);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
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

  // Runs the same SQL and binding as get(String, int), so both return the same row for the same
  // arguments.
  @Override
  public EntityProject getValidate(final String projectName, final int fkSubscription) {
    final String _sql = "SELECT * FROM projects WHERE project_name=? COLLATE NOCASE AND fk_subscription = ? AND deleted=0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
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

  // Like getValidate but without the deleted = 0 test, so a soft-deleted project with that name is
  // also returned.
  @Override
  public EntityProject getProject(final String projectName, final int fkSubscription) {
    // Without an ORDER BY, when several rows share the name in different cases, the one returned
    // is not fixed by the query.
    final String _sql = "SELECT * FROM projects WHERE project_name=? COLLATE NOCASE AND fk_subscription = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (projectName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, projectName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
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

  // Returns one project of the subscription, soft-deleted ones included, or null when it has none.
  @Override
  public EntityProject getMin(final int fkSubscription) {
    // LIMIT 1 with no ORDER BY picks any matching row; the query does not guarantee the lowest key
    // or the first inserted row.
    final String _sql = "SELECT * FROM projects WHERE fk_subscription = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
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

  // Returns the selected project of a subscription, or null when none is flagged. It reads only
  // the first row, so if several rows are flagged one of them is returned without any ordering.
  @Override
  public EntityProject getBySubscriptionSelected(final int fkSubscription) {
    final String _sql = "SELECT * FROM projects WHERE fk_subscription = ? AND selected = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_project");
      final int _cursorIndexOfProjectName = CursorUtil.getColumnIndexOrThrow(_cursor, "project_name");
      final int _cursorIndexOfInitialBalance = CursorUtil.getColumnIndexOrThrow(_cursor, "initial_balance");
      final int _cursorIndexOfDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "deleted");
      final int _cursorIndexOfSelected = CursorUtil.getColumnIndexOrThrow(_cursor, "selected");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfFkSubscription = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_subscription");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityProject _result;
      if(_cursor.moveToFirst()) {
        _result = new EntityProject();
        final int _tmpPkProject;
        _tmpPkProject = _cursor.getInt(_cursorIndexOfPkProject);
        _result.setPkProject(_tmpPkProject);
        final String _tmpProjectName;
        if (_cursor.isNull(_cursorIndexOfProjectName)) {
          _tmpProjectName = null;
        } else {
          _tmpProjectName = _cursor.getString(_cursorIndexOfProjectName);
        }
        _result.setProjectName(_tmpProjectName);
        final double _tmpInitialBalance;
        _tmpInitialBalance = _cursor.getDouble(_cursorIndexOfInitialBalance);
        _result.setInitialBalance(_tmpInitialBalance);
        final int _tmpDeleted;
        _tmpDeleted = _cursor.getInt(_cursorIndexOfDeleted);
        _result.setDeleted(_tmpDeleted);
        final int _tmpSelected;
        _tmpSelected = _cursor.getInt(_cursorIndexOfSelected);
        _result.setSelected(_tmpSelected);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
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

  // Counts every row in the table, across all subscriptions and including soft-deleted ones.
  @Override
  public int getCount() {
    // count(pk_project) skips NULL keys; any row that has a key is counted.
    final String _sql = "SELECT count(pk_project) FROM projects";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate query without GROUP BY always returns one row, so the fallback to 0 only
      // applies if the cursor were empty.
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

  // Counts the projects of one subscription that still have local_update set to 1;
  // updateFromServer sets that flag back to 0 on the rows it touches.
  @Override
  public int getCountUpload(final int fkSubscription) {
    // Only the value 1 is counted, so a row with any other nonzero local_update value is not
    // included.
    final String _sql = "SELECT count(pk_project) FROM projects WHERE fk_subscription = ? AND local_update = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, fkSubscription);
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

  // Returns an empty list: every column of this table maps to a built-in type, so no type
  // converters are used here.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
