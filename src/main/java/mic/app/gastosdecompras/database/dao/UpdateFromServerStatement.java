/*
 * Supplies the shared statement that rekeys one category, stores its server_date and resets
 * local_update to 0; DaoCategory_Impl.updateFromServer binds it.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateFromServerStatement extends SharedSQLiteStatement {
  public UpdateFromServerStatement(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    final String query = "UPDATE categories SET pk_category = ?, server_date = ?, local_update = 0 WHERE pk_category = ?";
    return query;
  }
}
