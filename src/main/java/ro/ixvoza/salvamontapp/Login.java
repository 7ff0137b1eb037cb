/*
 * Login screen fragment for the Main activity, offering username and password sign-in, Facebook
 * sign-in, and buttons that navigate to registration and password recovery. Each sign-in posts
 * form parameters through the shared Volley queue, and its reply handler parses JSON whose err
 * field is "0" on success, then saves the session with UserModel and calls
 * act.updateUIAfterLogin(). The Facebook path runs as a fixed chain: LoginButton callback, Graph
 * me request, server post with the Facebook token, then doFacebookLogin, with the name and email
 * carried between steps in fields. A password login for an account with an unconfirmed email
 * instead stores that email and id and offers to resend the confirmation through a second request.
 * The progress dialog field is shared by the password and resend requests: each shows it before
 * sending and its handler dismisses it.
 */
package ro.ixvoza.salvamontapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.DialogHelper;
import ro.ixvoza.salvamontapp.utils.Prefs;
import ro.ixvoza.salvamontapp.utils.UtilsHelper;
import ro.ixvoza.salvamontapp.utils.VolleySingleton;

/**
 * The host activity must be Main, since onCreate casts getActivity() to it and every handler uses
 * act for navigation, dialogs and the request queue.
 */
public class Login extends Fragment {
    Main act;
    EditText loginUsername, loginPassword;
    /**
     * Replaced by callLoginWS and callResendEmailConfirmationWS and dismissed by doLogin and
     * doResendEmailConfirmation, so a handler always closes the dialog stored last.
     */
    ProgressDialog dialog = null;

    //for fb callback manager start
    private CallbackManager callbackManager;
    private static final String PUBLIC_PROFILE = "public_profile";
    private static final String EMAIL = "email";
    private static final String TAG = "Login";

