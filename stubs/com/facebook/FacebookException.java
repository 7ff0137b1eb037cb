// Stand-in for Facebook sign-in (a sign-in service on servers this machine cannot reach): signs in the account named by the system properties facebook.id, facebook.name and facebook.email.
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
