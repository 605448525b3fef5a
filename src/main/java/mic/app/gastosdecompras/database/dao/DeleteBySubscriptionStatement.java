/*
 * Supplies the shared statement that removes every category row of one subscription;
 * DaoCategory_Impl.deleteBySubscription binds and runs it.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class DeleteBySubscriptionStatement extends SharedSQLiteStatement {
  public DeleteBySubscriptionStatement(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    final String query = "DELETE FROM categories WHERE fk_subscription = ?";
    return query;
  }
}
