// Stand-in for Facebook sign-in (a sign-in service on servers this machine cannot reach): signs in the account named by the system properties facebook.id, facebook.name and facebook.email.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "me" request answers the signed-in account with the fields asked for, or a null object
 * when the token is not that account's.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = me();
            callback.onCompleted(me, new GraphResponse(me));
        });
    }

    private JSONObject me() {
        String id = System.getProperty("facebook.id");
        if (id == null || accessToken == null || !accessToken.getToken().equals(new AccessToken(id).getToken())) {
            return null;
        }
        try {
            JSONObject account = new JSONObject()
                    .put("id", id)
                    .put("name", System.getProperty("facebook.name", ""))
                    .put("email", System.getProperty("facebook.email", ""));
            String fields = parameters.getString("fields");
            if (fields == null) return account;
            JSONObject answer = new JSONObject();
            for (String field : fields.split(",")) {
                if (account.has(field.trim())) answer.put(field.trim(), account.get(field.trim()));
            }
            return answer;
        } catch (JSONException e) {
            return null;
        }
    }
}
