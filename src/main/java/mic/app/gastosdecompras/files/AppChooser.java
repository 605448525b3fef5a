/*
 * Shares one file from the app's temporary folder through an ACTION_SEND email intent shown in a
 * chooser. A FileManager built in the constructor supplies the folder. open turns the file into a
 * content URI, fills in the subject and attachment, grants URI access to the resolved packages and
 * then starts the chooser.
 */
package mic.app.gastosdecompras.files;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.List;

import mic.app.gastosdecompras.R;

public class AppChooser {

    private final Context context;

    // Variables
    private final FileManager fileManager;
    private static final String TAG = "APP_CHOOSER";

    public AppChooser(Context context) {
        this.context = context;
        fileManager = new FileManager(this.context);
    }

    /**
     * share a file of the temporary folder by email
     */
    public void open(final String fileName){

        File fileTemp = new File(fileManager.getFolderTemporary(), fileName);

        // getUriForFile throws IllegalArgumentException when this authority does not match a
        // FileProvider whose paths cover the temporary folder, so the authority string and the
        // provider setup must change together.
        Uri uri = FileProvider.getUriForFile(context, "mic.app.gastosdecompras.provider", fileTemp);

        String appName = context.getString(R.string.app_name);
        // Example: for a file named report.pdf the subject is the app name followed by " ->
        // report.pdf".
        String subject = appName + " -> " + fileName;
        String emailBody = "";
        String emailTo = "";

        Intent emailIntent = new Intent(Intent.ACTION_SEND);
        emailIntent.setFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailTo });
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        emailIntent.putExtra(Intent.EXTRA_TEXT, emailBody);
        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
        emailIntent.setType("message/rfc822");

        // Show only apps that can handle emails to prevent other sharing options
        Intent openInChooser = Intent.createChooser(emailIntent, context.getString(R.string.spinner_text));

        // Get a list of apps which can handle your intent
        List<ResolveInfo> resInfo = context.getPackageManager().queryIntentActivities(openInChooser, PackageManager.MATCH_DEFAULT_ONLY);
        // Each package resolved for the chooser intent gets read and write access to the URI
        // before the activity starts, so the grant already exists when a receiver opens the
        // attachment.
        for (int i = 0; i < resInfo.size(); i++) {
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            // the receiving apps need permission to access the file uri
            context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }

        // Start intent
        try {
            // When no activity can take the intent, the failure is only logged and the user sees
            // nothing.
            context.startActivity(openInChooser);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "error: " + e.getMessage());
        }
    }
}
