/*
 * Lets a user ask the server for a password recovery code by email. The send button shows a
 * blocking progress dialog and posts the trimmed email to Config.recoverUrl through the shared
 * Volley queue, and doRecover handles both the reply and any network error. On err "0" it passes a
 * ResetPassword screen, carrying the same email under "recoverEmail", to
 * DialogHelper.successMessage; otherwise the server's message or a generic one is shown. The
 * request is tagged with cancelObj so that onDestroy can drop it.
 */
package ro.ixvoza.salvamontapp;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.DialogHelper;
import ro.ixvoza.salvamontapp.utils.UtilsHelper;
import ro.ixvoza.salvamontapp.utils.VolleySingleton;

public class RecoverPassword extends Fragment {

    /**
     * Set in onCreate by casting the host activity, so this fragment works only inside Main; it
     * serves both as the Context and for navigateTo.
     */
    Main act;

    private final static String TAG = "Recover";
    /**
     * Null until the first send; set when a request starts and dismissed by doRecover or
     * onDestroy.
     */
    ProgressDialog dialog = null;
    // Tag used to cancel the request
    private final Object cancelObj = new Object();

    EditText emailRecoverPassword;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (Main) getActivity();
    }

    @Override
    public void onDestroy() {
        // A reply that comes after the screen is gone is dropped, with its progress dialog.
        VolleySingleton.getInstance(act).cancelPendingRequests(cancelObj);
        if (dialog != null) dialog.dismiss();
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.activity_recover_password, container, false);
        emailRecoverPassword = v.findViewById(R.id.emailRecoverPassword);

        v.findViewById(R.id.btnSend).setOnClickListener(v2 -> callRecoverWS());

        // Returns to the Login screen without sending anything.
        v.findViewById(R.id.detectLocationContainer).setOnClickListener(v3 -> {

            UtilsHelper.hideKeyboard(getActivity());
            Login fragment = new Login();
            act.navigateTo(fragment);
        });

        return v;
    }

    private void callRecoverWS() {

        try {

            // Shown before the request is queued so that doRecover has a dialog to dismiss.
            dialog = ProgressDialog.show(act, "", "Verificare adresa de email...", true);
            // Success and error both go to doRecover; an error passes null, which cannot be parsed
            // as JSON there and so yields the generic error message.
            StringRequest recRequest = new StringRequest(Request.Method.POST, Config.recoverUrl,
                    this::doRecover, error -> doRecover(null)) {

                @Override
                protected Map<String, String> getParams() {

                    // Volley form-encodes this map as the POST body when it sends the request, so
                    // it takes the field's text at that moment.
                    Map<String, String> param = new HashMap<>();
                    param.put("recoverEmail", emailRecoverPassword.getText().toString().trim());
                    return param;
                }

                @Override
                public Map<String, String> getHeaders() {
                    // No headers beyond Volley's defaults.
                    return new HashMap<>();
                }
            };

            recRequest.setShouldCache(false);
            // 50 s timeout with zero retries, so the 0.25 backoff multiplier never applies; a slow
            // server gives one error callback, not a resend.
            recRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 0.25f));
            recRequest.setTag(cancelObj);
            VolleySingleton.getInstance(act).addToRequestQueue(recRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void doRecover(String response) {

        try {

            Log.i(TAG,"doRecover");
            Log.i(TAG,"|" + response + "|");
            dialog.dismiss();

            try {

                // The reply must be a JSON object; a missing "err" or "message" key throws and
                // falls through to the generic message below.
                JSONObject jsonObject = new JSONObject(response);

                if (jsonObject.get("err").toString().equals("0")) {

                    UtilsHelper.hideKeyboard(act);
                    Bundle params = new Bundle();
                    // The reset screen needs the same email because it posts it alongside the
                    // code.
                    params.putString("recoverEmail", emailRecoverPassword.getText().toString().trim());

                    ResetPassword fragment = new ResetPassword();
                    fragment.setArguments(params);

                    DialogHelper.successMessage(act, jsonObject.get("message").toString(), fragment);
                } else
                    DialogHelper.errorMessage(act, jsonObject.get("message").toString());

            } catch (Exception e) {

                DialogHelper.errorMessage(act, "Eroare");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
