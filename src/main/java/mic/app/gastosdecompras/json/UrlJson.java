/*
 * Holds two fixed server address constants as public static strings.
 */
package mic.app.gastosdecompras.json;

public class UrlJson {

    public static final String url = "https://backend.example/release/JSON/";
    public static final String url_backup = "https://backend.example/release/backups/json_backup.php";

}
