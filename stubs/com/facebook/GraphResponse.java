// Stand-in for Facebook sign-in (a sign-in service on servers this machine cannot reach): signs in the account named by the system properties facebook.id, facebook.name and facebook.email.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject jsonObject;

    GraphResponse(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }
}
