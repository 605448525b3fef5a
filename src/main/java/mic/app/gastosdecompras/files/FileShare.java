/*
 * Builds an export of spending movements or a category report as an XLS or CSV file and sends it
 * to the device, email, Dropbox or Google Drive. A caller first runs setFileExcelFromList or
 * setFileExcelFromReport, which fill the title, headers, row lists, format and file name, set both
 * file paths and open the share dialog. The dialog's pickers change the shared fields format,
 * fileName, sendTo and shareWay and save them to preferences. On OK, wasFileCreated writes the
 * file into the temporary folder, and sendFile then hands it to the chosen destination. The dialog
 * views are kept in fields, so the format picker only works after showDialogShare has built them.
 */
package mic.app.gastosdecompras.files;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.adapters.AdapterImageText;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityCategory;
import mic.app.gastosdecompras.database.entity.EntityMovement;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.dropbox.DropboxV2;
import mic.app.gastosdecompras.google.DriveV3;
import mic.app.gastosdecompras.google.SetAnalytics;
import mic.app.gastosdecompras.models.ModelExport;
import mic.app.gastosdecompras.models.ModelImageText;
import mic.app.gastosdecompras.server.ServerApi;
import mic.app.gastosdecompras.utils.Currency;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

/**
 * Holds one export at a time in mutable fields; each setFileExcelFrom call overwrites the previous
 * export's lists, title, file name and paths.
 */
public class FileShare {
    private final Context context;
    private final Activity activity;
    private final Functions functions;
    private final FileManager fileManager;
    private final CustomDialog customDialog;
    private final SharedPreferences preferences;

    private String fileName;
    private String sendTo;
    /**
     * Either "XLS" or "CSV", as read from preferences or picked in the format list; wasFileCreated
     * writes nothing for any other value.
     */
    private String format;
    private String title;
    private File fileTemporary;
    private File fileDocument;
    private final File folderDocuments;
    private final File folderTemporary;
    /**
     * Rows for CSV output, each aligned index by index with listHeaders.
     */
    private List<String[]> listCSV = new ArrayList<>();
    /**
     * Rows for XLS output, passed unchanged to FileXLS.
     */
    private List<ModelExport> listExport = new ArrayList<>();
    private List<String> listHeaders;

    /**
     * MOVEMENT_LIST or REPORT_BY_CATEGORY, passed to FileXLS.create so it can lay out the sheet
     * for its source.
     */
    private int from;
    /**
     * Index into the destination list: 0 device, 1 email, 2 Dropbox, 3 Drive, the same order
     * showDialogShareList builds its rows in.
     */
    private int shareWay;

    /**
     * Set by setFileExcel; while false, wasFileCreated skips all checks and reports success.
     */
    private boolean isFileToExport;

    private final SetAnalytics analytics;
    private final Room room;
    private final DatabaseRepeatProcess databaseRepeatProcess;

    private final static String TAG = "FILE_SHARE";
    private final static int MOVEMENT_LIST = 0;
    private final static int REPORT_BY_CATEGORY = 1;
    private final static int UPLOAD_FILE = 0;
    private final static int SHARE_CELLPHONE = 0;
    private final static int SHARE_MAIL = 1;
    private final static int SHARE_DROPBOX = 2;
    private final static int SHARE_GOOGLE_DRIVE = 3;

    private ImageView imageFormat;
    private ImageView imageShare;
    private TextView textFileName;
    private TextView buttonSendTo;
    private TextView buttonFormat;

    public FileShare(final Context context) {
        this.context = context;
        activity = (Activity) context;
        functions = new Functions(context);
        customDialog = new CustomDialog(context);
        preferences = functions.getSharedPreferences();
        sendTo = preferences.getString("share_send_to", context.getString(R.string.device));
        shareWay = preferences.getInt("share_way", 0);
        fileManager = new FileManager(context);
        folderDocuments = fileManager.getFolderDocuments();
        folderTemporary = fileManager.getFolderTemporary();
        analytics = new SetAnalytics(context);
        room = Room.Companion.database(context);
        databaseRepeatProcess = new DatabaseRepeatProcess(context);

        // A saved "Gmail" value is shown as the localized email label instead, so the send-to
        // button matches the labels the destination list uses.
        if (sendTo.equals("Gmail")) {
            sendTo = context.getString(R.string.email);
        }
    }

