/*
 * Hands out request helpers for different areas of the app, each constructed from the single
 * context passed to this class; nothing is cached here.
 */
package mic.app.gastosdecompras.server.apiV2

import android.content.Context

class ServerDatabase(val context: Context) {
    val TAG = "SERVER_DATABASE"

    /**
     * Like every accessor below, this builds a new instance on each call, so two calls never
     * return the same object; hold the returned value to reuse it.
     */
    fun device(): RequestDevice {
        return RequestDevice(context)
    }

    fun user(): RequestUser {
        return RequestUser(context)
    }

    fun movement(): RequestMovement {
        return RequestMovement(context)
    }

    fun project(): RequestProject {
        return RequestProject(context)
    }

    fun sync(): RequestSync {
        return RequestSync(context)
    }

    fun subscription(): RequestSubscription {
        return RequestSubscription(context)
    }

    fun subUser(): RequestSubUser {
        return RequestSubUser(context)
    }

    fun category(): RequestCategory {
        return RequestCategory(context)
    }

    fun preference(): RequestPreference {
        return RequestPreference(context)
    }
}
