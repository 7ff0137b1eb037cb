/*
 * Final step of password recovery: the user enters the emailed code and a new password twice, and
 * the screen posts the code, the password and the email handed over in the "recoverEmail" argument
 * to Config.resetUrl. Input is checked locally before any request, and a tap shows at most one
 * validation message. The reply is handled like on the other account screens: err "0" passes a
 * Login screen to DialogHelper.successMessage with the server's message, other values show that
 * message, and network or parse failures show a generic error.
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

public class ResetPassword extends Fragment {

    Main act;
    private final static String TAG = "Reset";
    ProgressDialog dialog = null;
    // Tag used to cancel the request
    private final Object cancelObj = new Object();

    /**
     * Taken from the arguments in onCreate, as RecoverPassword fills them on success; stays null
     * when the screen is opened without arguments.
     */
    String resetEmail;
    /**
     * code holds the emailed code; pass and pass1 hold the new password and its confirmation.
     */
    EditText code, pass, pass1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (Main) getActivity();

        if (getArguments() != null)
            resetEmail = getArguments().getString("recoverEmail");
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

        View v = inflater.inflate(R.layout.activity_reset_password, container, false);
        code = v.findViewById(R.id.code);
        pass = v.findViewById(R.id.pass);
        pass1 = v.findViewById(R.id.pass1);

        v.findViewById(R.id.btnResetPass).setOnClickListener(v2 -> {

            UtilsHelper.hideKeyboard(getActivity());
            // Checks run in order (code, password, confirmation), and hasError stops later checks
            // once one message is shown.
            boolean hasError = false;

            // matches("") is true only for an empty string, so after trimming a whitespace-only
            // entry counts as empty.
            if (code.getText().toString().trim().matches("")) {

                DialogHelper.errorMessage(act, "Introduceti codul primit pe email");
                hasError = true;
            }

            if (!hasError && pass.getText().toString().trim().matches("")) {

                DialogHelper.errorMessage(act, "Introduceti parola");
                hasError = true;
            }

            // Compares trimmed texts: code "1234", pass "abc " and pass1 "abc" pass every check
            // and call callResetWS, while a mismatch shows a message and sends nothing.
            if (!hasError && !pass.getText().toString().trim().equals(pass1.getText().toString().trim()))
                DialogHelper.errorMessage(act, "Va rugam confirmati parola");
            else if (!hasError)
                callResetWS();
        });

        // Goes back to the recovery screen, where a new code can be requested.
        v.findViewById(R.id.detectLocationContainer).setOnClickListener(v3 -> {

            UtilsHelper.hideKeyboard(getActivity());
            RecoverPassword fragment = new RecoverPassword();
            act.navigateTo(fragment);
        });

        return v;
    }

    private void callResetWS() {

        try {

            // Dismissed by doReset or by onDestroy.
            dialog = ProgressDialog.show(act, "", "Verificare adresa de email...", true);
            StringRequest resetRequest = new StringRequest(Request.Method.POST, Config.resetUrl,
                    this::doReset, error -> doReset(null)) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> param = new HashMap<>();
                    // The email cannot be edited on this screen; it comes only from the arguments.
                    param.put("resetEmail", resetEmail);
                    param.put("resetCode", code.getText().toString().trim());
                    // Sent trimmed, the same form that was compared with the confirmation above.
                    param.put("resetPass", pass.getText().toString().trim());

                    return param;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };

            resetRequest.setShouldCache(false);
            // 50 s timeout and zero retries, so a failure reaches doReset(null) once.
            resetRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 0.25f));
            resetRequest.setTag(cancelObj);
            VolleySingleton.getInstance(act).addToRequestQueue(resetRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void doReset(String response) {

        try {

            Log.i(TAG,"doReset");
            Log.i(TAG,"|" + response + "|");
            dialog.dismiss();

            try {

                JSONObject jsonObject = new JSONObject(response);

                // Only an "err" value whose text is "0" counts as success.
                if (jsonObject.get("err").toString().equals("0")) {

                    UtilsHelper.hideKeyboard(act);
                    // After a successful reset, Login is given to the success dialog as the next
                    // screen.
                    Login fragment = new Login();
                    DialogHelper.successMessage(act, jsonObject.get("message").toString(), fragment);
                }
                else
                    DialogHelper.errorMessage(act, jsonObject.get("message").toString());

            } catch (Exception e) {

                // Covers a null reply from the error path, non-JSON text and missing keys.
                DialogHelper.errorMessage(act, "Eroare");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
