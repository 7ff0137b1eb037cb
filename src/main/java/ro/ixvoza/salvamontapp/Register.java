/*
 * Account creation screen that collects email, phone number, username and password and posts them,
 * with a fixed device value of "android", to Config.registerUrl. callRegisterWS shows a progress
 * dialog and queues the request on the shared Volley queue under cancelObj; doRegister dismisses
 * the dialog and parses the reply. On err "0" a localized info message is shown and the user stays
 * on this screen; any other err shows the server's message, and a network error or an unreadable
 * reply shows a generic one. A caller may prefill the email through the "email" argument.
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

public class Register extends Fragment {

    /**
     * Cast from the host activity in onCreate, so the fragment must be hosted by Main; used as
     * Context and for navigateTo.
     */
    Main act;
    private static final String TAG = "Register";

    /**
     * Read again inside getParams when Volley builds the body, not at the moment the button is
     * tapped.
     */
    EditText registerEmail, registerPhoneNumber, registerUsername, registerPassword;
    ProgressDialog dialog = null;

    // Tag used to cancel the request
    private final Object cancelObj = new Object();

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

        View v = inflater.inflate(R.layout.activity_register, container, false);

        // With the empty default, the email field keeps its layout content when no "email"
        // argument is given.
        String email = "";

        try {

            if (getArguments() != null)
                email = getArguments().getString("email");

        } catch (Exception e) {
            e.printStackTrace();
        }

        registerEmail = v.findViewById(R.id.registerEmail);
        registerPhoneNumber = v.findViewById(R.id.registerPhoneNumber);
        registerUsername = v.findViewById(R.id.registerUsername);
        registerPassword = v.findViewById(R.id.registerPassword);

        // Only a non-empty argument overwrites the field.
        if (!email.equals(""))
            registerEmail.setText(email);

        v.findViewById(R.id.btnRegister).setOnClickListener(v3 -> callRegisterWS());

        // Goes back to Login without registering.
        v.findViewById(R.id.detectLocationContainer).setOnClickListener(v2 -> {

            UtilsHelper.hideKeyboard(act);
            Login fragment = new Login();
            act.navigateTo(fragment);
        });

        return v;
    }

    public void callRegisterWS() {

        try {

            // Dismissed in doRegister, or in onDestroy if the screen goes away first.
            dialog = ProgressDialog.show(act, "", "Verificare user...", true);
            // Both outcomes go to doRegister; a network error passes null, which fails JSON
            // parsing there and shows the generic error.
            StringRequest regRequest = new StringRequest(Request.Method.POST, Config.registerUrl,
                    this::doRegister, error -> doRegister(null)) {

                @Override
                protected Map<String, String> getParams() {

                    Map<String, String> param = new HashMap<>();
                    // Every value is trimmed, the password included, so leading or trailing spaces
                    // typed by the user are never sent.
                    param.put("registerEmail", registerEmail.getText().toString().trim());
                    param.put("registerPassword", registerPassword.getText().toString().trim());
                    param.put("registerPhoneNumber", registerPhoneNumber.getText().toString().trim());
                    param.put("registerUsername", registerUsername.getText().toString().trim());
                    // Constant platform marker, sent whatever the user typed.
                    param.put("device", "android");

                    return param;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };

            regRequest.setShouldCache(false);
            // 50 s timeout and zero retries: one attempt, then the error path.
            regRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 0, 0.25f));
            regRequest.setTag(cancelObj);
            VolleySingleton.getInstance(act).addToRequestQueue(regRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    void doRegister(String response) {

        try {

            Log.i(TAG,"doRegister");
            Log.i(TAG,"|" + response + "|");
            dialog.dismiss();

            try {

                JSONObject jsonObject = new JSONObject(response);

                // Success needs the "err" value to read "0" as text; any other value is handled as
                // a server-side refusal.
                if (jsonObject.get("err").toString().equals("0")) {

                    UtilsHelper.hideKeyboard(act);
                    // Unlike recovery, success navigates nowhere; the user remains on this form
                    // after the info message.
                    DialogHelper.infoMessage(act, getString(R.string.register_success_msg));
                }else
                    DialogHelper.errorMessage(act, jsonObject.get("message").toString());

            } catch (Exception e) {

                // Reached for an unparseable or null reply, or for a missing "err" or "message"
                // key.
                DialogHelper.errorMessage(act, "Eroare");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
