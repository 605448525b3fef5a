/*
 * Stores, changes and reads rows of the movements table through a Room database, carrying each row
 * as an EntityMovement whose nineteen properties map one-to-one onto the table's columns. Writes
 * go through three entity adapters: insert, delete by key, and full-row update by key. A set of
 * reusable shared statements handles targeted bulk edits such as key renumbering, foreign-key
 * reassignment and changes to the sync columns. Every write is wrapped in a transaction that
 * commits only when the statement finishes without throwing. Reads bind their arguments into a
 * pooled query, walk the cursor and copy every column into a fresh EntityMovement. The
 * local_update, local_delete and server_date columns feed the counting, purging and key-adoption
 * queries.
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

import mic.app.gastosdecompras.database.entity.EntityMovement;

/**
 * Implements DaoMovement against the one RoomDatabase passed to the constructor; every adapter and
 * shared statement it holds is bound to that database and must not be used with another.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class DaoMovement_Impl implements DaoMovement {
  // The database every statement runs on. It also supplies the transaction calls and the thread
  // check that each method makes before touching data.
  private final RoomDatabase __db;

  // Compiles the INSERT once per database and rebinds it for each entity. Both the single insert
  // and the list insert use it, so a change to its column list affects both.
  private final EntityInsertionAdapter<EntityMovement> __insertionAdapterOfEntityMovement;

  // Deletes by pk_movement alone; the binder below reads no other property of the entity passed
  // in.
  private final EntityDeletionOrUpdateAdapter<EntityMovement> __deletionAdapterOfEntityMovement;

  // Rewrites every column of the row whose key equals the entity's key. The same adapter serves
  // the single and the list update.
  private final EntityDeletionOrUpdateAdapter<EntityMovement> __updateAdapterOfEntityMovement;

  // Each shared statement hands out one compiled statement through acquire. Every method that
  // acquires one must call release in its finally block so the next caller can reuse it.
  private final SharedSQLiteStatement __preparedStmtOfDelete;

  // Backs deleteLocal, which removes the rows one user has flagged with local_delete = 1.
  private final SharedSQLiteStatement __preparedStmtOfDeleteLocal;

  // Backs updateFromServer, which moves one row to a new key, stores a server date and clears the
  // row's pending-update flag in a single statement.
  private final SharedSQLiteStatement __preparedStmtOfUpdateFromServer;

  // Backs updateByCategory, which re-points every movement of one category to another.
  private final SharedSQLiteStatement __preparedStmtOfUpdateByCategory;

  // Backs updateByProject, which re-points every movement of one project to another.
  private final SharedSQLiteStatement __preparedStmtOfUpdateByProject;

  // Backs the two-argument updateUser, which changes fk_user only and leaves the sync flags
  // untouched.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUser;

  // Backs the three-argument updateUser, which changes fk_user, sets fk_sub_user and marks the
  // affected rows with local_update = 1.
  private final SharedSQLiteStatement __preparedStmtOfUpdateUserSubUser;

  // Backs cleanServerDate, which overwrites server_date on every row of one user.
  private final SharedSQLiteStatement __preparedStmtOfCleanServerDate;

  // Builds all adapters and statements up front. No SQL is compiled here: each query string is
  // compiled the first time its adapter or statement is acquired, so constructing the DAO does no
  // database work.
  public DaoMovement_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEntityMovement = new EntityInsertionAdapter<EntityMovement>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR ABORT makes a constraint conflict, such as an existing key, throw out of the
        // insert. The surrounding transaction is then ended without being marked successful, so
        // nothing from that call is kept.
        return "INSERT OR ABORT INTO `movements` (`pk_movement`,`amount`,`sign`,`detail`,`date_idx`,`date`,`hour`,`day`,`week`,`fortnight`,`month`,`year`,`fk_project`,`fk_category`,`fk_user`,`fk_sub_user`,`server_date`,`local_update`,`local_delete`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityMovement value) {
        // Parameter 1 pairs with nullif(?, 0) in the SQL, so a key of 0 is stored as NULL and a
        // nonzero key is stored as given. For example, an entity with key 0 inserts NULL, which
        // lets the database choose the key when pk_movement is an integer primary key, while an
        // entity with key 42 inserts 42.
        stmt.bindLong(1, value.getPkMovement());
        // amount is bound with no null check because getAmount returns a primitive double. The
        // same holds for the three foreign keys and the two local flags below.
        stmt.bindDouble(2, value.getAmount());
        // Nullable fields are tested first so that a Java null becomes SQL NULL rather than being
        // handed to bindString. Each position from 3 to 19 must match the column order in the
        // INSERT text above.
        if (value.getSign() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSign());
        }
        if (value.getDetail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDetail());
        }
        if (value.getDateIdx() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDateIdx());
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getHour() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHour());
        }
        // day, week, fortnight, month and year are boxed Integers. Without the null check,
        // bindLong would unbox a null and throw a NullPointerException.
        if (value.getDay() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDay());
        }
        if (value.getWeek() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getWeek());
        }
        if (value.getFortnight() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFortnight());
        }
        if (value.getMonth() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMonth());
        }
        if (value.getYear() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getYear());
        }
        // fk_project, fk_category and fk_user come from primitive getters and cannot be bound as
        // NULL from here. fk_sub_user at position 16 is the one nullable foreign key.
        stmt.bindLong(13, value.getFkProject());
        stmt.bindLong(14, value.getFkCategory());
        stmt.bindLong(15, value.getFkUser());
        if (value.getFkSubUser() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getFkSubUser());
        }
        // server_date is NULL for an entity whose getServerDate returns null. The other sync
        // methods in this class set the column through updateFromServer and cleanServerDate.
        if (value.getServerDate() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getServerDate());
        }
        // The getter getLocalDeleted feeds the column named local_delete. Both flags are plain
        // ints, so they are never NULL when written through this adapter.
        stmt.bindLong(18, value.getLocalUpdate());
        stmt.bindLong(19, value.getLocalDeleted());
      }
    };
    // Room runs this statement once per entity in handle and handleMultiple. A key that matches no
    // row deletes nothing and does not throw.
    this.__deletionAdapterOfEntityMovement = new EntityDeletionOrUpdateAdapter<EntityMovement>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `movements` WHERE `pk_movement` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityMovement value) {
        // The only value bound is the entity's key, so two entities with equal keys delete the
        // same row whatever their other fields hold.
        stmt.bindLong(1, value.getPkMovement());
      }
    };
    this.__updateAdapterOfEntityMovement = new EntityDeletionOrUpdateAdapter<EntityMovement>(__db) {
      @Override
      public String createQuery() {
        // pk_movement is both set and matched in this UPDATE. OR ABORT makes a constraint
        // violation, such as a NOT NULL or uniqueness failure, throw and roll back the call.
        return "UPDATE OR ABORT `movements` SET `pk_movement` = ?,`amount` = ?,`sign` = ?,`detail` = ?,`date_idx` = ?,`date` = ?,`hour` = ?,`day` = ?,`week` = ?,`fortnight` = ?,`month` = ?,`year` = ?,`fk_project` = ?,`fk_category` = ?,`fk_user` = ?,`fk_sub_user` = ?,`server_date` = ?,`local_update` = ?,`local_delete` = ? WHERE `pk_movement` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, EntityMovement value) {
        // Positions 1 to 19 repeat the insert binder's order exactly. Any change to the SET list
        // must be mirrored here and in the insert binder.
        stmt.bindLong(1, value.getPkMovement());
        stmt.bindDouble(2, value.getAmount());
        if (value.getSign() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getSign());
        }
        if (value.getDetail() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getDetail());
        }
        if (value.getDateIdx() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getDateIdx());
        }
        if (value.getDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDate());
        }
        if (value.getHour() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getHour());
        }
        if (value.getDay() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getDay());
        }
        if (value.getWeek() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindLong(9, value.getWeek());
        }
        if (value.getFortnight() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.getFortnight());
        }
        if (value.getMonth() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getMonth());
        }
        if (value.getYear() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, value.getYear());
        }
        stmt.bindLong(13, value.getFkProject());
        stmt.bindLong(14, value.getFkCategory());
        stmt.bindLong(15, value.getFkUser());
        if (value.getFkSubUser() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.getFkSubUser());
        }
        if (value.getServerDate() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.getServerDate());
        }
        stmt.bindLong(18, value.getLocalUpdate());
        stmt.bindLong(19, value.getLocalDeleted());
        // Position 20 binds the same key as position 1, so this adapter always rewrites the key to
        // its current value. Changing a row's key needs updateFromServer instead.
        stmt.bindLong(20, value.getPkMovement());
      }
    };
    // Deletes a row by raw key for callers that hold only an id. It runs the same kind of
    // statement as the deletion adapter.
    this.__preparedStmtOfDelete = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        String _query = "DELETE FROM movements WHERE pk_movement =?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLocal = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes only rows that are both flagged local_delete = 1 and owned by the given user.
        // Flagged rows of other users stay in the table.
        String _query = "DELETE FROM movements WHERE local_delete = 1 AND fk_user = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateFromServer = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholder order is new key, server date, old key. This order is why updateFromServer
        // binds its arguments in a different order than its parameter list.
        String _query = "UPDATE movements SET pk_movement = ?, server_date = ?, local_update = 0 WHERE pk_movement = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateByCategory = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the old category id, so one call moves every movement of that category, not a
        // single row.
        String _query = "UPDATE movements SET fk_category = ? WHERE fk_category = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateByProject = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the old project id and updates all of its movements in one statement.
        String _query = "UPDATE movements SET fk_project = ? WHERE fk_project = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Moves every row of one user to another user id without touching fk_sub_user or
        // local_update.
        String _query = "UPDATE movements SET fk_user = ? WHERE fk_user = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateUserSubUser = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Marks each moved row with local_update = 1, unlike the two-argument form, so the moved
        // rows are counted by getCountUpload afterwards.
        String _query = "UPDATE movements SET fk_user = ?, fk_sub_user = ?, local_update = 1 WHERE fk_user = ?";
        return _query;
      }
    };
    this.__preparedStmtOfCleanServerDate = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Applies to all rows of the user, including those flagged for deletion. A null date
        // clears the column.
        String _query = "UPDATE movements SET server_date = ? WHERE fk_user = ?";
        return _query;
      }
    };
  }

  // Returns an empty list because every column maps directly to a SQLite type, so no type
  // converter is needed for this DAO.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Inserts one entity inside a transaction. If the insert throws, setTransactionSuccessful is
  // skipped and endTransaction rolls back.
  @Override
  public void insert(final EntityMovement item) {
    // Fails fast if this thread is inside a suspending Room transaction, where a blocking call
    // like this one would not join it.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfEntityMovement.insert(item);
      // Marking success must come after the statement and before endTransaction. Without it,
      // endTransaction discards the insert even when it worked.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes the row whose key equals the entity's key. The count of deleted rows is dropped, so a
  // missing row is silent.
  @Override
  public void delete(final EntityMovement item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntityMovement.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the full-row update from the update adapter. A key with no matching row changes nothing
  // and does not throw.
  @Override
  public void update(final EntityMovement item) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityMovement.handle(item);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // The statement is acquired and bound before the transaction starts, so a binding failure needs
  // no rollback. It is still released in the finally block after endTransaction.
  @Override
  public void delete(final int pkMovement) {
    __db.assertNotSuspendingTransaction();
    // acquire returns the shared compiled statement. Calls that overlap on other threads are
    // handed a separate statement instead of this one, so their bindings do not mix.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDelete.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pkMovement);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release follows endTransaction inside finally, so the statement goes back even when the
      // delete throws. Without this, the next caller would compile a fresh statement each time.
      __preparedStmtOfDelete.release(_stmt);
    }
  }

  // Purges this user's rows that carry local_delete = 1. Rows only flagged for deletion stay
  // visible to get, getAll and getByProject until this runs.
  @Override
  public void deleteLocal(final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocal.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLocal.release(_stmt);
    }
  }

  // Gives a row a new key and a server date, and resets local_update to 0. Example: a row created
  // locally with key 5 and then accepted remotely as 120 is called with pkNew 120 and pkOld 5;
  // afterwards the row has key 120, the given date and local_update 0. If pkOld matches no row,
  // nothing changes.
  @Override
  public void updateFromServer(final int pkNew, final int pkOld, final String serverDate) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateFromServer.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, pkNew);
    _argIndex = 2;
    // A null serverDate is stored as SQL NULL while the key and flag still change.
    if (serverDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverDate);
    }
    // pkOld is bound last because the WHERE placeholder comes third in the SQL, even though it is
    // the second parameter of the method.
    _argIndex = 3;
    _stmt.bindLong(_argIndex, pkOld);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateFromServer.release(_stmt);
    }
  }

  // Moves every movement from one category to another. Example: with newFkCategory 7 and fkOld 3,
  // each row whose fk_category is 3 now holds 7; rows in other categories are untouched, and the
  // sync flags stay as they were.
  @Override
  public void updateByCategory(final int newFkCategory, final int fkOld) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByCategory.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newFkCategory);
    _argIndex = 2;
    // The old id goes to the WHERE placeholder; swapping the two arguments would move rows in the
    // opposite direction.
    _stmt.bindLong(_argIndex, fkOld);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateByCategory.release(_stmt);
    }
  }

  // Same shape as updateByCategory but for fk_project. The local_update flag is not set, so the
  // change is not counted by getCountUpload.
  @Override
  public void updateByProject(final int newFkProject, final int fkOld) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateByProject.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newFkProject);
    _argIndex = 2;
    // fkOld selects the rows; when it equals newFkProject the statement rewrites the same value
    // and the data does not change.
    _stmt.bindLong(_argIndex, fkOld);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateByProject.release(_stmt);
    }
  }

  // Reassigns every movement of oldFkUser to newFkUser and leaves fk_sub_user and the sync flags
  // as they were.
  @Override
  public void updateUser(final int newFkUser, final int oldFkUser) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUser.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newFkUser);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, oldFkUser);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUser.release(_stmt);
    }
  }

  // Unlike the two-argument form, this also stores subFkUser on the moved rows and marks them
  // local_update = 1. The parameters arrive as new user, old user, sub-user, but the SQL wants new
  // user, sub-user, old user. That is why subFkUser is bound second and oldFkUser third.
  @Override
  public void updateUser(final int newFkUser, final int oldFkUser, final int subFkUser) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateUserSubUser.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, newFkUser);
    _argIndex = 2;
    _stmt.bindLong(_argIndex, subFkUser);
    _argIndex = 3;
    _stmt.bindLong(_argIndex, oldFkUser);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateUserSubUser.release(_stmt);
    }
  }

  // Sets server_date on all of one user's rows to the given value. Passing null clears it;
  // local_update is not changed.
  @Override
  public void cleanServerDate(final String serverDate, final int userId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfCleanServerDate.acquire();
    int _argIndex = 1;
    // A null argument is bound as SQL NULL, which is how the column is cleared.
    if (serverDate == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, serverDate);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, userId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfCleanServerDate.release(_stmt);
    }
  }

  // Inserts the whole list in one transaction. If any item fails with a conflict, the ones already
  // written in this call are rolled back as well. An empty list inserts nothing and commits.
  @Override
  public void insert(final List<EntityMovement> listItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The adapter compiles the statement once and rebinds it per item, so a long list does not
      // recompile the INSERT.
      __insertionAdapterOfEntityMovement.insert(listItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Updates each entity by its key inside one transaction. Entities that match no row are skipped,
  // and a failure on any item rolls back the whole batch.
  @Override
  public void update(final List<EntityMovement> listItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfEntityMovement.handleMultiple(listItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deletes each listed entity by key inside one transaction. An empty list deletes nothing.
  @Override
  public void delete(final List<EntityMovement> listItem) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfEntityMovement.handleMultiple(listItem);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Looks up a movement by key, or else by the same date index, amount and sign. Only the first
  // row the query yields is returned, and the result is null when nothing matches.
  @Override
  public EntityMovement findSync(final int pkMovement, final String dateIdx, final double amount,
      final String sign) {
    // OR means a row matching either branch qualifies. Example: with pkMovement 0 and no row keyed
    // 0, a hit comes only from an exact date_idx, amount and sign match. The amount match is an
    // exact floating-point equality. A null dateIdx or sign makes the second branch false for
    // every row, because a comparison with NULL is never true.
    final String _sql = "SELECT * FROM movements WHERE pk_movement = ? OR (date_idx = ? AND amount = ? AND sign = ?)";
    // The pooled query object holds up to four arguments. It must be released in the finally block
    // to go back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkMovement);
    _argIndex = 2;
    if (dateIdx == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, dateIdx);
    }
    _argIndex = 3;
    _statement.bindDouble(_argIndex, amount);
    _argIndex = 4;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    // The thread check comes after binding here but before any database work, so nothing runs from
    // inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Passing false keeps the cursor as the database returns it, without copying it first. The
    // null means the query has no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up once, by name, before reading any row. A missing column
      // throws IllegalArgumentException instead of returning data from a wrong index.
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityMovement _result;
      // moveToFirst is false when the query matched nothing. With no ORDER BY, which of several
      // matches comes first is up to SQLite.
      if(_cursor.moveToFirst()) {
        _result = new EntityMovement();
        // Key and amount are read without an isNull test. A NULL in either would come back as 0
        // rather than as null.
        _result.setPkMovement(_cursor.getInt(_cursorIndexOfPkMovement));
        _result.setAmount(_cursor.getDouble(_cursorIndexOfAmount));
        final String _tmpSign;
        // Text columns are tested for NULL first so the entity gets a Java null. The same pattern
        // repeats for each nullable column.
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _result.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _result.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _result.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _result.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _result.setHour(_tmpHour);
        // Nullable integer columns become boxed Integers, so the entity can tell a NULL apart from
        // a stored 0.
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _result.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _result.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _result.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _result.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _result.setYear(_tmpYear);
        // The three foreign keys are read as plain ints, and a NULL in any of them would read as
        // 0.
        _result.setFkProject(_cursor.getInt(_cursorIndexOfFkProject));
        _result.setFkCategory(_cursor.getInt(_cursorIndexOfFkCategory));
        _result.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        // Both sync flags are read as plain ints. The local_delete column fills the entity's
        // localDeleted property.
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // No matching row gives null, so every caller must test the result before using it.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released. Both run even when a column
      // lookup throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the row with the given key, or null when none exists. Rows flagged local_delete = 1
  // are returned too, since the WHERE tests only the key.
  @Override
  public EntityMovement get(final int pkMovement) {
    final String _sql = "SELECT * FROM movements WHERE pk_movement = ?";
    // The pooled query object holds one argument, the key, bound at position 1.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, pkMovement);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      final EntityMovement _result;
      // pk_movement selects at most one row when it is the primary key, so only the first row is
      // read.
      if(_cursor.moveToFirst()) {
        _result = new EntityMovement();
        _result.setPkMovement(_cursor.getInt(_cursorIndexOfPkMovement));
        _result.setAmount(_cursor.getDouble(_cursorIndexOfAmount));
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _result.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _result.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _result.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _result.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _result.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _result.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _result.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _result.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _result.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _result.setYear(_tmpYear);
        _result.setFkProject(_cursor.getInt(_cursorIndexOfFkProject));
        _result.setFkCategory(_cursor.getInt(_cursorIndexOfFkCategory));
        _result.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _result.setFkSubUser(_tmpFkSubUser);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _result.setServerDate(_tmpServerDate);
        _result.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _result.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
      } else {
        // A missing key yields null rather than an empty entity, so callers can tell "not found"
        // apart from a row of default values.
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, so the query can be returned to
      // the pool even when reading a column throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row, flagged or not, in the order SQLite yields them. An empty table gives an
  // empty list, not null.
  @Override
  public List<EntityMovement> getAll() {
    final String _sql = "SELECT * FROM movements";
    // The query takes no arguments, so the pooled object is acquired with a count of 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The list is sized from the cursor's row count, so it does not grow while rows are added.
      final List<EntityMovement> _result = new ArrayList<EntityMovement>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once and stops after
      // the last.
      while(_cursor.moveToNext()) {
        final EntityMovement _item;
        _item = new EntityMovement();
        _item.setPkMovement(_cursor.getInt(_cursorIndexOfPkMovement));
        _item.setAmount(_cursor.getDouble(_cursorIndexOfAmount));
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _item.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _item.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _item.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _item.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _item.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _item.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        _item.setFkProject(_cursor.getInt(_cursorIndexOfFkProject));
        _item.setFkCategory(_cursor.getInt(_cursorIndexOfFkCategory));
        _item.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        // Each row gets its own new entity, so the items in the returned list are distinct
        // objects.
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all of one project's movements, including rows flagged local_delete = 1. getList, by
  // contrast, leaves those out.
  @Override
  public List<EntityMovement> getByProject(final int projectId) {
    final String _sql = "SELECT * FROM movements WHERE fk_project = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The project id is the only argument and fills the single placeholder in the WHERE.
    _statement.bindLong(_argIndex, projectId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // An unknown project id yields an empty list, not null.
      final List<EntityMovement> _result = new ArrayList<EntityMovement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityMovement _item;
        _item = new EntityMovement();
        _item.setPkMovement(_cursor.getInt(_cursorIndexOfPkMovement));
        _item.setAmount(_cursor.getDouble(_cursorIndexOfAmount));
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _item.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _item.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _item.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _item.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _item.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _item.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        _item.setFkProject(_cursor.getInt(_cursorIndexOfFkProject));
        _item.setFkCategory(_cursor.getInt(_cursorIndexOfFkCategory));
        _item.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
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

  // Returns at most ten rows. With no ORDER BY, which ten is up to SQLite.
  @Override
  public List<EntityMovement> getAllLimit() {
    final String _sql = "SELECT * FROM movements limit 10";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // A table with fewer than ten rows gives a shorter list, and an empty table gives an empty
      // list.
      final List<EntityMovement> _result = new ArrayList<EntityMovement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityMovement _item;
        _item = new EntityMovement();
        _item.setPkMovement(_cursor.getInt(_cursorIndexOfPkMovement));
        _item.setAmount(_cursor.getDouble(_cursorIndexOfAmount));
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _item.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _item.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _item.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _item.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _item.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _item.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        _item.setFkProject(_cursor.getInt(_cursorIndexOfFkProject));
        _item.setFkCategory(_cursor.getInt(_cursorIndexOfFkCategory));
        _item.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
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

  // Counts one user's rows with local_update = 0. count(pk_movement) skips rows whose key is NULL.
  @Override
  public int getCount(final int userId) {
    final String _sql = "SELECT count(pk_movement) FROM movements WHERE fk_user = ? AND local_update = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // userId fills the single placeholder. A user with no rows gives 0.
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // An aggregate with no GROUP BY returns exactly one row, so the else branch is only a
      // fallback; with no matching rows the count read here is 0.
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

  // Counts one user's rows with local_update = 1, the counterpart of getCount. Rows moved by the
  // three-argument updateUser are included.
  @Override
  public int getCountUpload(final int userId) {
    final String _sql = "SELECT count(pk_movement) FROM movements WHERE fk_user = ? AND local_update = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, userId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // As in getCount, the single aggregate row holds the count in column 0.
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

  // Adds up the amounts of one project for one sign and skips rows flagged local_delete = 1.
  // Example: two matching rows of 10.5 and 4.5 give 15.0.
  @Override
  public double getSum(final int projectId, final String sign) {
    final String _sql = "SELECT SUM(amount) FROM movements WHERE fk_project = ? AND sign = ? AND local_delete = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    _argIndex = 2;
    // A null sign is bound as NULL, and no row then satisfies sign = ?, so the sum covers no rows.
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final double _result;
      if(_cursor.moveToFirst()) {
        // With no matching rows, SUM returns NULL, and Android's SQLite cursor reads a NULL
        // through getDouble as 0.0, so the caller gets 0.0 rather than an error.
        _result = _cursor.getDouble(0);
      } else {
        _result = 0.0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns one project's rows that are not flagged local_delete = 1, newest date first. An
  // unknown project gives an empty list.
  @Override
  public List<EntityMovement> getList(final int projectId) {
    // date is a text column, so DESC orders by text comparison. This matches time order only if
    // the stored format sorts that way.
    final String _sql = "SELECT * FROM movements WHERE fk_project = ? AND local_delete = 0 ORDER BY date DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // The list keeps the cursor's order, so the date ordering from the SQL reaches the caller
      // unchanged.
      final List<EntityMovement> _result = new ArrayList<EntityMovement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityMovement _item;
        _item = new EntityMovement();
        _item.setPkMovement(_cursor.getInt(_cursorIndexOfPkMovement));
        _item.setAmount(_cursor.getDouble(_cursorIndexOfAmount));
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _item.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _item.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _item.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _item.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _item.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _item.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        _item.setFkProject(_cursor.getInt(_cursorIndexOfFkProject));
        _item.setFkCategory(_cursor.getInt(_cursorIndexOfFkCategory));
        _item.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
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

  @Override
  public List<EntityMovement> getList(final int projectId, final String sign) {
    // Like getList(int), this variant leaves out rows flagged local_delete = 1. A null
    // sign returns an empty list, since `sign = NULL` is never true.
    final String _sql = "SELECT * FROM movements WHERE fk_project = ? AND sign = ? AND local_delete = 0";
    // The pooled query holds two arguments: the project id first, then the sign.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, projectId);
    _argIndex = 2;
    if (sign == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, sign);
    }
    // The thread check runs before the query opens, so a call from inside a suspending transaction
    // fails before reading anything.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfPkMovement = CursorUtil.getColumnIndexOrThrow(_cursor, "pk_movement");
      final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(_cursor, "amount");
      final int _cursorIndexOfSign = CursorUtil.getColumnIndexOrThrow(_cursor, "sign");
      final int _cursorIndexOfDetail = CursorUtil.getColumnIndexOrThrow(_cursor, "detail");
      final int _cursorIndexOfDateIdx = CursorUtil.getColumnIndexOrThrow(_cursor, "date_idx");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final int _cursorIndexOfHour = CursorUtil.getColumnIndexOrThrow(_cursor, "hour");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfWeek = CursorUtil.getColumnIndexOrThrow(_cursor, "week");
      final int _cursorIndexOfFortnight = CursorUtil.getColumnIndexOrThrow(_cursor, "fortnight");
      final int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
      final int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
      final int _cursorIndexOfFkProject = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_project");
      final int _cursorIndexOfFkCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_category");
      final int _cursorIndexOfFkUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_user");
      final int _cursorIndexOfFkSubUser = CursorUtil.getColumnIndexOrThrow(_cursor, "fk_sub_user");
      final int _cursorIndexOfServerDate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_date");
      final int _cursorIndexOfLocalUpdate = CursorUtil.getColumnIndexOrThrow(_cursor, "local_update");
      final int _cursorIndexOfLocalDeleted = CursorUtil.getColumnIndexOrThrow(_cursor, "local_delete");
      // Unlike getList(int) there is no ORDER BY here, so the list follows whatever order SQLite
      // returns.
      final List<EntityMovement> _result = new ArrayList<EntityMovement>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final EntityMovement _item;
        _item = new EntityMovement();
        _item.setPkMovement(_cursor.getInt(_cursorIndexOfPkMovement));
        _item.setAmount(_cursor.getDouble(_cursorIndexOfAmount));
        final String _tmpSign;
        if (_cursor.isNull(_cursorIndexOfSign)) {
          _tmpSign = null;
        } else {
          _tmpSign = _cursor.getString(_cursorIndexOfSign);
        }
        _item.setSign(_tmpSign);
        final String _tmpDetail;
        if (_cursor.isNull(_cursorIndexOfDetail)) {
          _tmpDetail = null;
        } else {
          _tmpDetail = _cursor.getString(_cursorIndexOfDetail);
        }
        _item.setDetail(_tmpDetail);
        final String _tmpDateIdx;
        if (_cursor.isNull(_cursorIndexOfDateIdx)) {
          _tmpDateIdx = null;
        } else {
          _tmpDateIdx = _cursor.getString(_cursorIndexOfDateIdx);
        }
        _item.setDateIdx(_tmpDateIdx);
        final String _tmpDate;
        if (_cursor.isNull(_cursorIndexOfDate)) {
          _tmpDate = null;
        } else {
          _tmpDate = _cursor.getString(_cursorIndexOfDate);
        }
        _item.setDate(_tmpDate);
        final String _tmpHour;
        if (_cursor.isNull(_cursorIndexOfHour)) {
          _tmpHour = null;
        } else {
          _tmpHour = _cursor.getString(_cursorIndexOfHour);
        }
        _item.setHour(_tmpHour);
        final Integer _tmpDay;
        if (_cursor.isNull(_cursorIndexOfDay)) {
          _tmpDay = null;
        } else {
          _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        }
        _item.setDay(_tmpDay);
        final Integer _tmpWeek;
        if (_cursor.isNull(_cursorIndexOfWeek)) {
          _tmpWeek = null;
        } else {
          _tmpWeek = _cursor.getInt(_cursorIndexOfWeek);
        }
        _item.setWeek(_tmpWeek);
        final Integer _tmpFortnight;
        if (_cursor.isNull(_cursorIndexOfFortnight)) {
          _tmpFortnight = null;
        } else {
          _tmpFortnight = _cursor.getInt(_cursorIndexOfFortnight);
        }
        _item.setFortnight(_tmpFortnight);
        final Integer _tmpMonth;
        if (_cursor.isNull(_cursorIndexOfMonth)) {
          _tmpMonth = null;
        } else {
          _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
        }
        _item.setMonth(_tmpMonth);
        final Integer _tmpYear;
        if (_cursor.isNull(_cursorIndexOfYear)) {
          _tmpYear = null;
        } else {
          _tmpYear = _cursor.getInt(_cursorIndexOfYear);
        }
        _item.setYear(_tmpYear);
        _item.setFkProject(_cursor.getInt(_cursorIndexOfFkProject));
        _item.setFkCategory(_cursor.getInt(_cursorIndexOfFkCategory));
        _item.setFkUser(_cursor.getInt(_cursorIndexOfFkUser));
        final Integer _tmpFkSubUser;
        if (_cursor.isNull(_cursorIndexOfFkSubUser)) {
          _tmpFkSubUser = null;
        } else {
          _tmpFkSubUser = _cursor.getInt(_cursorIndexOfFkSubUser);
        }
        _item.setFkSubUser(_tmpFkSubUser);
        final String _tmpServerDate;
        if (_cursor.isNull(_cursorIndexOfServerDate)) {
          _tmpServerDate = null;
        } else {
          _tmpServerDate = _cursor.getString(_cursorIndexOfServerDate);
        }
        _item.setServerDate(_tmpServerDate);
        _item.setLocalUpdate(_cursor.getInt(_cursorIndexOfLocalUpdate));
        _item.setLocalDeleted(_cursor.getInt(_cursorIndexOfLocalDeleted));
        _result.add(_item);
      }
      // The returned list is a new ArrayList built for this call, so adding to it or removing from
      // it does not touch the database.
      return _result;
    } finally {
      // The cursor is closed before the pooled query is released, and both happen even if building
      // an entity throws.
      _cursor.close();
      _statement.release();
    }
  }
}
