// Stand-in for Facebook sign-in (a sign-in service on servers this machine cannot reach): signs in the account named by the system properties facebook.id, facebook.name and facebook.email.
package com.facebook;

import android.content.Intent;

/**
 * The stand-in's sign-in answers at once, so no activity result carries it.
 */
public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return (requestCode, resultCode, data) -> false;
        }
    }
}