    /**
     * Writes the title line, a blank line, one quoted header row and one row per listCSV entry,
     * each line ending in CRLF and each field followed by a comma. On IOException it records the
     * error, shows an attention dialog naming the file and returns false.
     */
    private boolean exportFileCSV() {
        try {
            OutputStreamWriter outputStreamWriter;
            // The result of createNewFile is ignored; the FileOutputStream below creates or
            // truncates the file either way.
            fileTemporary.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(fileTemporary);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF8");
            outputStreamWriter.append(title).append("\r\n").append("\r\n");

            for (String aux : listHeaders) {
                // Header text is wrapped in quotes without escaping, unlike the data cells below.
                aux = "\"" + aux + "\"";
                outputStreamWriter.append(aux).append(',');
            }
            outputStreamWriter.append("\r\n");

            for (int i = 0; i < listCSV.size(); i++) {
                String[] array = listCSV.get(i);
                for (String value : array) {
                    // Inner quotes are doubled so a cell such as say "hi" becomes "say ""hi""".
                    // String.valueOf turns a null cell into the text null.
                    value = "\"" + String.valueOf(value).replace("\"", "\"\"") + "\"";
                    outputStreamWriter.append(value).append(',');
                }
                outputStreamWriter.append("\r\n");
            }
            outputStreamWriter.flush();
            outputStreamWriter.close();
            fileOutputStream.close();

        } catch (IOException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            String fileName = this.fileName;
            customDialog.createDialog(R.string.message_attention_21, fileName, R.layout.dialog_attention);
            return false;
        }
        return true;
    }

    /**
     * Joins year, month, day, hour, minute and second into a digit string for file names.
     * Calendar.HOUR is the 12-hour field, so 15:04:09 gives hour 03. MONTH counts from zero, hence
     * the +1.
     */
    private String getDateTimeName() {
        Calendar calendar = Calendar.getInstance();
        return String.valueOf(calendar.get(Calendar.YEAR)) +
                functions.doubleDigit(calendar.get(Calendar.MONTH) + 1) +
                functions.doubleDigit(calendar.get(Calendar.DATE)) +
                functions.doubleDigit(calendar.get(Calendar.HOUR)) +
                functions.doubleDigit(calendar.get(Calendar.MINUTE)) +
                functions.doubleDigit(calendar.get(Calendar.SECOND));
    }

    private String getHeader(int resource) {
        return functions.getHeader(resource);
    }

    /**
     * Eight headers in the same order as the array built in getListCSV; the first is empty because
     * that column holds the row number.
     */
    private List<String> getHeaders() {
        Log.i(TAG, "getHeaders: ");
        List<String> list = new ArrayList<>();

        list.add("");
        list.add(getHeader(R.string.add_date));
        list.add(getHeader(R.string.add_time));
        list.add(getHeader(R.string.add_project));
        list.add(getHeader(R.string.add_category));
        list.add(getHeader(R.string.add_income));
        list.add(getHeader(R.string.add_expense));
        list.add(getHeader(R.string.add_description));

        return list;
    }

