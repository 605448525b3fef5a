/*
 * Holds the string keys shared by the server code: JSON field names for the request envelope, the
 * token's shared-preferences key, operation and table labels, and service names.
 */
package mic.app.gastosdecompras.server

class Constants {

    companion object {
        /**
         * RequestManager.headers() reads the stored token from shared preferences under this key.
         */
        val KEY_TOKEN = "key_token"
        val AUTH_PARAMS = "auth_params"
        val USER_ID = "id"
        val DATA = "data"
        val DATA_USER = "data_user"
        val SERVICE_REQUEST = "service"
        val USER = "user"
        val SUBSCRIPTION = "subscription"
        val PREFERENCE = "preference"
        val SUB_USER = "sub_user"
        val INSERT = "insert"
        val UPDATE = "update"
        val DELETE = "delete"
        val TABLE = "table"
        val VALUES = "values"
        val DEVICE = "device"

        val DRIVE = "google drive"
        val DROPBOX = "dropbox"
        val GMAIL = "gmail"
    }
}
