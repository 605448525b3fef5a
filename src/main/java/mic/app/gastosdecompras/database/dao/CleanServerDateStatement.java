/*
 * Supplies the shared statement that sets server_date on every category of one subscription;
 * DaoCategory_Impl.cleanServerDate binds both placeholders.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class CleanServerDateStatement extends SharedSQLiteStatement {
  public CleanServerDateStatement(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    final String query = "UPDATE categories SET server_date = ? WHERE fk_subscription = ?";
    return query;
  }
}
