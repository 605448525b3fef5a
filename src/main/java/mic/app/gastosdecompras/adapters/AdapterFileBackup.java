/*
 * Shows backup files as rows with an icon, the file name and a date line. The icon depends only on
 * the origin code given to the constructor, so every row of one adapter gets the same icon, and
 * getResource maps that code to a drawable. getView fills each row, building the date text from
 * the file's date and time or, when there is no time, from its creation date.
 */
package mic.app.gastosdecompras.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.files.BackupManager;
import mic.app.gastosdecompras.models.ModelFileBackup;

public class AdapterFileBackup extends ArrayAdapter<ModelFileBackup> {

    private static final int LAYOUT_RESOURCE = R.layout.row_file;
    private final Context context;
    /**
     * Origin code compared against the BackupManager constants in getResource; it is fixed for the
     * adapter's lifetime.
     */
    private final int origin;

    public AdapterFileBackup(Context context, List<ModelFileBackup> listFiles, int backupOrigin) {
        super(context, LAYOUT_RESOURCE, listFiles);
        this.context = context;
        origin = backupOrigin;
    }

    // Icon by backup origin: 1 Drive, 2 Dropbox, 4 server, anything else the device
    private int getResource(){
        switch (origin){
            case BackupManager.BACKUP_DRIVE:
                return R.drawable.file_database_drive;

            case BackupManager.BACKUP_DROPBOX:
                return R.drawable.file_database_dropbox;

            case BackupManager.BACKUP_SERVER:
                return R.drawable.file_database_server;

            default:
                return R.drawable.file_database_device;
        }
    }

    @Override
    @NonNull
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.row_file, null);
        }

        ImageView imageBackup = view.findViewById(R.id.imageBackup);
        TextView textBackup = view.findViewById(R.id.textBackup);
        TextView textDate = view.findViewById(R.id.textDate);
        imageBackup.setImageResource(getResource());
        // Hidden on every bind, recycled rows included; nothing in this method makes it visible
        // again.
        textDate.setVisibility(View.GONE);

        ModelFileBackup modelFileBackup = getItem(position);
        if(modelFileBackup != null) {
            // A non-null time selects getFileDate. An empty time shows the date alone, and any
            // other time goes on a second line after a newline. A null time falls back to
            // getDateCreated.
            if (modelFileBackup.getFileTime() != null) {
                String time = modelFileBackup.getFileTime();
                if (time.isEmpty()){
                    textDate.setText(modelFileBackup.getFileDate());
                }else {
                    textDate.setText(modelFileBackup.getFileDate() + "\n" + time);
                }
            } else {
                textDate.setText(modelFileBackup.getDateCreated());
            }
            textBackup.setText(modelFileBackup.getFileName());
        }

        return view;
    }
}
