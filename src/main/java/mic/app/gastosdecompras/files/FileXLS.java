/*
 * Builds a single-sheet Excel workbook from a list of export rows and writes it to a given file,
 * using the jxl library. create drives the whole job. It sets the workbook locale from the network
 * country code and prepares shared cell formats. It then fills fixed rows in order: the title in
 * row 0, the project name in row 1, a date subtitle in row 2 and the column headers in row 4,
 * followed by one data row per export item from row 5 on. The header list sets how wide the merged
 * top rows are, while the action code picks which item fields become columns. Failures are sent to
 * Crashlytics, logged and shown in a dialog, and create then returns false.
 */
package mic.app.gastosdecompras.files;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

import jxl.SheetSettings;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.format.Alignment;
import jxl.format.Border;
import jxl.format.BorderLineStyle;
import jxl.format.Colour;
import jxl.write.DateFormats;
import jxl.write.DateTime;
import jxl.write.Label;
import jxl.write.NumberFormat;
import jxl.write.NumberFormats;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

import mic.app.gastosdecompras.R;
import mic.app.gastosdecompras.database.DatabaseRepeatProcess;
import mic.app.gastosdecompras.database.Room;
import mic.app.gastosdecompras.database.entity.EntityProject;
import mic.app.gastosdecompras.models.ModelExport;
import mic.app.gastosdecompras.utils.CustomDialog;
import mic.app.gastosdecompras.utils.Functions;

public class FileXLS {


    /**
     * Action codes for create: 0 writes the eight-column movement layout and 1 writes the
     * three-column per-category report; any other value leaves the data rows empty.
     */
    private static final int REPORT_BY_CATEGORY = 1;
    private static final int MOVEMENT_LIST      = 0;

    private static final String TAG = "FILE_XLS";

    private final String title;
    /**
     * Starts empty and is set to the formatted current date by writeCurrentDate the first time
     * that runs.
     */
    private String subtitle;
    /**
     * Column titles written across row 4; their count also sets how many columns the title,
     * project and date rows are merged over.
     */
    private final List<String> listHeaders;
    private final List<ModelExport> listExport;

    private final Context context;
    private final CustomDialog customDialog;
    private final Functions functions;

    private final Room room;
    private final DatabaseRepeatProcess databaseRepeatProcess;


    public FileXLS(final Context context, final String title, final List listExport, final List listHeaders) {

        this.context = context;
        this.title = title;
        this.subtitle = "";

        this.listExport = listExport;
        this.listHeaders = listHeaders;

        this.customDialog = new CustomDialog(context);
        this.functions = new Functions(context);

        this.room = Room.Companion.database(context);
        this.databaseRepeatProcess = new DatabaseRepeatProcess(context);
    }


