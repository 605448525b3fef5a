/*
 * Forwards the timeouts and exceptions of a device delete request to RequestDevice's static delete
 * handlers, passing the stored request object; it takes no response listener or completion
 * callback.
 */
package app.callback;

import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.server.apiV2.RequestDevice;

public final class DeviceErrorHandler implements Services.OnTimeOut, Services.OnException {

    public final RequestDevice device;

    public DeviceErrorHandler(final RequestDevice device) {
        this.device = device;
    }

    @Override
    public void onTimeOut(final String message) {
        RequestDevice.onDeleteTimeout(this.device, message);
    }

    @Override
    public void onException(final Exception ex) {
        RequestDevice.onDeleteError(this.device, ex);
    }
}