    /**
     * Turns movements into eight-column text rows: row number from 1, date, hour, the selected
     * project's name, category name, income, expense and detail. The amount is formatted through
     * Currency and goes into the income column only when the sign is "+"; any other sign puts it
     * in the expense column. An empty input returns an empty list.
     */
    private List<String[]> getListCSV(List<EntityMovement> list) {
        Log.i(TAG, "getListCSV: ");
        List<String[]> listCSV = new ArrayList<>();
        EntityCategory category;
        String[] array;
        String textCategory;
        String sign;
        String amount;
        String projectName = getProjectName();
        Currency currency = new Currency(context);
        // All categories are loaded once so each movement's category is looked up in memory rather
        // than queried per row.
        List<EntityCategory> listCategory = room.DaoCategory().getAll();

        if (!list.isEmpty()) {
            int index = 1;

            for (EntityMovement movement : list) {
                category = databaseRepeatProcess.findCategory(movement.getFkCategory(), listCategory);
                textCategory = "";
                // A movement whose category is not found gets an empty category cell instead of
                // failing.
                if (category != null) {
                    textCategory = category.getCategoryName();
                }
                sign = movement.getSign();
                amount = currency.format(movement.getAmount());

                array = new String[8];

                array[0] = String.valueOf(index);
                array[1] = movement.getDate();
                array[2] = movement.getHour();
                // Every row uses the currently selected project, not a project stored on the
                // movement.
                array[3] = projectName;
                array[4] = textCategory;
                array[5] = "";
                array[6] = "";
                array[7] = movement.getDetail();

                if (sign.equals("+")) {
                    array[5] = amount;
                } else {
                    array[6] = amount;
                }

                listCSV.add(array);
                index++;
            }
        }
        return listCSV;
    }

    /**
     * Builds the same rows as getListCSV but with raw numbers for FileXLS. For example, amount
     * 25.0 with sign "-" gives income 0 and expense 25.0, while sign "+" keeps income 25.0 and
     * expense 0.
     */
    private List<ModelExport> getListExport(List<EntityMovement> list) {
        Log.i(TAG, "getListExport: ");
        List<ModelExport> modelExport = new ArrayList<>();
        double income, expense;
        ModelExport model;
        EntityCategory category;
        String categoryName, date, hour, sign, detail;
        List<EntityCategory> listCategory = room.DaoCategory().getAll();
        String projectName = getProjectName();

        if (!list.isEmpty()) {
            int index = 1;

            for (EntityMovement movement : list) {
                category = databaseRepeatProcess.findCategory(movement.getFkCategory(), listCategory);
                categoryName = "";
                if (category != null) {
                    categoryName = category.getCategoryName();
                }
                date = movement.getDate();
                hour = movement.getHour();
                sign = movement.getSign();
                detail = movement.getDetail();
                income = movement.getAmount();
                expense = 0;

                if (!sign.equals("+")) {
                    expense = income;
                    income = 0;
                }

                model = new ModelExport(index, date, hour, projectName, categoryName, detail, income, expense);
                modelExport.add(model);
                index++;
            }
        }
        return modelExport;
    }

    /**
     * Looks up the currently selected project and returns its name, or an empty string when none
     * matches.
     */
    private String getProjectName() {
        String projectName = "";
        EntityProject project = room.DaoProject().get(databaseRepeatProcess.getSelectedProjectPk());

        if (project != null) {
            projectName = project.getProjectName();
        }
        return projectName;
    }

    /**
     * Returns the large icon for the current destination, or 0 when shareWay is outside 0 to 3.
     */
    private int getShareResource() {
        if (shareWay == SHARE_GOOGLE_DRIVE) {
            return R.drawable.drive;
        } else if (shareWay == SHARE_DROPBOX) {
            return R.drawable.dropbox;
        } else if (shareWay == SHARE_MAIL) {
            return R.drawable.email_big;
        } else if (shareWay == SHARE_CELLPHONE) {
            return R.drawable.cellphone;
        } else {
            return 0;
        }
    }

    /**
     * The position indexes the list built in showDialogFormats, so 0 selects XLS and 1 selects
     * CSV.
     */
    public void onFormatItemClick(List<ModelImageText> listModelImageText, Dialog dialog, AdapterView<?> parent, View view, int position, long id) {
        ModelImageText modelImageText = listModelImageText.get(position);
        updateFileFormat(modelImageText.getText(), modelImageText.getResource());
        dialog.dismiss();
    }

    public void onSendToClick(View view) {
        showDialogShareList();
    }

