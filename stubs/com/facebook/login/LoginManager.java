// Stand-in for Facebook sign-in (a sign-in service on servers this machine cannot reach): signs in the account named by the system properties facebook.id, facebook.name and facebook.email.
package com.facebook.login;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

public class LoginManager {
    private static final LoginManager instance = new LoginManager();

    public static LoginManager getInstance() {
        return instance;
    }

    /** Signs in the account the system properties name, or cancels when none is named. */
    public void logIn(FacebookCallback<LoginResult> callback) {
        String id = System.getProperty("facebook.id");
        if (id == null) {
            callback.onCancel();
            return;
        }
        AccessToken token = new AccessToken(id);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token));
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
