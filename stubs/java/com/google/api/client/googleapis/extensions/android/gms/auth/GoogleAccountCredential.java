// Stand-in for google-api-client-android's GoogleAccountCredential (that library is left out of the build): the
// real one asks Google Play services (GoogleAuthUtil) for the account's OAuth token, which can't run here. This one
// sends a token naming the selected account and scope, which the Drive stand-in (stubs/server/DriveServer) accepts.
package com.google.api.client.googleapis.extensions.android.gms.auth;

import android.accounts.Account;
import android.content.Context;

import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestInitializer;

import java.util.Collection;

public class GoogleAccountCredential implements HttpRequestInitializer {

    private final String scope;
    private Account selectedAccount;

    private GoogleAccountCredential(Context context, String scope) {
        this.scope = scope;
    }

    public static GoogleAccountCredential usingOAuth2(Context context, Collection<String> scopes) {
        return new GoogleAccountCredential(context, "oauth2:" + String.join(" ", scopes));
    }

    public final GoogleAccountCredential setSelectedAccount(Account selectedAccount) {
        this.selectedAccount = selectedAccount;
        return this;
    }

    @Override
    public void initialize(HttpRequest request) {
        request.setInterceptor(r -> r.getHeaders().setAuthorization("Bearer stand-in." + selectedAccount.name + "." + scope.hashCode()));
    }
}
