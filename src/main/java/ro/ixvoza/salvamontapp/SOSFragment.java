/*
 * Emergency screen that keeps the device's last known location in CommonUtilities.CURRENT_LOCATION
 * and, when the call button is pressed, reports an SOS event to Config.trackingUrl before phoning
 * Config.sosCallNumber. Location is fetched from the fused provider once the view exists and again
 * after a location-permission grant, with delayed retries on the main-thread handler while the
 * provider has none. Calling goes through initCall: with CALL_PHONE it starts the tracking request
 * on a worker thread and places the call 500 ms later; without it, the permission launcher either
 * re-enters initCall or falls back to the dialer. The layout switches between a
 * location-permission prompt and a tracking button, and is re-checked on every resume after the
 * first.
 */
package ro.ixvoza.salvamontapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.utils.CommonUtilities;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.VolleySingleton;

public class SOSFragment extends Fragment {

    /**
     * Plain FragmentActivity; it is cast to Main only for logout.
     */
    FragmentActivity act;
    private static final String TAG = "SOSFragment";
    View rootView;
    /**
     * Raw EXTRA_LEVEL value read once in onCreateView; it is sent as is, not divided by the
     * battery scale.
     */
    int batteryLevel = 0;
    /**
     * Lets onResume skip the first resume, whose layout onCreateView has just set.
     */
    boolean isFirstResume = true;
    /**
     * Counts location retries; it is never reset, so the fragment makes at most 10 retries over
     * its lifetime.
     */
    int updateCurrentLocationCallsNo = 0;
    private FusedLocationProviderClient fusedLocationClient;
    /**
     * Main-looper handler that runs both the location retries and the delayed call or dial.
     */
    final Handler hdl = new Handler(Looper.getMainLooper());

    // Single instance so the pending location retries can be removed again
    private final Runnable updateLocationRunnable = this::updateCurrentLocation;

    // Tag used to cancel the request
    private final Object cancelObj = new Object();

