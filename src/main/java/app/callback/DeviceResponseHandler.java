/*
 * Turns the three outcomes of a device insert request (response, timeout, exception) into calls on
 * RequestDevice's static insert handlers, each given the stored request and the completion
 * callback. There is no mode, so every event goes to the insert path.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestDevice;

import org.json.JSONObject;

public final class DeviceResponseHandler implements Services.OnResponse, Services.OnTimeOut, Services.OnException {

    public final Services.OnFinishHasError callback;
    public final RequestDevice device;

    /**
     * The two constructors differ only in parameter order and produce identical handlers.
     */
    public DeviceResponseHandler(final Services.OnFinishHasError callback,
                                 final RequestDevice device) {
        this.callback = callback;
        this.device = device;
    }

    public DeviceResponseHandler(final RequestDevice device,
                                 final Services.OnFinishHasError callback) {
        this.device = device;
        this.callback = callback;
    }

    @Override
    public void onResponse(final JSONObject object, final boolean resultServer, final String message) {
        RequestDevice.onInsertResponse(this.device, this.callback, object, resultServer, message);
    }

    @Override
    public void onTimeOut(final String message) {
        RequestDevice.onInsertTimeout(this.callback, this.device, message);
    }

    @Override
    public void onException(final Exception ex) {
        RequestDevice.onInsertError(this.callback, this.device, ex);
    }
}
