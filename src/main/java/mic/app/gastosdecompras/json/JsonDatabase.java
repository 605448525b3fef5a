/*
 * Exports local data as a single JSON file. It gathers the json() output of seven database
 * managers into one array and writes the array's text through FileManager. It then reports the
 * outcome through the OnFinishedFile callback declared in Services.
 */
package mic.app.gastosdecompras.json;

import android.content.Context;

import mic.app.gastosdecompras.database.manager.CategoryDatabase;
import mic.app.gastosdecompras.database.manager.MovementDatabase;
import mic.app.gastosdecompras.database.manager.PreferenceDatabase;
import mic.app.gastosdecompras.database.manager.ProjectDatabase;
import mic.app.gastosdecompras.database.manager.SubUserDatabase;
import mic.app.gastosdecompras.database.manager.SubscriptionDatabase;
import mic.app.gastosdecompras.database.manager.UserDatabase;
import mic.app.gastosdecompras.files.FileManager;
import mic.app.gastosdecompras.server.Constants;

import org.json.JSONArray;

public class JsonDatabase extends Services {

    private final Context context;
    private final FileManager fileManager;

    public JsonDatabase(Context context) {
        this.context = context;
        this.fileManager = new FileManager(context);
    }

    /**
     * The entries carry no keys, so each table is known only by its position: 0 user, 1
     * subscription, 2 sub user, 3 preference, 4 project, 5 category, 6 movement. Reordering these
     * lines changes the file layout.
     */
    private JSONArray getDatabaseJson() {
        JSONArray dataBase = new JSONArray();
        dataBase.put(new UserDatabase(context).json());
        dataBase.put(new SubscriptionDatabase(context).json());
        dataBase.put(new SubUserDatabase(context).json());
        dataBase.put(new PreferenceDatabase(context).json());
        dataBase.put(new ProjectDatabase(context).json());
        dataBase.put(new CategoryDatabase(context).json());
        dataBase.put(new MovementDatabase(context).json());
        return dataBase;
    }

    /**
     * upload must not be null, because equals is called on it. The callback always receives true.
     * The backup folder path is passed only when upload equals the DEVICE constant; otherwise the
     * path is an empty string.
     */
    public void getJsonDatabase(String databaseName, String upload, OnFinishedFile onFinishedFile) {
        fileManager.writeToFile(databaseName, getDatabaseJson().toString().getBytes());
        if (upload.equals(Constants.Companion.getDEVICE())) {
            onFinishedFile.onFinish(true, fileManager.getFolderBackups().getAbsolutePath());
        } else {
            onFinishedFile.onFinish(true, "");
        }
    }
}
