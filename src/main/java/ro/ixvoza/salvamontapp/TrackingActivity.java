/*
 * Shows a map that waits for a first high-accuracy location fix, then lets the user start and stop
 * a recorded track. Start writes a "start" row to the local database under a new track id, stores
 * a start time in preferences and starts location updates in the bound tracking service. Each
 * later fix at least 15 m from the last accepted one adds a "track" row, extends a red polyline
 * and starts syncing. Stop waits 5 s, then posts a "stop" event to the server; only a successful
 * response clears the stored start time and resets the map. The service is bound in onStart and
 * unbound in onStop; the receiver and the location updates are started in onResume and stopped in
 * onPause.
 */
package ro.ixvoza.salvamontapp;

import a.Logger;
import a.Network;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;
import com.androidmapsextensions.ClusteringSettings;
import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.PolylineOptions;
import com.androidmapsextensions.SupportMapFragment;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ro.ixvoza.salvamontapp.db.dbHandler;
import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.models.dbTrackDetailModel;
import ro.ixvoza.salvamontapp.utils.CommonUtilities;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.CustomClusterOptionsProvider;
import ro.ixvoza.salvamontapp.utils.DialogHelper;
import ro.ixvoza.salvamontapp.utils.Prefs;
import ro.ixvoza.salvamontapp.utils.SyncHelper;
import ro.ixvoza.salvamontapp.utils.UUID;
import ro.ixvoza.salvamontapp.utils.VolleySingleton;

/**
 * Extends FragmentActivity because initMap finds the map fragment through
 * getSupportFragmentManager.
 */
public class TrackingActivity extends FragmentActivity {
    private static final String TAG = "TrackingActivity";

    // Location related variables
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    /**
     * Also used as the request's max wait time, so batched fixes are delivered at least every 5 s
     * even though the normal interval is 10 s.
     */
    private static final long UPDATE_FASTEST_INTERVAL_IN_MILLISECONDS = 5000;    // Update frequency in the current active location request.
    /**
     * Used twice: as the request's smallest displacement and as the distance in updateLocationUI
     * that a fix must move from the last accepted one before the map and database are updated.
     */
    private static final float UPDATE_SMALLEST_DISPLACEMENT_IN_METERS = 15;
    /**
     * Request code for the location-settings resolution dialog, matched in onActivityResult.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    /**
     * Request code for the fine-location prompt, matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_PERMISSIONS_REQUEST_CODE = 34;
    private FusedLocationProviderClient fusedLocClient;
    private SettingsClient settingsClient;
    private LocationRequest locReq;
    private LocationSettingsRequest locSettingsReq;
    private LocationCallback locCallback;
    /**
     * Set true on the first resume and false when the user refuses the settings change or it
     * cannot be made; it decides whether later resumes restart updates and whether
     * stopLocationUpdates removes them.
     */
    private boolean isRequestingLocUpdates = false;
    /**
     * Latest fix from the callback, null until the first one. The methods that read it without a
     * null check are reached only after the first fix, because the buttons get their listeners in
     * updateMapFirstTime.
     */
    private Location myLoc = null;
    /**
     * Moves only when a fix is accepted, so several short moves add up until they reach the 15 m
     * threshold.
     */
    private Location myPrevLoc = null;       // location from previous update, used for checking the distance from current location
    /**
     * Position of the last accepted fix; appended to a redrawn track that is not finished, and the
     * target of the my-location button.
     */
    private LatLng myLocationMarker = null;
    private TrackingActivity act;
    private SyncHelper syncHelper;
    private dbHandler db;
    /**
     * Track id loaded from the database in initDb so a restored track can be redrawn;
     * startTracking replaces it with a new id. It tags every stored row and the stop event.
     */
    private String lastTrackID;
    /**
     * Restored in onCreate from the stored start time, set on start, cleared when Stop is tapped
     * and set again if the stop request fails.
     */
    private boolean isTrackingEnabled = false;

    // Map related variables
    private GoogleMap map;
    public static boolean myLocationLock = true;
    private boolean satelliteView = false;
    /**
     * Makes the first non-null fix take the updateMapFirstTime path, which attaches the listeners
     * and shows the buttons.
     */
    private boolean isUpdateMapFirstTime = true;
    /**
     * Set when the activity is created and on each full redraw; updateMap redraws the whole track
     * when more than 120 s have passed since then.
     */
    private long updateMapLastMS = System.currentTimeMillis();

    private ImageView gpsActive, myLocationBtn, infoBtn, satBtn;
    private Button btnStartTracking, btnStopTracking;
    private RelativeLayout buttonsContainer, detectLocationContainer, savingContainer;