    /**
     * Writes the whole workbook to file and returns true, or returns false once a caught failure
     * has been recorded and shown in a dialog; action must be MOVEMENT_LIST or REPORT_BY_CATEGORY
     * for data rows to be filled.
     */
    public boolean create(File file, int action) {

        try {

            WorkbookSettings ws = new WorkbookSettings();
            final String isoCode = getIsoCode();
            // The locale is built from the country code of the mobile network reported by the
            // telephony service, not from a language setting.
            ws.setLocale(new Locale(isoCode));

            final WritableWorkbook workbook = Workbook.createWorkbook(file, ws);
            WritableSheet sheet = workbook.createSheet(this.title, 0); //Workbook WorkSheet

            SheetSettings sheetSettings = sheet.getSettings(); //WorkSheet Properties
            sheetSettings.setShowGridLines(false);
            sheetSettings.setDefaultColumnWidth(12); // WorkSheet Default Properties

            WritableCellFormat cellFormatText = getCellFormat("text");
            WritableCellFormat cellFormatMoney = getCellFormat("money");
            WritableCellFormat cellFormatDate = getCellFormat("date");
            WritableCellFormat cellFormatTime = getCellFormat("time");
            // getCellFormat returns a new object on each call, so centring this one leaves
            // cellFormatText with its default alignment.
            WritableCellFormat cellFormatCentre = getCellFormat("text");
            cellFormatCentre.setAlignment(Alignment.CENTRE);

            //write title
            writeTitle(sheet);
            //write current project
            writeCurrentAccount(sheet);
            //write date report
            writeCurrentDate(sheet);
            //write headers fields
            writeHeaders(sheet);

            if (!this.listExport.isEmpty()) {

                // Rows 0 to 2 hold the merged title lines and row 4 the headers, leaving row 3 as
                // a gap; data therefore starts at row 5, so the third export item lands in row 7.
                int row = 5;
                for (int i = 0; i < this.listExport.size(); i++) {

                    final ModelExport modelExport = this.listExport.get(i);

                    // Movement List
                    if (action == MOVEMENT_LIST) {
                        // Period goes in as a centred number, date and time as DateTime cells with
                        // their own display formats, and income and expense as two separate money
                        // columns, so each movement fills columns 0 to 7.
                        sheet.addCell( new jxl.write.Number(0, row, modelExport.getPeriod(), cellFormatCentre));   // Column, row, cell
                        sheet.addCell( new DateTime(1, row, modelExport.getDate(), cellFormatDate));
                        sheet.addCell( new DateTime(2, row, modelExport.getTime(), cellFormatTime));
                        sheet.addCell( new Label(3, row, modelExport.getProject(), cellFormatText));
                        sheet.addCell( new Label(4, row, modelExport.getCategory(), cellFormatText));
                        sheet.addCell( new jxl.write.Number(5, row, modelExport.getIncome(), cellFormatMoney));
                        sheet.addCell( new jxl.write.Number(6, row, modelExport.getExpense(), cellFormatMoney));
                        sheet.addCell( new Label(7, row, modelExport.getDetail(), cellFormatText));
                    }

                    //Report by Category
                    if (action == REPORT_BY_CATEGORY) {
                        // The category report uses only period, concept and amount, in columns 0
                        // to 2.
                        sheet.addCell( new jxl.write.Number(0, row, modelExport.getPeriod(), cellFormatCentre));   // Column, row, cell
                        sheet.addCell( new Label(1, row, modelExport.getConcept(), cellFormatText));
                        sheet.addCell( new jxl.write.Number(2, row, modelExport.getAmount(), cellFormatMoney));
                    }

                    // row advances for every item, even when action matches neither layout.
                    row++;
                }
            }

            // Nothing reaches the file until write is called; close then finishes the workbook
            // output.
            workbook.write();
            workbook.close();
            return true;

        } catch (IOException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            this.customDialog.createDialog(R.string.message_attention_21, file.getName() + "\n error: "+  e.getMessage(), R.layout.dialog_attention);
            Log.e(TAG, "Error: "+ e.getMessage());

        } catch (ArrayIndexOutOfBoundsException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            this.customDialog.createDialog(R.string.message_attention_29, "ArrayIndexOutOfBoundsException!\nerror: "+  e.getMessage(), R.layout.dialog_attention);
            Log.e(TAG, "Error: "+ e.getMessage());

        } catch (WriteException | OutOfMemoryError e){
            FirebaseCrashlytics.getInstance().recordException(e);
            this.customDialog.createDialog(R.string.message_attention_29, "WriteException!\nerror: "+  e.getMessage(), R.layout.dialog_attention);
            Log.e(TAG, "Error: "+ e.getMessage());
        }
        return false;
    }


