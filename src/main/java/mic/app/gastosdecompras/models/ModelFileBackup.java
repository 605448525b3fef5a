/*
 * Describes a backup file taken from one of several sources. It is either a local File, whose name
 * and last-modified date and time are read at construction, or a name, date, format and identifier
 * passed in directly. Each constructor fills its own subset of fields and leaves the rest null.
 */
package mic.app.gastosdecompras.models;

import java.io.File;
import java.sql.Date;
import java.sql.Time;

public class ModelFileBackup {
    private File file;
    private String appCreated;
    private String dateCreated;
    private String fileDate;
    private String fileFormat;
    private String fileId;
    private String fileName;
    private String fileTime;
    private String idBackup;

    /**
     * java.sql.Date and Time render the last-modified instant as year-month-day and
     * hours:minutes:seconds in the default time zone. A file that does not exist reports 0, the
     * epoch.
     */
    public ModelFileBackup(File file, String fileFormat) {
        Date date = new Date(file.lastModified());
        Time time = new Time(file.lastModified());

        this.file = file;
        this.fileName = file.getName();
        this.fileDate = date.toString();
        this.fileTime = time.toString();
        this.fileFormat = fileFormat;
    }

    /**
     * The integer identifier is kept as its decimal string, so getIdBackup returns a String
     * whichever constructor ran. fileTime is set to empty rather than left null.
     */
    public ModelFileBackup(String fileName, String fileDate, String fileFormat, int idBackup) {
        this.fileName = fileName;
        this.fileDate = fileDate;
        this.fileTime = "";
        this.fileFormat = fileFormat;
        this.idBackup = String.valueOf(idBackup);
    }

    /**
     * Like the previous constructor, but the identifier goes to fileId instead of idBackup.
     */
    public ModelFileBackup(String fileName, String fileDate, String fileFormat, String fileId) {
        this.fileName = fileName;
        this.fileDate = fileDate;
        this.fileTime = "";
        this.fileFormat = fileFormat;
        this.fileId = fileId;
    }

    /**
     * Fills only the backup's id, creation date and creating app; all file fields stay null.
     */
    public ModelFileBackup(String idBackup, String dateCreated, String appCreated) {
        this.idBackup = idBackup;
        this.dateCreated = dateCreated;
        this.appCreated = appCreated;
    }

    /**
     * Only the name and id are set; fileTime stays null here, unlike the other name-based
     * constructors.
     */
    public ModelFileBackup(String fileName, String idBackup) {
        this.idBackup = idBackup;
        this.fileName = fileName;
    }

    public String getAppCreated() {
        return appCreated;
    }

    public String getDateCreated() {
        return dateCreated;
    }

    public File getFile() {
        return file;
    }

    public String getFileDate() {
        return fileDate;
    }

    public String getFileFormat() {
        return fileFormat;
    }

    public String getFileId() {
        return fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileTime() {
        return fileTime;
    }

    public String getIdBackup() {
        return idBackup;
    }
}