    public void onFormatButtonClick(View view) {
        showDialogFormats();
    }

    public void onFormatIconClick(View view) {
        showDialogFormats();
    }

    public void onShareIconClick(View view) {
        showDialogShareList();
    }

    /**
     * The file is generated only when OK is pressed, and it is sent only if generation succeeded;
     * the dialog closes in every case.
     */
    private void onOkClick(Dialog dialog, View view) {
        if (wasFileCreated()) {
            sendFile();
        }
        dialog.dismiss();
    }

    public static void onCloseClick(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Because shareWay takes the row position directly, the list order in showDialogShareList must
     * match the SHARE_ constants.
     */
    public void onShareItemSelected(List<ModelImageText> listModelImageText, Dialog dialog, AdapterView<?> adapterView, View view, int position, long id) {
        shareWay = position;
        ModelImageText modelImageText = listModelImageText.get(position);
        imageShare.setImageResource(modelImageText.getResource());
        sendTo = modelImageText.getText();
        buttonSendTo.setText(sendTo);
        saveChanges();
        dialog.dismiss();
    }

    /**
     * Persists the current choices so the next export starts with the same destination and format;
     * the constructor reads share_send_to and share_way back.
     */
    private void saveChanges() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("share_file_name", fileName);
        editor.putString("share_send_to", sendTo);
        editor.putString("share_format", format);
        editor.putInt("share_way", shareWay);
        editor.apply();
    }

    /**
     * Copies the generated temporary file into the documents folder and reports the destination
     * path as success or failure.
     */
    private void saveTempFile() {
        analytics.setTracker("cellphone", "export_file_to");

        boolean isCreated = fileManager.copyFile(fileTemporary, fileDocument);

        if (isCreated) {
            customDialog.createDialog(R.string.message_information_04, fileDocument.toString(), R.layout.dialog_information);
        } else {
            customDialog.createDialog(R.string.message_attention_21, fileDocument.toString(), R.layout.dialog_attention);
        }
    }

    /**
     * Without a plan only the plan-required dialog is shown and nothing is sent. Otherwise the
     * file goes to the chosen destination, and date_last_backup is updated after any of the four,
     * whether or not the upload itself later succeeds.
     */
    private void sendFile() {
        if (!functions.hasPlan()) {
            customDialog.showDialogPlanRequired();
        } else {
            switch (shareWay) {
                case SHARE_CELLPHONE:
                    saveTempFile();
                    break;
                case SHARE_MAIL:
                    sendMailByServer();
                    break;
                case SHARE_DROPBOX:
                    uploadToDropbox();
                    break;
                case SHARE_GOOGLE_DRIVE:
                    uploadToDrive();
                    break;
            }
            preferences.edit().putString("date_last_backup", functions.getDate()).apply();
        }
    }

    /**
     * Hands the temporary file path to ServerApi with action SEND_EMAIL_FILE.
     */
    private void sendMailByServer() {
        analytics.setTracker("mail_server", "export_file_to");
        Intent intentApiWorker = new Intent(context, ServerApi.class);
        intentApiWorker.putExtra("server_action", ServerApi.SEND_EMAIL_FILE);
        intentApiWorker.putExtra("server_file_path", fileTemporary.getAbsolutePath());
        context.startActivity(intentApiWorker);
    }

    /**
     * Points both the documents copy and the temporary file at the current fileName; it must run
     * again whenever fileName changes, which updateFileFormat does.
     */
    private void setFileExcel() {
        fileDocument = new File(folderDocuments, fileName);
        fileTemporary = new File(folderTemporary, fileName);

        isFileToExport = true;
        // The MIME type is always stored as Excel, even when the format is CSV.
        preferences.edit().putString("file_mime_type", "application/vnd.ms-excel").apply();
    }

