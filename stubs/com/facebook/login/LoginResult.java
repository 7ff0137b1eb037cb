// Stand-in for Facebook sign-in (a sign-in service on servers this machine cannot reach): signs in the account named by the system properties facebook.id, facebook.name and facebook.email.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {
    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
