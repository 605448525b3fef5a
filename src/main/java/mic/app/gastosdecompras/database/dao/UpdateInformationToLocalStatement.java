/*
 * Supplies the shared statement that moves every category of one subscription to fk_subscription
 * 0; DaoCategory_Impl.updateInformationToLocal runs it.
 */
package mic.app.gastosdecompras.database.dao;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

class UpdateInformationToLocalStatement extends SharedSQLiteStatement {
  public UpdateInformationToLocalStatement(RoomDatabase db) {
    super(db);
  }

  @Override
  public String createQuery() {
    final String query = "UPDATE categories SET fk_subscription = 0 WHERE fk_subscription = ?";
    return query;
  }
}
