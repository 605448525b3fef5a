/*
 * Sends device delete and create calls to the server through RequestManager and routes each
 * outcome to a companion handler. The lambdas pass this instance into static handlers, which use
 * with(request) to reach the private TAG and room fields. A delete reply removes the entity from
 * the local Room device table. A create reply is parsed and logged, then reported to the caller's
 * OnFinishHasError listener. Delete timeouts and exceptions are only logged and never reach a
 * caller.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context
import android.util.Log
import mic.app.gastosdecompras.database.Room
import mic.app.gastosdecompras.database.entity.EntityDevice
import mic.app.gastosdecompras.json.Services
import mic.app.gastosdecompras.server.Constants
import mic.app.gastosdecompras.server.RequestManager
import mic.app.gastosdecompras.utils.Utilities
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Class to request the server of devices
 *
 */
class RequestDevice(val context: Context) : Services() {
    private val TAG = "REQUEST_USER"
    private val requestManager = RequestManager(context)
    private val room = Room.database(context)
    private val utilities = Utilities(context)

    /**
     * Builds the delete query from the entity's pkDevice, the URL-encoded stored email and the
     * login id under the parameter name held in Constants.USER_ID, e.g.
     * pk_device=7&email=a%40b.com&<name>=<idLogin>. The local row is deleted in the response
     * lambda whatever the success flag says, so it stays in Room only when the call times out or
     * throws.
     */
    fun requestDelete(entity: EntityDevice) {
        val pkDevice = entity.pkDevice
        val email = URLEncoder.encode(utilities.email, "UTF-8")
        val id = Constants.USER_ID
        val idLogin = utilities.idLogin()
        val parameters = "device/delete/?pk_device=$pkDevice&email=$email&$id=$idLogin"
        requestManager.deleteByUrl(parameters,
            onResponseListener = { jsonObject: JSONObject?, b: Boolean, s: String ->
                Log.i(TAG, "requestDelete: $jsonObject")
                room.DaoDevice().delete(entity)
            },
            onTimeOutListener = { onDeleteTimeout(this, it) },
            onExceptionListener = { onDeleteError(this, it) })
    }

    /**
     * Request the server to register a device
     *
     * @param entity contain all data of device for send on server
     * @param listener listener for finish the request
     */
    fun requestInsert(entity: EntityDevice, listener: OnFinishHasError) {
        val table = entity.json(false)
        requestManager.insert(table,
            route = "device/create",
            onResponseListener = { response, success, message -> onInsertResponse(this, listener, response, success, message) },
            onTimeOutListener = { onInsertTimeout(listener, this, it) },
            onExceptionListener = { onInsertError(listener, this, it) })
    }

    companion object {
        @JvmStatic
        fun onDeleteTimeout(request: RequestDevice, message: String?): Unit = with(request) {
            Log.i(TAG, "requestDelete: onTime $message")
        }

        @JvmStatic
        fun onDeleteError(request: RequestDevice, error: Exception): Unit = with(request) {
            Log.i(TAG, "requestDelete: exception ${error.message}")
        }

        @JvmStatic
        fun onInsertResponse(request: RequestDevice, listener: Services.OnFinishHasError, response: JSONObject?, success: Boolean, message: String?): Unit = with(request) {
            if (success) {
                val data = getDataObject(response)
                val device = EntityDevice(data)
                Log.i(TAG, "Search: ${device.fkUser}")
                val daoUser = room.DaoUser()
                val get = daoUser.get(device.fkUser!!)
                get?.let {
                    Log.i(TAG, "USER: $it")
                } ?: run {
                    Log.i(TAG, "Not exist user")
                }
                Log.i(TAG, "requestInsert: $device")
            }
            listener.finished(success, false, message)
        }

        @JvmStatic
        fun onInsertTimeout(listener: Services.OnFinishHasError, request: RequestDevice, message: String?): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $message onTime() ")
            Log.i(TAG, "requestLogin: onTime")
        }

        @JvmStatic
        fun onInsertError(listener: Services.OnFinishHasError, request: RequestDevice, error: Exception): Unit = with(request) {
            listener.finished(false, true, "requestUpdate: onTime $error ${error.message} ")
            Log.i(TAG, "requestLogin: exception ${error.message}")
        }
    }
}