    // Misc variables
    private boolean isFirstResume = true;
    /**
     * Created on the main thread, where the activity is built. It runs the delayed permission
     * prompt and the delayed stop event, and onDestroy removes everything pending on it.
     */
    private final Handler shortTimeOperationHandler = new Handler(Looper.myLooper());
    /**
     * A single Runnable instance, so removeCallbacks in onPause can find and remove the posted
     * prompt.
     */
    private final Runnable requestPermissionRun = this::requestPermissions;
    // True from posting the permission prompt until it runs, so a resume can post it again.
    private boolean isPermissionPromptPending = false;

    private TrackingActivityService trackingService = null;
    private boolean isTrackingServiceBound = false;
    /**
     * Assumes the service returns a TrackingActivityService.LocalBinder; the binder's service is
     * kept until disconnect so the start and stop code can reach it.
     */
    private final ServiceConnection serviceConn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder service) {
            Log.i(TAG, "onServiceConnected:");
            TrackingActivityService.LocalBinder binder = (TrackingActivityService.LocalBinder) service;
            trackingService = binder.getService();
            isTrackingServiceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Log.i(TAG, "onServiceDisconnected:");
            // Cleared so that startTracking and updateAfterStopTracking skip the service while it
            // is disconnected.
            trackingService = null;
            isTrackingServiceBound = false;
        }
    };

    /**
     * Declared static, so it keeps no implicit reference to the activity; it only logs the
     * location extra when the broadcast carries one.
     */
    private static class TrackingServiceReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.i(TAG, "MyBroadcastReceiver.onReceive: {");
            // Null when the broadcast has no extra under this key, which the check below handles.
            Location loc = intent.getParcelableExtra("ro.ixvoza.salvamontapp.location");
            if (loc != null) {
                Log.i(TAG, "MyBroadcastReceiver.onReceive: " + loc);
            }
            Log.i(TAG, "MyBroadcastReceiver.onReceive: }");
        }
    }

    /**
     * Created in onCreate, registered in each onResume and unregistered in each onPause, so
     * broadcasts are received only while the activity is in the foreground.
     */
    private TrackingServiceReceiver trackingServiceReceiver;

    /**
     * With isStopTrackingFinished, this decides what back does: no stop tapped finishes the
     * activity, a stop still saving shows a dialog, and a saved stop finishes and may open Main.
     */
    private boolean isStopTrackingStarted = false;
    private boolean isStopTrackingFinished = false;
    /**
     * Set from the "hasParentActivity" extra; when false, back after a finished stop opens Main
     * with the tracks view.
     */
    private boolean hasParentActivity = false;

    /**
     * Tag for the stop request, so onDestroy can cancel it if it is still queued.
     */
    private final Object cancelObj = new Object();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "onCreate");

        setContentView(R.layout.activity_tracking);

        act = this;
        syncHelper = new SyncHelper(act);

        // A stored start time above 0 means a track from an earlier session was never stopped, so
        // tracking is restored. A missing key reads as 0 and leaves tracking off.
        long trackingStartTS = Prefs.getLong(act, "tracking_start_time", 0);
        if (trackingStartTS > 0) {
            isTrackingEnabled = true;
        }
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = intent.getExtras();
            if (extras != null && extras.getBoolean("hasParentActivity", false)) {
                hasParentActivity = true;
            }
        }

        // initDb runs first so lastTrackID is loaded before a restored track is redrawn; location
        // updates themselves start only in onResume, after every view exists.
        initDb();
        initLayout();
        initMap();
        initLocationUpdates();
        TrackingActivityUtils.setRequestingLocationUpdates(this, isTrackingEnabled);

        // Receiver for the broadcasts sent by the tracking service
        trackingServiceReceiver = new TrackingServiceReceiver();
    }

    @Override
    protected void onStart() {
        super.onStart();

        Log.i(TAG, "onStart: {");
        // Paired with the unbind in onStop; the service reference is set later, asynchronously, by
        // serviceConn.
        bindService();
        Log.i(TAG, "onStart: }");
    }

    @Override
    protected void onResume() {
        super.onResume();

        Log.i(TAG, "onResume: {");
        // Registered on every resume because onPause unregisters it.
        registerServiceReceiver();
        if (isFirstResume) {
            Log.i(TAG, "onResume: isFirstResume == true");
            isFirstResume = false;
            // Set before the permission check so that, if permission is granted from the prompt,
            // onRequestPermissionsResult sees it and starts the updates.
            isRequestingLocUpdates = true;
            if (checkPermissions()) {
                Log.i(TAG, "onResume: checkPermissions() == true");
                startLocationUpdates();
            } else {
                Log.i(TAG, "onResume: shortTimeOperationHandler.post(requestPermissionRun);");
                // The permission prompt is posted 1 s later instead of running at once. onPause
                // removes it, so it never runs after the user has left; the next resume posts it
                // again.
                isPermissionPromptPending = true;
                shortTimeOperationHandler.postDelayed(requestPermissionRun, 1000);
            }
        } else {
            Log.i(TAG, "onResume: isFirstResume == false");
            // Later resumes restart the updates that onPause removed. Without permission, the
            // prompt is posted again only if it was removed before it could run.
            if (isRequestingLocUpdates) {
                Log.i(TAG, "onResume: isRequestingLocUpdates == true");
                if (checkPermissions()) startLocationUpdates();
                else if (isPermissionPromptPending) shortTimeOperationHandler.postDelayed(requestPermissionRun, 1000);
            }
        }
        Log.i(TAG, "onResume: }");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Drops a prompt that has not run yet; isPermissionPromptPending stays true so the next
        // resume posts it again.
        shortTimeOperationHandler.removeCallbacks(requestPermissionRun);
        unregisterServiceReceiver();
        // Updates stop on every pause, so fixes, new rows and map updates happen only while the
        // activity is visible.
        stopLocationUpdates();
        // Sync is started again only by startTracking or doTracking.
        syncHelper.stop();
    }

    @Override
    protected void onStop() {
        unbindService();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        syncHelper.stop();
        // Removing with a null token also drops a pending saveStopTrackingEvent, so if the
        // activity is destroyed within the 5 s wait, no stop event is sent.
        shortTimeOperationHandler.removeCallbacksAndMessages(null);
        VolleySingleton.getInstance(act).cancelPendingRequests(cancelObj);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Logger.t("onBackPressed");
        Logger.t("isStopTrackingStarted = " + isStopTrackingStarted);
        Logger.t("isStopTrackingFinished = " + isStopTrackingFinished);
        Logger.t("hasParentActivity = " + hasParentActivity);
        if (isStopTrackingStarted) {
            if (isStopTrackingFinished) {
                finish();
                // Brings an existing Main to the front, or starts it, with extras that open its
                // tracks view and skip the splash.
                if (!hasParentActivity) {
                    Intent intent = new Intent(TrackingActivity.this, Main.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("message_type", "tracks");
                    intent.putExtra("blockSplash", true);
                    startActivity(intent);
                }
            } else {
                showStopTrackingMsg();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");
                        isRequestingLocUpdates = false;
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Log.i(TAG, "onRequestPermissionResult");
        // An empty result means the prompt was interrupted; a grant starts updates only if they
        // were wanted, and a denial offers the app settings page.
        switch (requestCode) {
            case REQUEST_PERMISSIONS_REQUEST_CODE:
                if (grantResults.length <= 0) {
                    // If user interaction was interrupted, the permission request is cancelled and you
                    // receive empty arrays.
                    Log.i(TAG, "User interaction was cancelled.");
                } else if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission granted.
                    if (isRequestingLocUpdates) {
                        Log.i(TAG, "Permission granted, updates requested, starting location updates");
                        startLocationUpdates();
                    }
                } else {
                    // Permission denied
                    // Show notification
                    showLocationPermissionNotGrantedMsg();
                }
                break;
        }
    }

    // region Location updates related methods

    private void initLocationUpdates() {
        // If any step throws, the fields stay null; later calls on them throw inside the try
        // blocks of startLocationUpdates and stopLocationUpdates, where the error is only printed.
        try {
            fusedLocClient = LocationServices.getFusedLocationProviderClient(this);
            settingsClient = LocationServices.getSettingsClient(this);

            // Only the last location of each batch is used; with the 5 s max wait, several fixes
            // can arrive together.
            locCallback = new LocationCallback() {
                @Override
                public void onLocationResult(LocationResult locationResult) {
                    super.onLocationResult(locationResult);
                    myLoc = locationResult.getLastLocation();
                    updateLocationUI();
                }
            };

            // High accuracy, about every 10 s and never faster than 5 s, waits for an accurate
            // first fix, and reports only after a move of at least 15 m.
            locReq = LocationRequest.create()
                    .setInterval(UPDATE_INTERVAL_IN_MILLISECONDS)
                    .setFastestInterval(UPDATE_FASTEST_INTERVAL_IN_MILLISECONDS)
                    .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                    .setWaitForAccurateLocation(true)
                    .setMaxWaitTime(UPDATE_FASTEST_INTERVAL_IN_MILLISECONDS)
                    .setSmallestDisplacement(UPDATE_SMALLEST_DISPLACEMENT_IN_METERS);

            // Built from the same locReq, so the settings check covers exactly the request that is
            // later made.
            LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
            builder.addLocationRequest(locReq);
            locSettingsReq = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startLocationUpdates() {
        try {
            Log.i(TAG, "startLocationUpdates: {");
            // The check is asynchronous; updates are requested only on success, delivered on the
            // calling thread's looper, which is the main thread here.
            settingsClient.checkLocationSettings(locSettingsReq).addOnSuccessListener(this, locationSettingsResponse -> {
                Log.i(TAG, "All location settings are satisfied.");
                fusedLocClient.requestLocationUpdates(locReq, locCallback, Looper.myLooper());
            }).addOnFailureListener(this, e -> {
                // Assumes every failure from the settings check is an ApiException; status codes
                // other than the two cases below are only ignored.
                int statusCode = ((ApiException) e).getStatusCode();
                switch (statusCode) {
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.i(TAG, "Location settings are not satisfied. Attempting to upgrade location settings ");
                        try {
                            ResolvableApiException rae = (ResolvableApiException) e;
                            // Shows the system dialog; the answer comes back in onActivityResult
                            // as REQUEST_CHECK_SETTINGS.
                            rae.startResolutionForResult(this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException sie) {
                            Log.i(TAG, "PendingIntent unable to execute request.");
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        String errorMessage = "Location settings are inadequate, and cannot be fixed here. Fix in Settings.";
                        Log.e(TAG, errorMessage);
                        Toast.makeText(act, errorMessage, Toast.LENGTH_LONG).show();
                        // Cleared so later resumes do not retry a settings check that cannot
                        // succeed.
                        isRequestingLocUpdates = false;
                        break;
                }
            });
            Log.i(TAG, "startLocationUpdates: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void stopLocationUpdates() {
        try {
            // When the flag is false, as after a refused settings change, nothing is removed.
            if (!isRequestingLocUpdates) {
                Log.i(TAG, "stopLocationUpdates: updates never requested, no-op.");
                return;
            }
            fusedLocClient.removeLocationUpdates(locCallback).addOnCompleteListener(this, task -> {
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private boolean checkPermissions() {
        // Return the current state of the permissions needed.
        try {
            // Only fine location is checked and requested.
            int permissionState = ActivityCompat.checkSelfPermission(act, Manifest.permission.ACCESS_FINE_LOCATION);
            return permissionState == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void requestPermissions() {
        // Cleared first, so once the prompt has run a resume does not post it again.
        isPermissionPromptPending = false;
        try {
            boolean shouldProvideRationale = ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION);

            // Provide an additional rationale to the user. This would happen if the user denied the
            // request previously, but didn't check the "Don't ask again" checkbox.
            if (shouldProvideRationale) {
                Log.i(TAG, "Displaying permission rationale to provide additional context.");
                showLocationPermissionRationaleMsg();
            } else {
                Log.i(TAG, "Requesting permission");
                // Request permission. It's possible this can be auto answered if device policy
                // sets the permission in a given state or the user denied the request
                // previously and checked "Never ask again".
                requestPermissionsCall();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLocationPermissionRationaleMsg() {
        try {
            // One button: dismissing the rationale goes straight to the system prompt.
            final AlertDialog dialog = new AlertDialog.Builder(act).create();
            dialog.setTitle(act.getString(R.string.sos_location_permission_title));
            dialog.setMessage(act.getString(R.string.sos_location_permission_rational_msg));
            dialog.setIcon(R.drawable.info);
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, act.getString(R.string.sos_positive_btn_text), (dialog1, which) -> {
                dialog.dismiss();
                // Request permission
                requestPermissionsCall();
            });
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestPermissionsCall() {
        try {
            // Request permission. It's possible this can be auto answered if device policy
            // sets the permission in a given state or the user denied the request
            // previously and checked "Never ask again".
            String[] arr = new String[]{Manifest.permission.ACCESS_FINE_LOCATION};
            // The answer arrives in onRequestPermissionsResult with
            // REQUEST_PERMISSIONS_REQUEST_CODE.
            ActivityCompat.requestPermissions(act, arr, REQUEST_PERMISSIONS_REQUEST_CODE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showLocationPermissionNotGrantedMsg() {
        try {
            // If the user grants the permission on the settings page, the next onResume sees it
            // and starts updates, because isRequestingLocUpdates is still true.
            final AlertDialog dialog = new AlertDialog.Builder(act).create();
            dialog.setTitle(act.getString(R.string.sos_location_permission_title));
            dialog.setMessage(act.getString(R.string.sos_location_permission_not_granted_msg));
            dialog.setIcon(R.drawable.info);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE, act.getString(R.string.sos_positive_btn_text), (dialog1, which) -> {
                dialog.dismiss();
                // Build intent that displays the App settings screen.
                openAppSettingsPage();
            });
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, act.getString(R.string.sos_negative_btn_text), (dialog12, which) -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openAppSettingsPage() {
        try {
            Intent intent = new Intent();
            // A "package:" URI for this app, so the settings screen opens on this app's details.
            Uri uri = Uri.fromParts("package", act.getPackageName(), null);
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    private void initDb() {
        try {
            // lastTrackID here is the id saved by the last addTrackForStart, so a restored track
            // is redrawn from its own rows.
            db = dbHandler.getInstance(act);
            lastTrackID = db.getLastTrackId();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initLayout() {
        try {
            gpsActive = findViewById(R.id.gpsActive);
            myLocationBtn = findViewById(R.id.myLocationBtn);
            infoBtn = findViewById(R.id.infoBtn);
            satBtn = findViewById(R.id.satBtn);

            buttonsContainer = findViewById(R.id.btnsContainer);
            // Only the "detecting location" overlay is visible until the first fix;
            // updateMapFirstTime hides it and shows the correct button.
            buttonsContainer.setVisibility(View.GONE);

            btnStartTracking = findViewById(R.id.btnStartTracking);
            btnStartTracking.setVisibility(View.GONE);

            btnStopTracking = findViewById(R.id.btnStopTracking);
            btnStopTracking.setVisibility(View.GONE);

            detectLocationContainer = findViewById(R.id.detectLocationContainer);
            detectLocationContainer.setVisibility(View.VISIBLE);

            savingContainer = findViewById(R.id.savingContainer);
            savingContainer.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // region Map related methods
    private void initMap() {
        try {
            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
            if (mapFragment == null) return;

            // The map field is set only in this callback; the map code that follows relies on it
            // being ready.
            mapFragment.getExtendedMapAsync(googleMap -> {
                map = googleMap;
                initMapWhenReady();
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initMapWhenReady() {
        try {
            // A fixed starting view at zoom 6, the same one resetMap animates back to after a
            // stop.
            LatLng ro = new LatLng(45.882361, 25.092773);
            moveTo(ro, 6f);

            setSatellite(false);
            map.setClustering(new ClusteringSettings()
                    .clusterOptionsProvider(new CustomClusterOptionsProvider(getResources()))
                    .addMarkersDynamically(true)
            );
            // Tapping a cluster's info window zooms to fit all its markers, with padding from
            // R.dimen.padding.
            map.setOnInfoWindowClickListener(marker -> {
                if (marker.isCluster()) {
                    List<Marker> markers = marker.getMarkers();
                    LatLngBounds.Builder builder = LatLngBounds.builder();
                    for (Marker m : markers) {
                        builder.include(m.getPosition());
                    }
                    LatLngBounds bounds = builder.build();
                    map.animateCamera(
                            CameraUpdateFactory.newLatLngBounds(bounds, getResources().getDimensionPixelSize(R.dimen.padding))
                    );
                }
            });

            map.getUiSettings().setMyLocationButtonEnabled(true);
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setCompassEnabled(true);
            map.getUiSettings().setRotateGesturesEnabled(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateLocationUI() {
        Log.i(TAG, "------------------------------------");
        Log.i(TAG, "updateLocationUI: {");
        if (myLoc == null) {
            Log.i(TAG, "updateLocationUI: myLoc == null");
        } else {
            // For example, an accepted fix, then a fix 10 m away that is ignored, then one 20 m
            // from the accepted point that redraws the map and becomes the new previous point.
            if (isUpdateMapFirstTime) {
                Log.i(TAG, "updateLocationUI: isFirstTime == true");
                isUpdateMapFirstTime = false;
                updateMapFirstTime();
                // A copy, so the previous point is its own object and the next distance check
                // compares two separate fixes.
                myPrevLoc = new Location(myLoc);
            } else {
                if (myPrevLoc == null || myPrevLoc.distanceTo(myLoc) >= UPDATE_SMALLEST_DISPLACEMENT_IN_METERS) {
                    Log.i(TAG, "updateLocationUI: myPrevLoc == null || myPrevLoc.distanceTo(myLoc) >= 15.0");
                    updateMap();
                    myPrevLoc = new Location(myLoc);
                }
            }
        }
        Log.i(TAG, "updateLocationUI: }");
        Log.i(TAG, "------------------------------------");
    }

    /**
     * On the first fix: shows the map's location layer, continues a restored track (redraw, a new
     * row, sync, zoom in), then attaches the button listeners, so the buttons work only from here
     * on.
     */
    private void updateMapFirstTime() {
        try {
            Log.i(TAG, "updateMapFirstTime");

            //set my location button visible
            map.setMyLocationEnabled(true);
            // set myLocation marker
            myLocationMarker = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
            if (isTrackingEnabled) {
                drawPolyline();
                doTracking(true);
                LatLng point = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
                moveTo(point, CommonUtilities.MY_LOCATION_ZOOM_ON_START_TRACKING);
            }
            addListeners();

            detectLocationContainer.setVisibility(View.GONE);
            showTrackingButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works only while tracking. More than 120 whole seconds since the last full redraw (for
     * example 121 s; 120999 ms counts as 120 s) clears and redraws from the database; otherwise
     * only the newest segment is added. Either way a row is added.
     */
    private void updateMap() {
        try {
            Log.i(TAG, "updateMap: {");
            if (isTrackingEnabled) {
                // set myLocation marker
                myLocationMarker = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
                // recreate polyline each 2 min
                long diff = System.currentTimeMillis() - updateMapLastMS;
                long diffInSecs = diff / 1000;
                if (diffInSecs > 120) {
                    Log.i(TAG, "diffInSecs > 120");
                    // Clearing removes every polyline, including the added segments, which
                    // drawPolyline rebuilds from the stored rows.
                    map.clear();
                    drawPolyline();
                    updateMapLastMS = System.currentTimeMillis();
                } else {
                    addOnlyNewPolyline();
                }
                doTracking(false);
            }
            Log.i(TAG, "updateMap: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void resetMap() {
        try {
            Log.i(TAG, "resetMap");

            // Clearing the map removes the drawn track; the camera goes back to the starting view.
            myLocationMarker = new LatLng(myLoc.getLatitude(), myLoc.getLongitude());
            map.clear();
            LatLng ro = new LatLng(45.882361, 25.092773);
            animateTo(ro, 6f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rows for lastTrackID are drawn in their stored order. Any row of type "stop" marks the track
     * as finished; otherwise the current position is added, so 3 stored rows plus the marker give
     * 4 points.
     */
    private void drawPolyline() {
        try {
            Log.i(TAG, "drawPolyline");
            ArrayList<LatLng> mPoints = new ArrayList<>();
            boolean isTrackFinished = false;
            List<dbTrackDetailModel> dbRecords = db.getAllTracks(lastTrackID);
            if (dbRecords == null) return;
            dbTrackDetailModel item;
            for (int i = 0; i < dbRecords.size(); i++) {
                item = dbRecords.get(i);
                float lat = Float.parseFloat(item.getlat());
                float lon = Float.parseFloat(item.getlon());
                mPoints.add(new LatLng(lat, lon));
                // check for stop tracking record in db
                if (item.gettype().equals("stop")) {
                    isTrackFinished = true;
                }
            }
            // If the track is not finished and the user has not activated the stop button we need to show the actual position
            // to this track let's continue with the new position that has not been saved to db yet
            if (!isTrackFinished && myLocationMarker != null) {
                mPoints.add(myLocationMarker);
            }
            PolylineOptions options = new PolylineOptions();
            options.width(5);
            options.color(Color.RED);
            for (LatLng point : mPoints) {
                options.add(point);
            }
            map.addPolyline(options);
            Log.i(TAG, "mPoints.size() = " + mPoints.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called before updateLocationUI moves myPrevLoc, so the segment joins the previous accepted
     * fix to the current one.
     */
    private void addOnlyNewPolyline() {
        try {
            Log.i(TAG, "addOnlyNewPolyline");
            PolylineOptions options = new PolylineOptions();
            options.width(5);
            options.color(Color.RED);
            options.add(new LatLng(myPrevLoc.getLatitude(), myPrevLoc.getLongitude()));
            options.add(new LatLng(myLoc.getLatitude(), myLoc.getLongitude()));
            map.addPolyline(options);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addListeners() {
        gpsActive.setImageResource(R.drawable.gps);

        satBtn.setOnClickListener(view -> {
            if (satelliteView) {
                setSatellite(false);
                satelliteView = false;
                satBtn.setImageResource(R.drawable.satellite);
            } else {
                setSatellite(true);
                satelliteView = true;
                satBtn.setImageResource(R.drawable.map);
            }
        });

        myLocationBtn.setOnClickListener(view -> {
            Log.i(TAG, "myLocationBtn onClick");
            // myLocationMarker is set in updateMapFirstTime before this listener is attached, so
            // it is never null here.
            Log.i(TAG, myLoc.getLatitude() + " / " + myLoc.getLongitude());
            Log.i(TAG, myLocationMarker.latitude + " / " + myLocationMarker.longitude);
            animateTo(myLocationMarker, CommonUtilities.MY_LOCATION_ZOOM);
        });

        infoBtn.setOnClickListener(view -> {
            Log.i(TAG, "infoBtn onClick");
            DialogHelper.infoMessage(act, myLoc, getBatteryLevel());
        });

        btnStartTracking.setOnClickListener(view -> {
            // Start needs Network.hasMobileDataEnabled to return true. startTracking runs while
            // isTrackingEnabled is still false; setting the flags afterwards makes
            // showTrackingButton switch to Stop.
            if (Network.hasMobileDataEnabled(this)) {
                startTracking();
                isTrackingEnabled = true;
                isStopTrackingStarted = false;
                isStopTrackingFinished = false;
                showTrackingButton();
            } else {
                showInternetMissingMsg();
            }
        });

        btnStopTracking.setOnClickListener(view -> {
            if (Network.hasMobileDataEnabled(this)) {
                // The flag is cleared before the delayed request, so fixes during the 5 s wait add
                // no rows; the error handler sets it again.
                isTrackingEnabled = false;
                isStopTrackingStarted = true;
                initStopTracking();
            } else {
                showInternetMissingMsg();
            }
        });
    }

    /**
     * isCreate only changes the log text. The row is always stored; sync starts only when mobile
     * data is on.
     */
    private void doTracking(boolean isCreate) {
        try {
            Log.i(TAG, "doTracking " + (isCreate ? "from create" : "from resume"));
            addTrack();
            if (Network.hasMobileDataEnabled(this)) {
                syncHelper.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one of the two buttons is shown, chosen by isTrackingEnabled.
     */
    private void showTrackingButton() {
        buttonsContainer.setVisibility(View.VISIBLE);
        if (isTrackingEnabled) {
            btnStartTracking.setVisibility(View.GONE);
            btnStopTracking.setVisibility(View.VISIBLE);
        } else {
            btnStartTracking.setVisibility(View.VISIBLE);
            btnStopTracking.setVisibility(View.GONE);
        }
    }

    private void moveTo(LatLng p, float zoom) {
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p.latitude, p.longitude), zoom));
    }

    private void animateTo(LatLng p, float zoom) {
        map.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(p.latitude, p.longitude), zoom));
    }

    private void setSatellite(boolean sat) {
        if (sat) {
            // Hybrid adds satellite imagery with roads and labels; the button icon is swapped to
            // match in addListeners.
            map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
        } else {
            map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        }
    }
    // endregion

    // region Main tracking events
    private void startTracking() {
        // Order matters: the new track id and start row are written before sync starts, and the
        // stored start time lets a re-created activity restore this track.
        try {
            addTrackForStart();
            syncHelper.start();
            // save tracking state as on
            Prefs.setLong(act, "tracking_start_time", System.currentTimeMillis());

            if (trackingService != null) {
                trackingService.startLocationUpdates();
            }

            // myLoc is non-null here, since the Start button listener exists only after the first
            // fix.
            animateTo((new LatLng(myLoc.getLatitude(), myLoc.getLongitude())), CommonUtilities.MY_LOCATION_ZOOM_ON_START_TRACKING);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initStopTracking() {
        try {
            Logger.t("initStopTracking");
            // Hides both buttons and shows the saving overlay until the request succeeds or fails;
            // sync stops for the wait.
            buttonsContainer.setVisibility(View.GONE);
            btnStopTracking.setVisibility(View.GONE);
            savingContainer.setVisibility(View.VISIBLE);
            syncHelper.stop();
            // send the stop event after a short delay
            shortTimeOperationHandler.postDelayed(this::saveStopTrackingEvent, 5 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * dateNow is taken once, so the start, end and event dates in the request are the same.
     */
    private void saveStopTrackingEvent() {
        try {
            Logger.t("saveStopTrackingEvent");
            int altitude = (int) myLoc.getAltitude();
            final String dateNow = getNowDate();
            StringRequest request = new StringRequest(Request.Method.POST, Config.trackingUrl,

                    response -> checkSaveStopTrackingEvent(),

                    error -> {
                        // The server has no stop event: tracking stays on, and Stop can be tapped
                        // again.
                        isTrackingEnabled = true;
                        isStopTrackingStarted = false;
                        savingContainer.setVisibility(View.GONE);
                        showTrackingButton();
                        showInternetMissingMsg();
                    }
            ) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("user_id", UserModel.getUserId(act));
                    params.put("thread_id", "0");
                    params.put("title", "Tracking");
                    params.put("start_date", dateNow);
                    params.put("end_date", dateNow);
                    params.put("track_id", lastTrackID);
                    params.put("date", dateNow);
                    params.put("finished", "");
                    params.put("event_type", "stop");
                    params.put("latitude", myLoc.getLatitude() + "");
                    params.put("longitude", myLoc.getLongitude() + "");
                    params.put("altitude", altitude + "");
                    params.put("connection_type", myLoc.getProvider() + "");
                    params.put("battery_level", getBatteryLevel() + "");
                    params.put("phone_number", UserModel.getUserPhone(act));

                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return new HashMap<>();
                }
            };
            request.setShouldCache(false);
            // 50000 ms first timeout with 2 retries and a 0.25 multiplier: attempts time out after
            // 50000, 62500 and 78125 ms, three tries in all.
            request.setRetryPolicy(new DefaultRetryPolicy(50000, 2, 0.25f));
            // Lets onDestroy cancel this request by the cancelObj tag.
            request.setTag(cancelObj);
            VolleySingleton.getInstance(act).addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void checkSaveStopTrackingEvent() {
        try {
            Logger.t("checkSaveStopTrackingEvent");
            // The finished flag is set after the UI reset, so back is allowed to finish only once
            // the map is cleared.
            updateAfterStopTracking();
            isStopTrackingFinished = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateAfterStopTracking() {
        try {
            Logger.t("updateAfterStopTracking");
            // Storing 0 means the next onCreate does not restore tracking.
            Prefs.setLong(act, "tracking_start_time", 0);
            // Cancels every notification this app has posted.
            NotificationManagerCompat.from(act).cancelAll();
            if (trackingService != null) {
                trackingService.stopLocationUpdates();
            }
            resetMap();
            savingContainer.setVisibility(View.GONE);
            // isTrackingEnabled is already false, so the Start button comes back.
            showTrackingButton();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showStopTrackingMsg() {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(act).create();
            dialog.setMessage(act.getString(R.string.tracking_stop_running_msg));
            dialog.setIcon(R.drawable.info);
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, act.getString(R.string.sos_neutral_btn_text), (dialog1, which) -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showInternetMissingMsg() {
        try {
            final AlertDialog dialog = new AlertDialog.Builder(act).create();
            dialog.setMessage(act.getString(R.string.tracking_internet_missing_msg));
            dialog.setIcon(R.drawable.info);
            dialog.setButton(AlertDialog.BUTTON_NEUTRAL, act.getString(R.string.sos_neutral_btn_text), (dialog1, which) -> dialog.dismiss());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion

    // region DB related methods
    private int getBatteryLevel() {
        int level = 0;
        try {
            // A null receiver returns the current sticky battery intent without registering
            // anything; if it is null, the exception is caught and 0 is returned.
            Intent batteryIntent = act.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // The raw EXTRA_LEVEL value, not scaled by EXTRA_SCALE; 0 when the extra is missing.
            level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return level;
    }

    private void addTrackForStart() {
        try {
            // Every track gets a new id, which tags every row and the stop event.
            lastTrackID = UUID.newId(act);

            // first delete old records
            db.truncateTracks();

            int altitude = (int) myLoc.getAltitude();
            dbTrackDetailModel dbModel = new dbTrackDetailModel();
            dbModel.setdate(getNowDate());
            dbModel.settype("start");
            dbModel.settrackid(lastTrackID);
            dbModel.setlat(myLoc.getLatitude() + "");
            dbModel.setlon(myLoc.getLongitude() + "");
            dbModel.setalt(altitude + "");
            dbModel.setconntype(myLoc.getProvider() + "");
            dbModel.setbatlevel(getBatteryLevel() + "");
            dbModel.setphoneno(UserModel.getUserPhone(act));
            db.addTrack(dbModel);
            // Saved so a re-created activity reloads this id in initDb.
            db.saveLastTrackId(lastTrackID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addTrack() {
        try {
            int altitude = (int) myLoc.getAltitude();
            dbTrackDetailModel dbModel = new dbTrackDetailModel();
            dbModel.setdate(getNowDate());
            dbModel.settype("track");
            dbModel.settrackid(lastTrackID);
            dbModel.setlat(myLoc.getLatitude() + "");
            dbModel.setlon(myLoc.getLongitude() + "");
            dbModel.setalt(altitude + "");
            dbModel.setconntype(myLoc.getProvider() + "");
            dbModel.setbatlevel(getBatteryLevel() + "");
            dbModel.setphoneno(UserModel.getUserPhone(act));
            db.addTrack(dbModel);
            // Also records this fix as the last stored point.
            db.saveLastPoint(myLoc.getLatitude() + "", myLoc.getLongitude() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getNowDate() {
        // Local-time timestamp in the "yyyy-MM-dd HH:mm:ss" pattern, used for rows and for the
        // stop event.
        SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdfDate.format(new Date(System.currentTimeMillis()));
    }
    // endregion

    // region Service related methods

    /**
     * Bind this activity to the tracking service
     */
    private void bindService() {
        try {
            Log.i(TAG, "bindService: {");
            // BIND_AUTO_CREATE creates the service if it is not running; trackingService stays
            // null until onServiceConnected is called.
            bindService(new Intent(this, TrackingActivityService.class), serviceConn, BIND_AUTO_CREATE);
            Log.i(TAG, "bindService: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Register this activity to receive messages from the tracking service
     */
    private void registerServiceReceiver() {
        try {
            Log.i(TAG, "registerServiceReceiver: {");
            // Receives only local broadcasts from inside this app whose action matches this
            // string.
            LocalBroadcastManager.getInstance(this).registerReceiver(trackingServiceReceiver,
                    new IntentFilter("ro.ixvoza.salvamontapp.broadcast"));
            Log.i(TAG, "registerServiceReceiver: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unregister this activity to not receive messages from the tracking service
     */
    private void unregisterServiceReceiver() {
        try {
            Log.i(TAG, "unregisterServiceReceiver: {");
            LocalBroadcastManager.getInstance(this).unregisterReceiver(trackingServiceReceiver);
            Log.i(TAG, "unregisterServiceReceiver: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unbind this activity from the tracking service
     */
    private void unbindService() {
        try {
            Log.i(TAG, "unbindService: {");
            // isTrackingServiceBound becomes true only in onServiceConnected, so a stop that comes
            // before the connection skips the unbind.
            if (isTrackingServiceBound) {
                Log.i(TAG, "unbindService: isTrackingServiceBound == true");
                unbindService(serviceConn);
                isTrackingServiceBound = false;
            }
            Log.i(TAG, "unbindService: }");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    // endregion
}