    /**
     * Returns a new format with a thin grey border and Arial 10. The keys "date", "time", "number"
     * and "money" pick a display pattern, and any other key, such as "text", keeps plain text. The
     * font is set again after the pattern is chosen because those constructors start from the
     * library's default font. A WriteException while styling is only logged, so the format can
     * come back without its border or font.
     */
    private WritableCellFormat getCellFormat(final String cellFormat) {

        WritableFont textFont = new WritableFont(WritableFont.ARIAL, 10);
        WritableCellFormat formatNumber = new WritableCellFormat(textFont);

        try {
            if (cellFormat.equals("date")) { formatNumber = new WritableCellFormat(DateFormats.FORMAT1); }
            if (cellFormat.equals("time")) { formatNumber = new WritableCellFormat(DateFormats.FORMAT7); }
            if (cellFormat.equals("number")) { formatNumber = new WritableCellFormat(NumberFormats.FLOAT); }
            // Always two decimals, so an amount of 1920 shows as 1920.00.
            if (cellFormat.equals("money")) { formatNumber = new WritableCellFormat(new NumberFormat("0.00")); } // '0.00'

            formatNumber.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.GRAY_50); // Border
            formatNumber.setFont(textFont);  //Cell property

        } catch (WriteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error: "+ e.getMessage());
        }
        return formatNumber;
    }


    /**
     * Puts the title in bold 14-point Tahoma, centred in a cell merged from column 0 to the last
     * header column of row 0; with four headers that is columns 0 to 3.
     */
    private void writeTitle(WritableSheet sheet) {

        WritableFont headerFont = new WritableFont(WritableFont.TAHOMA, 14, WritableFont.BOLD);
        WritableCellFormat headerFormat = new WritableCellFormat(headerFont);

        try {
            headerFormat.setAlignment(Alignment.CENTRE);
            sheet.mergeCells(0, 0, this.listHeaders.size()-1, 0);
            // List Name
            sheet.addCell(new Label(0, 0, this.title, headerFormat));

        } catch (WriteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error: "+ e.getMessage());
        }
    }


    /**
     * Uses the same merged, centred layout on row 1 for the name of the selected project, which is
     * an empty cell when no project is found.
     */
    private void writeCurrentAccount(final WritableSheet sheet) {

        WritableFont headerFont = new WritableFont(WritableFont.TAHOMA, 11, WritableFont.NO_BOLD);
        WritableCellFormat headerFormat = new WritableCellFormat(headerFont);

        try {
            final String currentAccount = getProjectName();

            headerFormat.setAlignment(Alignment.CENTRE);
            sheet.mergeCells(0, 1, this.listHeaders.size() -1, 1);
            // Project Name
            sheet.addCell(new Label(0, 1, currentAccount, headerFormat));

        } catch (WriteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error: "+ e.getMessage());
        }
    }


    /**
     * Writes the subtitle line on row 2, merged across the header columns like the two rows above
     * it.
     */
    private void writeCurrentDate(WritableSheet sheet) {

        WritableFont headerFont = new WritableFont(WritableFont.TAHOMA, 11, WritableFont.NO_BOLD);
        WritableCellFormat headerFormat = new WritableCellFormat(headerFont);

        try {

            // Only an empty subtitle is replaced by today's full date, and the date is kept in the
            // field, so a later call reuses it instead of reading the clock again.
            if (this.subtitle.equals("")){
                this.subtitle = this.functions.getCompleteDate(this.functions.getDate());
            }

            headerFormat.setAlignment(Alignment.CENTRE);
            sheet.mergeCells(0, 2, this.listHeaders.size() -1, 2);
            // Subtitle
            sheet.addCell(new Label(0, 2, this.subtitle, headerFormat));

        }catch (WriteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error: "+ e.getMessage());
        }
    }


    /**
     * Writes each header text into its own column of row 4 in list order, in bold, centred, with a
     * black border and a light green fill.
     */
    private void writeHeaders(final WritableSheet sheet) {

        WritableFont headerFont = new WritableFont(WritableFont.TAHOMA, 11, WritableFont.BOLD);
        WritableCellFormat headerFormat = new WritableCellFormat(headerFont);

        try {

            // Border
            headerFormat.setBorder(Border.ALL, BorderLineStyle.THIN, Colour.BLACK);
            headerFormat.setAlignment(Alignment.CENTRE);
            headerFormat.setBackground(Colour.LIGHT_GREEN);

            //Column, row, cell,
            for (int i = 0; i < this.listHeaders.size(); i++){
                sheet.addCell(new Label(i, 4, this.listHeaders.get(i), headerFormat));
            }
        } catch (WriteException e){
            FirebaseCrashlytics.getInstance().recordException(e);
            Log.e(TAG, "Error: "+ e.getMessage());
        }
    }


    /**
     * Returns the country ISO code of the mobile network the device is registered on, so the
     * result depends on network state rather than on app settings.
     */
    private String getIsoCode() {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getNetworkCountryIso();
    }


    /**
     * Looks up the project whose key DatabaseRepeatProcess reports as selected and returns its
     * name, or an empty string when no such project exists.
     */
    private String getProjectName() {
        final EntityProject account = this.room.DaoProject().get(this.databaseRepeatProcess.getSelectedProjectPk());
        if (account != null) return account.getProjectName();
        return "";
    }

}
