/*
 * Overwrites every column of the categories row whose key equals the entity's own pk_category,
 * filling nine placeholders from one EntityCategory.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import mic.app.gastosdecompras.database.entity.EntityCategory;

class CategoryUpdateAdapter extends EntityDeletionOrUpdateAdapter<EntityCategory> {
  public CategoryUpdateAdapter(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    // The key is both assigned and used in WHERE, so this cannot move a row to a new key; when no
    // row has that key, nothing is written.
    return "UPDATE OR ABORT `categories` SET `pk_category` = ?,`category_name` = ?,`sign` = ?,`server_date` = ?,`deleted` = ?,`fk_subscription` = ?,`local_update` = ?,`local_delete` = ? WHERE `pk_category` = ?";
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
    // Placeholder 9 feeds the WHERE clause and must carry the same key as placeholder 1, so the
    // matched row keeps its key.
    stmt.bindLong(9, value.getPkCategory());
  }
}
