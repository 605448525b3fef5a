/*
 * Writes one EntityCategory as a new categories row by binding its eight fields, in column order,
 * to the insert statement's placeholders; DaoCategory_Impl runs it inside a transaction.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import mic.app.gastosdecompras.database.entity.EntityCategory;

class CategoryInsertionAdapter extends EntityInsertionAdapter<EntityCategory> {
  public CategoryInsertionAdapter(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    // nullif(?, 0) sends a key of 0 as NULL, so an integer primary key column lets SQLite pick the
    // key. OR ABORT makes a constraint clash throw rather than replace the row.
    return "INSERT OR ABORT INTO `categories` (`pk_category`,`category_name`,`sign`,`server_date`,`deleted`,`fk_subscription`,`local_update`,`local_delete`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
  }

  @Override
  public void bind(SupportSQLiteStatement stmt, EntityCategory value) {
    stmt.bindLong(1, value.getPkCategory());
    if (value.getCategoryName() == null) {
      stmt.bindNull(2);
    } else {
      stmt.bindString(2, value.getCategoryName());
    }
    if (value.getSign() == null) {
      stmt.bindNull(3);
    } else {
      stmt.bindString(3, value.getSign());
    }
    if (value.getServerDate() == null) {
      stmt.bindNull(4);
    } else {
      stmt.bindString(4, value.getServerDate());
    }
    stmt.bindLong(5, value.getDeleted());
    stmt.bindLong(6, value.getFkSubscription());
    stmt.bindLong(7, value.getLocalUpdate());
    stmt.bindLong(8, value.getLocalDeleted());
  }
}