    /**
     * Filled by doLogin when the account's email is unconfirmed, and read later when the resend
     * request builds its parameters.
     */
    private String storedEmail = "";
    private String storedUserId = "";
    /**
     * Set from the Graph reply before callFacebookLoginWS runs, so doFacebookLogin can save them
     * alongside the server's userId and token.
     */
    private String emailFromFB = "";
    private String nameFromFB = "";
    /**
     * One tag shared by all three requests this fragment sends, the handle that Volley's
     * cancelAll(tag) takes to drop them together.
     */
    private final Object cancelObj = new Object();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = (Main) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activity_login, container, false);

        loginUsername = view.findViewById(R.id.loginUsername);
        loginPassword = view.findViewById(R.id.loginPassword);

        Button btnReg = view.findViewById(R.id.btnReg);
        // Hides the keyboard before swapping in the registration fragment, so it does not stay
        // open over the new screen.
        btnReg.setOnClickListener(view12 -> {
            UtilsHelper.hideKeyboard(act);
            Register register = new Register();
            act.navigateTo(register);
        });

        Button btnLogin = view.findViewById(R.id.btnLogin);
        btnLogin.setOnClickListener(view1 -> callLoginWS());

        Button btnRecPass = view.findViewById(R.id.btnRecPass);
        btnRecPass.setOnClickListener(view13 -> {
            UtilsHelper.hideKeyboard(act);
            RecoverPassword recoverPassword = new RecoverPassword();
            act.navigateTo(recoverPassword);
        });

        //for fb register start
        try {
            // Facebook login results arrive through onActivityResult, and the callbackManager
            // created here is what that override forwards them to.
            callbackManager = CallbackManager.Factory.create();
            LoginButton loginButton = view.findViewById(R.id.login_button);

            loginButton.setPermissions(Arrays.asList(PUBLIC_PROFILE, EMAIL));
            // Binding the button to this fragment makes the Facebook login result come back
            // through this fragment's onActivityResult.
            loginButton.setFragment(this);
            loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                @Override
                public void onSuccess(LoginResult loginResult) {
                    Log.i("Login", "loginButton.registerCallback.onSuccess");
                    AccessToken accessToken = loginResult.getAccessToken();
                    Log.i("Login", accessToken.getUserId());
                    // On success the access token is passed on to fetch the user's profile before
                    // the server is contacted.
                    callFacebookMeRequest(accessToken);
                }

                @Override
                public void onCancel() {
                    Log.i("Login", "loginButton.registerCallback.onCancel");
                }

                @Override
                public void onError(FacebookException exception) {
                    Log.i("Login", "loginButton.registerCallback.onError");
                    Log.e("Login", exception.toString());
                }
            });
        } catch (Exception e) {
            // A setup failure is only printed, and password login and the other buttons, wired
            // above, keep working.
            e.printStackTrace();
        }
        //for fb register end

        return view;
    }


    //for fb register start
    private void callFacebookMeRequest(final AccessToken accessToken) {
        // Only a non-null Graph object continues to the server login, so a failed profile request
        // ends the Facebook flow with a single log line.
        try {
            GraphRequest request = GraphRequest.newMeRequest(accessToken, (@Nullable JSONObject object, GraphResponse response) -> {
                    if (object == null){
                        Log.i("Login", "object is null");
                    } else {
                        String id = object.optString("id");
                        // If the reply carries no email, optString leaves emailFromFB as an empty
                        // string, which is then saved as is.
                        emailFromFB = object.optString("email");
                        nameFromFB = object.optString("name");
                        Log.i("Login", "id = " + id);
                        Log.i("Login", "email = " + emailFromFB);
                        Log.i("Login", "name = " + nameFromFB);
                        // Sends the Facebook access token string, not the Graph id; the server
                        // receives it as fbToken.
                        callFacebookLoginWS(accessToken.getToken());
                    }
            });
            Bundle parameters = new Bundle();
            // Restricts the Graph reply to the three fields read in the callback.
            parameters.putString("fields", "id, email, name");
            request.setParameters(parameters);
            request.executeAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Any Volley error is routed to doFacebookLogin as null, which fails to parse and shows the
     * generic error; no progress dialog is shown for this request.
     */
    public void callFacebookLoginWS(String token){
        try {
            StringRequest strReq = new StringRequest(
                    Request.Method.POST, Config.facebookUrl,
                    this::doFacebookLogin,
                    (@NonNull VolleyError error) -> doFacebookLogin(null)
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("fbToken", token);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };

            strReq.setShouldCache(false);
            // 30000*5/3 is exact integer arithmetic giving a 50000 ms timeout, and with 0 retries
            // the 0.25 backoff multiplier never applies.
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000*5/3, 0, 0.25F));
            strReq.setTag(cancelObj);

            VolleySingleton.getInstance(act).addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the session and switches the UI only when the reply parses with err "0"; an error
     * reply shows the server's message, and no reply or one that does not parse shows "Eroare".
     */
    private void doFacebookLogin(String jsonResp) {
        try {
            Log.i("Login", "doFacebookLogin");
            Log.i("Login", "|" + jsonResp + "|");

            try {
                JSONObject jsonObj = new JSONObject(jsonResp);
                Log.i("Login", jsonObj.toString(2));
                // Comparing err through toString accepts both a number and a string: 0 and "0"
                // both become "0"; a missing err field throws and lands in the "Eroare" branch.
                if (!jsonObj.get("err").toString().equals("0")) {
                    DialogHelper.errorMessage(act, jsonObj.get("message").toString());
                    return;
                }
                // Facebook supplies no phone number here, so an empty string is saved in that
                // slot; the argument order matches the one in doLogin.
                UserModel.save(act,
                               jsonObj.optString("userId"),
                        jsonObj.optString("accessToken"),
                        nameFromFB,
                               emailFromFB,
                        "");
                openSOSFragmentWithFB();
            } catch (Exception e) {
                e.printStackTrace();
                DialogHelper.errorMessage(act, "Eroare");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openSOSFragmentWithFB(){
        try {
            act.updateUIAfterLogin();
        } catch (Exception e){
            e.printStackTrace();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every activity result; without it, the FacebookCallback registered in
        // onCreateView would never run.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
    //for fb register end

    public void callLoginWS(){
        try {
            // The four-argument show creates an indeterminate, non-cancelable dialog that stays up
            // until doLogin dismisses it.
            dialog = ProgressDialog.show(act, "", "Verificare user...", true);
            // Read once when the request is built; a device id that was never stored is sent as an
            // empty string.
            final String pn_device_id = Prefs.getString(act, "pn_device_id", "");
            StringRequest strReq = new StringRequest(
                    Request.Method.POST, Config.loginUrl,
                    this::doLogin,
                    (@NonNull VolleyError error) -> doLogin(null)
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // getParams runs when Volley builds the body, so the fields are read at send
                    // time, and both are trimmed, e.g. " abc " is sent as "abc".
                    params.put("loginUsername", loginUsername.getText().toString().trim());
                    params.put("loginPassword", loginPassword.getText().toString().trim());
                    params.put("pn_device_id", pn_device_id);
                    params.put("device", "android");
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };

            strReq.setShouldCache(false);
            // Same 50000 ms single-attempt policy as the Facebook request.
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000*5/3, 0, 0.25F));
            strReq.setTag(cancelObj);

            VolleySingleton.getInstance(act).addToRequestQueue(strReq);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void doLogin(String jsonResp) {
        try {
            Log.i("Login", "doLogin");
            Log.i("Login", "|" + jsonResp + "|");

            // Dismissed before parsing so the spinner closes on every outcome, including the null
            // reply passed by the error listener.
            dialog.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(jsonResp);
                // The server's "err" field is "0" on a successful login.
                boolean isSuccess = jsonObj.get("err").toString().equals("0");
                if (isSuccess) {
                    // Defaults to "-1" when the field is missing, so only an explicit "0" asks for
                    // confirmation; "1" or no field goes straight to the saved session.
                    String email_is_confirmed = jsonObj.optString("email_is_confirmed", "-1").trim();
                    if (email_is_confirmed.equals("0")) {
                        storedEmail = jsonObj.optString("userEmail", "").trim();
                        storedUserId = jsonObj.optString("userId", "").trim();
                        // No session is saved on this branch, so the user stays on the login form
                        // while the dialog is open.
                        showEmailConfirmationMessage();
                    } else {
                        InputMethodManager inputManager = (InputMethodManager)
                        act.getSystemService(Context.INPUT_METHOD_SERVICE);
                        // Uses the activity's decor view token, so the keyboard closes whichever
                        // field has focus before the UI switches.
                        inputManager.hideSoftInputFromWindow(act.getWindow().getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        UserModel.save(act,
                                jsonObj.optString("userId"),
                                jsonObj.optString("accessToken"),
                                jsonObj.optString("userName"),
                                jsonObj.optString("userEmail"),
                                jsonObj.optString("userPhone"));
                        act.updateUIAfterLogin();
                    }
                } else {
                    String errMessage = jsonObj.get("message").toString();
                    DialogHelper.errorMessage(act, errMessage);
                }
            } catch (Exception e) {
                // A null or malformed reply, or one missing err or message, ends here with the
                // generic message and no stack trace.
                DialogHelper.errorMessage(act, "Eroare");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The positive button starts the resend request and the negative one only closes the dialog.
     */
    private void showEmailConfirmationMessage() {
        Log.i("Login", "showEmailConfirmationMessage");
        try {
            final AlertDialog mAlertDialog = new AlertDialog.Builder(act).create();
            mAlertDialog.setTitle(act.getString(R.string.empty));
            mAlertDialog.setMessage(getString(R.string.login_unconfirmed_user_msg));
            mAlertDialog.setIcon(R.drawable.info);
            mAlertDialog.setButton(AlertDialog.BUTTON_POSITIVE, act.getString(R.string.sos_positive_btn_text), (DialogInterface dialog, int which) -> {
                    // Closes this dialog first so that only the resend progress dialog remains on
                    // screen.
                    dialog.dismiss();
                    callResendEmailConfirmationWS();
            });
            mAlertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, act.getString(R.string.sos_negative_btn_text), (DialogInterface dialog, int which) -> dialog.dismiss());
            mAlertDialog.show();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    public void callResendEmailConfirmationWS(){
        try {
            // Overwrites the shared dialog field; doResendEmailConfirmation dismisses this new
            // instance.
            dialog = ProgressDialog.show(act, "", "Verificare user...", true);
            StringRequest strReq = new StringRequest(
                    Request.Method.POST, Config.resendConfirmationUrl,
                    this::doResendEmailConfirmation,
                    (@NonNull VolleyError error) -> doResendEmailConfirmation(null)
            ){
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Uses the email and id saved by the last doLogin reply whose
                    // email_is_confirmed was "0".
                    params.put("email", storedEmail);
                    params.put("userId", storedUserId);
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };

            strReq.setShouldCache(false);
            // Same 50000 ms single-attempt policy as the login requests.
            strReq.setRetryPolicy(new DefaultRetryPolicy(30000*5/3, 0, 0.25F));
            strReq.setTag(cancelObj);

            VolleySingleton.getInstance(act).addToRequestQueue(strReq);
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void doResendEmailConfirmation(String jsonResp) {
        try {
            Log.i("Login", "doResendEmailConfirmation");
            Log.i("Login", "|" + jsonResp + "|");

            // Dismissed before parsing so a null reply from the error listener also closes the
            // spinner.
            dialog.dismiss();
            try {
                JSONObject jsonObj = new JSONObject(jsonResp);
                boolean isSuccess = jsonObj.get("err").toString().equals("0");
                // Both outcomes show the server's message, as an info dialog on success and as an
                // error dialog otherwise.
                if (isSuccess) {
                    DialogHelper.infoMessage(act, jsonObj.get("message").toString());
                } else {
                    DialogHelper.errorMessage(act, jsonObj.get("message").toString());
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A null or unparseable reply falls back to the generic "Eroare" message.
                DialogHelper.errorMessage(act, "Eroare");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
