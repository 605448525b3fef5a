/*
 * Routes one Services.OnFinishHasError result to one of three handlers, chosen by the kind field.
 * The first constructor stores a RequestUser, its JSON, a position and a downstream listener, and
 * takes kind from the caller. The second constructor fixes kind at 2 and stores a fragment, a
 * sub-user and a dialog. The fields are plain Objects that finished casts back, so each kind must
 * match the constructor that filled them.
 */
package app.callback;

import android.app.Dialog;

import mic.app.gastosdecompras.fragments.FragmentSubUsers;
import mic.app.gastosdecompras.json.Services;
import mic.app.gastosdecompras.models.ModelSubuser;
import mic.app.gastosdecompras.server.apiV2.RequestUser;

import org.json.JSONObject;

public final class FinishDispatcher implements Services.OnFinishHasError {

    public final int kind;
    public final Object target;
    public final Object data;
    public final int position;
    public final Object extra;

    /**
     * Callers should pass kind 0 or 1 here, because any other value reaches the default branch,
     * whose casts expect the second constructor's types.
     */
    public FinishDispatcher(RequestUser user, JSONObject jsonUser, int position, Services.OnFinishHasError listener, int kind) {
        this.kind = kind;
        this.target = user;
        this.data = jsonUser;
        this.position = position;
        this.extra = listener;
    }

    public FinishDispatcher(FragmentSubUsers fragment, int index, ModelSubuser subuser, Dialog dialog) {
        this.kind = 2;
        this.target = fragment;
        this.position = index;
        this.data = subuser;
        this.extra = dialog;
    }

    @Override
    public void finished(boolean updated, boolean has_subscription, String error) {
        // 0 selects the owner-login handler, 1 the login handler, and every other value the
        // sub-user update.
        switch (kind) {
            case 0:
                RequestUser.onLoginOwnerSubscriptionSaved(
                        (RequestUser) target, (JSONObject) data, position,
                        (Services.OnFinishHasError) extra, updated, has_subscription, error);
                break;
            case 1:
                RequestUser.onLoginSubscriptionSaved(
                        (RequestUser) target, (JSONObject) data, position,
                        (Services.OnFinishHasError) extra, updated, has_subscription, error);
                break;
            default:
                ((FragmentSubUsers) target).onUpdateSubUserDone(
                        position, (ModelSubuser) data,
                        (Dialog) extra, updated, has_subscription, error);
                break;
        }
    }
}