    /**
     * Offers XLS and CSV; a click calls onFormatItemClick with the row position.
     */
    private void showDialogFormats() {
        if (!activity.isFinishing()) {
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_listview);
            List<ModelImageText> list = new ArrayList<>();
            list.add(new ModelImageText("XLS", R.drawable.file_xls));
            list.add(new ModelImageText("CSV", R.drawable.file_csv));

            ListView listView = dialog.findViewById(R.id.listView);
            listView.setAdapter(new AdapterImageText(context, list));
            listView.setOnItemClickListener((parent, view, position, id) -> onFormatItemClick(list, dialog, parent, view, position, id));
        }
    }

    /**
     * Shows the file name, format and destination and wires each control to its handler. The views
     * it finds are saved in fields because the pickers later update them.
     */
    private void showDialogShare() {
        int fileImage;

        // A file named database.db gets the database icon, and the block below then hides the
        // format choice.
        if (fileName.equals("database.db")) {
            fileImage = R.drawable.database;
        } else {
            if (format.equals("XLS")) {
                fileImage = R.drawable.file_xls;
            } else {
                fileImage = R.drawable.file_csv;
            }
        }
        if (!activity.isFinishing()) {
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_share);
            textFileName = dialog.findViewById(R.id.textFileName);
            buttonSendTo = dialog.findViewById(R.id.spinnerSendTo);
            buttonFormat = dialog.findViewById(R.id.spinnerFormat);
            imageFormat = dialog.findViewById(R.id.imageFile);
            imageShare = dialog.findViewById(R.id.imageShare);
            LinearLayout layoutShare = dialog.findViewById(R.id.layoutShare);
            ImageButton buttonOk = dialog.findViewById(R.id.buttonOk);
            ImageButton buttonClose = dialog.findViewById(R.id.buttonClose);

            buttonSendTo.setText(sendTo);
            buttonFormat.setText(format);
            textFileName.setText(fileName);
            imageFormat.setImageResource(fileImage);
            imageShare.setImageResource(getShareResource());

            // A database backup has no format to choose
            if (fileImage == R.drawable.database) {
                layoutShare.setVisibility(View.GONE);
                imageFormat.setEnabled(false);
            }
            buttonSendTo.setOnClickListener(this::onSendToClick);
            imageFormat.setOnClickListener(this::onFormatIconClick);
            buttonFormat.setOnClickListener(this::onFormatButtonClick);
            imageShare.setOnClickListener(this::onShareIconClick);
            buttonOk.setOnClickListener(view -> onOkClick(dialog, view));
            buttonClose.setOnClickListener(view -> onCloseClick(dialog, view));
        }
    }

    /**
     * Row order here defines the shareWay values used by sendFile and getShareResource.
     */
    private void showDialogShareList() {
        if (!activity.isFinishing()) {
            Dialog dialog = customDialog.buildDialog(R.layout.dialog_listview);
            List<ModelImageText> list = new ArrayList<>();
            list.add(new ModelImageText(context.getString(R.string.device), R.drawable.cellphone_medium));
            list.add(new ModelImageText(context.getString(R.string.email), R.drawable.email_medium));
            list.add(new ModelImageText(context.getString(R.string.dropbox), R.drawable.dropbox_medium));
            list.add(new ModelImageText(context.getString(R.string.drive), R.drawable.drive_medium));

            ListView listView = dialog.findViewById(R.id.listView);
            listView.setAdapter(new AdapterImageText(context, list));
            listView.setOnItemClickListener((parent, view, position, id) -> onShareItemSelected(list, dialog, parent, view, position, id));
        }
    }

    /**
     * Replaces everything after the first dot with the new format in lower case, so report_X.xls
     * becomes report_X.csv. With no dot, indexOf gives -1 and the name becomes just the extension,
     * such as csv.
     */
    private void updateFileFormat(String format, int resource) {
        this.format = format;
        imageFormat.setImageResource(resource);

        int position = fileName.indexOf(".");
        fileName = fileName.substring(0, position + 1) + this.format.toLowerCase(); //Change extension

        // Preferences are saved before the paths are rebuilt so the stored name and the file on
        // disk use the same name.
        saveChanges();
        setFileExcel();
        textFileName.setText(fileName);
        buttonFormat.setText(this.format);
    }

    /**
     * Starts DriveV3 with the temporary file's name and path and the upload action code 0.
     */
    private void uploadToDrive() {
        analytics.setTracker("google_drive", "export_file_to");
        Intent intent = new Intent(activity, DriveV3.class);
        intent.putExtra("file_drive", fileTemporary.getName());
        intent.putExtra("file_path", fileTemporary.getAbsolutePath());
        intent.putExtra("drive_action", UPLOAD_FILE);
        context.startActivity(intent);
    }

    /**
     * Uploads the temporary file itself; nothing is copied to the documents folder for this
     * destination.
     */
    private void uploadToDropbox() {
        analytics.setTracker("dropbox", "export_file_to");
        DropboxV2 dropboxV2 = new DropboxV2(context);
        dropboxV2.startUploadFile(fileTemporary);
    }

    /**
     * Makes sure the documents and temporary folders exist, creating each with mkdir when missing,
     * and then writes the export into fileTemporary. Each failure shows a dialog and stops the
     * later steps.
     */
    private boolean wasFileCreated() {
        boolean isCreated = true;

        if (isFileToExport) {
            if (!folderDocuments.canWrite()) {
                Log.i(TAG, folderDocuments.getAbsolutePath());
                customDialog.createDialog(R.string.message_attention_07, "", R.layout.dialog_attention);
                isCreated = false;
            } else if (!folderDocuments.exists()) {
                isCreated = folderDocuments.mkdir();
                if (!isCreated) {
                    customDialog.createDialog(R.string.message_attention_05, folderDocuments.getAbsolutePath(), R.layout.dialog_attention);
                }
            }
            // The temporary folder is checked only once the documents folder step has succeeded.
            if (isCreated && !folderTemporary.exists()) {
                isCreated = folderTemporary.mkdir();
                if (!isCreated) {
                    customDialog.createDialog(R.string.message_attention_05, folderTemporary.getAbsolutePath(), R.layout.dialog_attention);
                }
            }

            // XLS goes through FileXLS using listExport and the source type; CSV goes through
            // exportFileCSV using listCSV.
            if (isCreated) {
                if (format.equals("XLS")) {
                    FileXLS fileXLS = new FileXLS(context, title, listExport, listHeaders);
                    isCreated = fileXLS.create(fileTemporary, from);
                } else if (format.equals("CSV")) {
                    isCreated = exportFileCSV();
                }
            }
        }
        return isCreated;
    }

    /**
     * Entry point for a movement list. It takes the saved format, builds the file name from the
     * list label, the timestamp and the extension, derives both row lists from the same movements
     * and opens the share dialog.
     */
    public void setFileExcelFromList(List<EntityMovement> list) {
        format = preferences.getString("share_format", "XLS");
        from = MOVEMENT_LIST;
        title = functions.getstr(R.string.title_list);
        fileName = functions.getstr(R.string.list) + "_" + getDateTimeName() + "." + format.toLowerCase();
        listHeaders = getHeaders();
        listExport = getListExport(list);
        listCSV = getListCSV(list);

        setFileExcel();
        showDialogShare();
    }

    /**
     * Entry point for a category report. The caller supplies the title and both row lists already
     * built; the three headers are an empty row-number column, category and amount.
     */
    public void setFileExcelFromReport(String title, List<String[]> listCSV, List<ModelExport> listExport) {
        format = preferences.getString("share_format", "XLS");
        from = REPORT_BY_CATEGORY;
        this.title = title;
        fileName = functions.getstr(R.string.report) + "_" + getDateTimeName() + "." + format.toLowerCase();
        listHeaders = new ArrayList<>(Arrays.asList("", getHeader(R.string.add_category), getHeader(R.string.add_amount)));
        this.listExport = listExport;
        this.listCSV = listCSV;

        setFileExcel();
        showDialogShare();
    }
}