    /**
     * A grant takes initCall's path, SOS event then call. If CALL_PHONE is refused, the screen
     * falls back to ACTION_DIAL, which needs no permission and leaves the final tap to the user.
     */
    private final ActivityResultLauncher<String> callPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {

                if (isGranted)
                    initCall();
                else
                    initDial();
            });

    /**
     * Registered in a field initializer, like the call launcher, because the activity-result API
     * requires registration before the fragment is started. A grant confirms it to the user and
     * starts a location fetch; a refusal explains why and offers the settings page.
     */
    private final ActivityResultLauncher<String> locationPermissionResult = registerForActivityResult(new ActivityResultContracts.RequestPermission(),
            isGranted -> {

                if (isGranted) {
                    showLocationPermissionGrantedMsg();
                    updateCurrentLocation();
                }
                else
                    showLocationPermissionNotGrantedMsg();
            });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        act = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        Log.d(TAG, "onCreateView");

        View v = inflater.inflate(R.layout.activity_sos, container, false);

        try {

            // Asks for fine location; the result goes to locationPermissionResult.
            v.findViewById(R.id.btnDisabledLocationOn).setOnClickListener(v2 -> locationPermissionResult.launch(Manifest.permission.ACCESS_FINE_LOCATION));

            v.findViewById(R.id.btnStartTracking).setOnClickListener(v2 -> showTrackingActivity());

            v.findViewById(R.id.btnCallSalvamont).setOnClickListener(v2 -> initCall());
            // Must be set before showLayoutBasedOnEnabledPermissions below, which does nothing
            // while rootView is null.
            rootView = v;
            // Created before updateCurrentLocation, which uses it.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(act);
            // The battery level is taken only here, so an SOS event reports the level from when
            // the view was created.
            getBatteryLevel();
            showLayoutBasedOnEnabledPermissions();
            updateCurrentLocation();

            EditText phoneNumber = v.findViewById(R.id.phoneNumber);
            // Prefilled with the stored number, which is also sent with each SOS event.
            phoneNumber.setText(UserModel.getUserPhone(act));

            v.findViewById(R.id.btnPhoneNumber).setOnClickListener(v2 -> {

                String number = phoneNumber.getText().toString().trim();

                // Only 9 to 20 characters after trimming are stored: a 10-character number is
                // saved, while a 5-character one is ignored with no message.
                if ((number.length() >= 9) && (number.length() <= 20))
                    UserModel.setUserPhone(act, number);
            });

            // Assumes the host is Main, as the cast requires.
            v.findViewById(R.id.btnLogout).setOnClickListener(v2 -> ((Main) act).logout());
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onCreateView already chose the layout; later resumes re-check it because the permission
        // may have changed in the settings page.
        if (isFirstResume) {
            isFirstResume = false;
        }
        else {
            showLayoutBasedOnEnabledPermissions();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops pending location retries; nothing here posts them again on resume.
        hdl.removeCallbacks(updateLocationRunnable);
    }

    private void initCall() {
        try {
            // Without CALL_PHONE the launcher asks for it, and on a grant its callback calls
            // initCall again, which then passes this check.
            if (ContextCompat.checkSelfPermission(act, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
                // The tracking thread starts first and the call is posted 500 ms later on the main
                // handler; nothing waits for the tracking reply.
                doUserTracking();
                hdl.postDelayed(this::call, 500);
            }
            else {
                callPermissionResult.launch(Manifest.permission.CALL_PHONE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void call() {
        try {
            Log.d(TAG, "call();");
            // ACTION_CALL places the call at once and is reached only after CALL_PHONE is granted.
            Intent callSalvamont = new Intent(Intent.ACTION_CALL);
            callSalvamont.setData(Uri.parse("tel:" + Config.sosCallNumber));
            startActivity(callSalvamont);
        }
        catch (ActivityNotFoundException activityException) {
            activityException.printStackTrace();
        }
    }

    private void initDial() {
        try {
            doUserTracking();
            hdl.postDelayed(this::dial, 500);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dial() {
        try {
            Log.d(TAG, "dial();");
            // ACTION_DIAL only opens the dialer with the number filled in; the user presses call.
            Intent callSalvamont = new Intent(Intent.ACTION_DIAL);
            callSalvamont.setData(Uri.parse("tel:" + Config.sosCallNumber));
            startActivity(callSalvamont);
        }
        catch (ActivityNotFoundException activityException) {
            activityException.printStackTrace();
        }
    }

    private void doUserTracking() {
        try {
            // The worker only builds and enqueues the request; Volley does the network work and
            // delivers the callbacks itself.
            final Thread thread = new Thread(this::callTrackingWS);
            thread.start();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void callTrackingWS() {
        try {
            Location location = CommonUtilities.CURRENT_LOCATION;
            // With no location known yet, no SOS event is sent at all, although the call or dial
            // still goes ahead.
            if (location == null) {
                return;
            }
            final String latitude = "" + location.getLatitude();
            final String longitude = "" + location.getLongitude();
            // The cast drops the fraction: an altitude of 1234.7 m is sent as "1234".
            final String altitude = "" + (int) location.getAltitude();
            // The provider name of the fix is sent as the connection type.
            final String connectionType = "" + location.getProvider();
            Log.d(TAG, "callTrackingWS");
            Log.d(TAG, latitude);
            Log.d(TAG, longitude);
            Log.d(TAG, altitude);
            Log.d(TAG, connectionType);

            // One timestamp serves as both start_date and end_date, since the event is a single
            // moment.
            final String now = getNowDate();

            StringRequest trackingRequest = new StringRequest(Request.Method.POST, Config.trackingUrl, this::doTracking, (VolleyError error) -> {
                // handle error response
                doTracking(null);
            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    // Read when Volley builds the body, so the user id, phone number and battery
                    // level are those at send time.
                    params.put("user_id", UserModel.getUserId(act.getApplicationContext()));
                    params.put("thread_id", "0");
                    params.put("title", "SOS call");
                    params.put("start_date", now);
                    params.put("end_date", now);
                    params.put("finished", "");
                    params.put("event_type", "sos_call");
                    params.put("latitude", latitude);
                    params.put("longitude", longitude);
                    params.put("altitude", altitude);
                    params.put("connection_type", connectionType);
                    params.put("battery_level", "" + batteryLevel);
                    params.put("phone_number", UserModel.getUserPhone(act));

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };

            trackingRequest.setShouldCache(false);
            // One retry: Volley grows the timeout by the multiplier, so the second attempt waits
            // 50000 + 12500 = 62500 ms.
            trackingRequest.setRetryPolicy(new DefaultRetryPolicy(50000, 1, 0.25f));
            // Set the tag on the request
            trackingRequest.setTag(cancelObj);
            // Add the request to the RequestQueue
            VolleySingleton.getInstance(act).addToRequestQueue(trackingRequest);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doTracking(String response) {

        try {
            // The reply is only logged; a network error arrives here as null and logs "|null|".
            Log.i(TAG, "doTracking");
            Log.i(TAG, "|" + response + "|");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void getBatteryLevel() {
        // A null receiver registers nothing and returns the last sticky ACTION_BATTERY_CHANGED
        // intent.
        Intent batteryStatus = act.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Falls back to 0 when the intent has no level extra.
        batteryLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    private void showLocationPermissionNotGrantedMsg() {

        final AlertDialog dialog = new AlertDialog.Builder(act).create();
        dialog.setTitle(act.getString(R.string.sos_location_permission_title));
        dialog.setMessage(act.getString(R.string.sos_location_permission_not_granted_msg));
        dialog.setIcon(R.drawable.info);
        // Refreshes the layout and then opens the app's settings page; onResume checks again when
        // the user returns.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, act.getString(R.string.sos_positive_btn_text), (dialogInterface, i) -> {
            dialog.dismiss();
            showLayoutBasedOnEnabledPermissions();
            openAppSettingsPage();
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, act.getString(R.string.sos_negative_btn_text), (dialogInterface, i) -> dialog.dismiss());
        dialog.show();
    }

    private void showLocationPermissionGrantedMsg() {

        final AlertDialog dialog = new AlertDialog.Builder(act).create();
        dialog.setTitle(act.getString(R.string.sos_location_permission_title));
        dialog.setMessage(act.getString(R.string.sos_location_permission_granted_msg));
        dialog.setIcon(R.drawable.info);
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, act.getString(R.string.sos_neutral_btn_text), (dialogInterface, i) -> dialog.dismiss());
        dialog.show();
    }

    private void showLayoutBasedOnEnabledPermissions() {

        try {

            if (rootView == null)
                return;

            // Only fine location decides which layout is visible.
            boolean isLocationEnabled = ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;

            if (isLocationEnabled) {
                rootView.findViewById(R.id.linLayDisabledLocation).setVisibility(View.GONE);
                rootView.findViewById(R.id.linLayStartTracking).setVisibility(View.VISIBLE);
            }
            else {
                rootView.findViewById(R.id.linLayDisabledLocation).setVisibility(View.VISIBLE);
                rootView.findViewById(R.id.linLayStartTracking).setVisibility(View.GONE);
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAppSettingsPage() {
        try {
            // The package URI targets this app's own details page in system settings.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", act.getPackageName(), null));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("MissingPermission")
    private void updateCurrentLocation() {

        Log.d(TAG, "updateCurrentLocation");

        // This check is why the lint warning is suppressed above.
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            // The success listener is scoped to the activity, so Play services drops it when the
            // activity stops; failures are only printed.
            fusedLocationClient.getLastLocation()
                    .addOnSuccessListener(act, this::onLastLocation)
                    .addOnFailureListener(Throwable::printStackTrace);
        }
        else
            Log.wtf(TAG, "updateCurrentLocation needs Manifest.permission.ACCESS_FINE_LOCATION == PackageManager.PERMISSION_GRANTED");
    }

    /**
     * Handles the last known location returned by the FusedLocationProviderClient,
     * retrying with an increasing delay while it is null.
     *
     * @param lo the last known Location, or null
     */
    private void onLastLocation(Location lo) {

        Log.d(TAG, "addOnSuccessListener");
        // Got last known location. In some rare situations, this can be null.
        if (lo == null) {
            Log.d(TAG, "addOnSuccessListener lo == null and updateCurrentLocationCallsNo = " + updateCurrentLocationCallsNo);
            // Each retry waits longer: 500 ms, then 1000 ms, up to 5000 ms for the tenth, or 27.5
            // s in total; after that the location stays unset.
            if (updateCurrentLocationCallsNo < 10) {
                hdl.postDelayed(updateLocationRunnable, (++updateCurrentLocationCallsNo) * 500L);
            }
        }
        else {
            // The shared static slot that callTrackingWS reads when an SOS event is sent.
            CommonUtilities.CURRENT_LOCATION = lo;
        }
    }

    private String getNowDate() {
        // Formats the time in the device's default time zone, for example "2020-01-31 14:05:09" as
        // the pattern shows.
        return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")).format(new Date(System.currentTimeMillis()));
    }

    private void showTrackingActivity() {
        try {
            Intent i = new Intent(act, TrackingActivity.class);
            Bundle b = new Bundle();
            // Tells TrackingActivity that it was opened from this screen.
            b.putBoolean("hasParentActivity", true);
            i.putExtras(b);
            startActivity(i);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

}
