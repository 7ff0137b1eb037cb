/*
 * Checks TrackingActivity together with its bound TrackingActivityService: recording a route,
 * syncing it to the backend, stopping, refusing without mobile data, and a permission prompt
 * deferred past a pause. loggedIn gives a real backend session, and bindableService is called
 * before each TrackingActivity is built so that a bind resolves to that service instance.
 * trackingScreen grants location and enables GPS, and moveTo feeds fixes through the shadow
 * LocationManager. Progress is read from the local database, Prefs, the map, and backend.events
 * counted per track.
 */
package ro.ixvoza.salvamontapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.SupportMapFragment;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

import ro.ixvoza.salvamontapp.db.dbHandler;
import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.Prefs;

public class TrackingTest extends AppTest {
    /** 1 m of latitude in degrees on the backend's sphere (within 0.1 % on the device's ellipsoid). */
    static final double METER = 180 / (Math.PI * 6371000);

    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Logs a backend user in, as Login does, so uploads and my-routes carry a real session. */
    static JSONObject loggedIn(String username) throws Exception {
        // Register and login use the same password. The login reply supplies userId, accessToken
        // and userEmail for UserModel, and callers reuse the returned JSON for the id and token.
        registerUser(username, "parola1", username + "@example.ro", true);
        JSONObject user = new JSONObject(post("login.php", "loginUsername", username, "loginPassword", "parola1"));
        UserModel.save(app(), user.getString("userId"), user.getString("accessToken"), username,
                user.getString("userEmail"), "0766000111");
        return user;
    }

    /** Android creates the tracking service for a bind and hands its binder to the activity. */
    static TrackingActivityService bindableService() {
        TrackingActivityService service = Robolectric.buildService(TrackingActivityService.class).create().get();
        Intent intent = new Intent(app(), TrackingActivityService.class);
        // The binder is registered for this exact intent, so a bindService call with an equal
        // intent receives this service's binder.
        shadowOf(app()).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app(), TrackingActivityService.class), service.onBind(intent));
        return service;
    }

    static ActivityController<TrackingActivity> trackingScreen() {
        // The permission and the GPS provider are set before setup, so the screen starts with
        // location available.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(SosTest.locationManager()).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Intent intent = new Intent(app(), TrackingActivity.class).putExtra("hasParentActivity", true);
        ActivityController<TrackingActivity> controller = Robolectric.buildActivity(TrackingActivity.class, intent).setup();
        idle();
        return controller;
    }

    static GoogleMap map(FragmentActivity act) {
        // A one-element array is used because the lambda cannot assign a local variable. idle runs
        // the callback, and the result stays null if the callback has not fired.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) act.getSupportFragmentManager().findFragmentById(R.id.map)).getExtendedMapAsync(m -> map[0] = m);
        idle();
        return map[0];
    }

    static void moveTo(double lat, double lon) {
        // Each fix comes from gpsFix at 1500 m altitude with 5 m accuracy.
        shadowOf(SosTest.locationManager()).simulateLocation(SosTest.gpsFix(lat, lon, 1500));
        idle();
    }

    static int events(String trackId) {
        int n = 0;
        // Only events whose track_id matches are counted; events without a track_id are skipped.
        for (Map<String, String> e : backend.events) if (trackId.equals(e.get("track_id"))) n++;
        return n;
    }

    static int notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).size();
    }

    @Test
    public void trackingRecordsMovesOfFifteenMetresAndStops() throws Exception {
        JSONObject user = loggedIn("mihai");
        bindableService();
        TrackingActivity act = trackingScreen().get();
        GoogleMap map = map(act);
        assertTrue(act.findViewById(R.id.detectLocationContainer).isShown());

        moveTo(45.5, 25.5);
        assertEquals(View.GONE, act.findViewById(R.id.detectLocationContainer).getVisibility());
        assertTrue(act.findViewById(R.id.btnStartTracking).isShown());

        act.findViewById(R.id.btnStartTracking).performClick();
        idle();
        // Starting stores a non-zero start time, and the next test sets this value directly to
        // make a screen behave as if tracking were already running.
        assertTrue(Prefs.getLong(act, "tracking_start_time", 0) > 0);
        String trackId = dbHandler.getInstance(act).getLastTrackId();
        assertEquals("start", dbHandler.getInstance(act).getAllTracks(trackId).get(0).gettype());
        idleUntil(() -> events(trackId) == 1);
        assertEquals(1, notifications());
        assertTrue(act.findViewById(R.id.btnStopTracking).isShown());

        int lines = map.getPolylines().size();
        // 10 m north is under the 15 m step, so neither a new line nor a database row appears.
        moveTo(45.5 + 10 * METER, 25.5);
        assertEquals(lines, map.getPolylines().size());
        assertEquals(1, dbHandler.getInstance(act).getAllTracks(trackId).size());
        // This fix is only 10 m past the previous one but 20 m from the stored start point. It is
        // recorded because the step is measured from the last stored point.
        moveTo(45.5 + 20 * METER, 25.5);
        assertEquals(lines + 1, map.getPolylines().size());
        assertEquals(2, dbHandler.getInstance(act).getAllTracks(trackId).size());
        // Waits until the second event has reached the backend and no local row is left unsynced.
        idleUntil(() -> events(trackId) == 2 && dbHandler.getInstance(act).getAllTracksNotSync().isEmpty());

        act.findViewById(R.id.infoBtn).performClick();
        idle();
        // The info dialog shows the latitude as String.valueOf of the double, at full precision.
        assertEquals(String.valueOf(45.5 + 20 * METER),
                ((TextView) latestDialog().findViewById(R.id.textLat)).getText().toString());
        assertEquals("80", ((TextView) latestDialog().findViewById(R.id.textBat)).getText().toString());
        latestDialog().dismiss();
        act.findViewById(R.id.satBtn).performClick();
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, map.getMapType());
        act.findViewById(R.id.satBtn).performClick();
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        act.findViewById(R.id.myLocationBtn).performClick();
        // The my-location button centres the map on the latest fix at zoom 17.
        assertEquals(17f, map.getCamera().zoom, 0);
        assertEquals(45.5 + 20 * METER, map.getCamera().target.latitude, 1e-9);

        act.findViewById(R.id.btnStopTracking).performClick();
        idle();
        assertTrue(act.findViewById(R.id.savingContainer).isShown());
        // Pressing back while saving shows a message and leaves the activity open.
        act.onBackPressed();
        assertEquals(act.getString(R.string.tracking_stop_running_msg), dialogMessage());
        assertFalse(act.isFinishing());
        // Advances the main looper's clock by five seconds, so work the stop queued with a delay
        // can run before the stop event is awaited.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        idleUntil(() -> events(trackId) == 3);
        idleUntil(() -> act.findViewById(R.id.btnStartTracking).isShown());
        // After the stop, the start time is reset to 0, the notification is removed and the
        // route's lines are cleared.
        assertEquals(0, Prefs.getLong(act, "tracking_start_time", -1));
        assertEquals(0, notifications());
        assertFalse(act.findViewById(R.id.savingContainer).isShown());
        assertTrue(map.getPolylines().isEmpty());

        // The backend now lists the route among the user's routes.
        JSONObject routes = new JSONObject(post("get_tracking.php", "accessToken", user.getString("accessToken")));
        assertEquals(trackId, routes.getJSONArray("items").getJSONObject(0).getString("id"));
    }

    @Test
    public void withoutMobileDataStartAndStopAreRefused() throws Exception {
        loggedIn("sorin");
        bindableService();
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only the mobile network is marked disconnected, and starting is refused with the
        // missing-internet message.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        TrackingActivity act = trackingScreen().get();
        moveTo(45.7, 25.6);

        act.findViewById(R.id.btnStartTracking).performClick();
        idle();
        assertEquals(act.getString(R.string.tracking_internet_missing_msg), dialogMessage());
        assertEquals(0, Prefs.getLong(act, "tracking_start_time", 0));

        // A start time of 1 makes a fresh screen behave as if tracking were running, so it offers
        // Stop.
        Prefs.setLong(act, "tracking_start_time", 1L);
        TrackingActivity resumed = trackingScreen().get();
        moveTo(45.7, 25.6);
        resumed.findViewById(R.id.btnStopTracking).performClick();
        idle();
        assertEquals(act.getString(R.string.tracking_internet_missing_msg), dialogMessage());
        assertFalse(resumed.findViewById(R.id.savingContainer).isShown());

        // A stop event that the server does not take leaves tracking on, with the message.
        latestDialog().dismiss();
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        String trackingUrl = Config.trackingUrl;
        // Config.trackingUrl is static and shared with later tests, so it is pointed at a path the
        // backend does not serve and restored in finally.
        Config.trackingUrl = backend.baseUrl() + "/phone_app/missing.php";
        try {
            resumed.findViewById(R.id.btnStopTracking).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            idleUntil(() -> resumed.findViewById(R.id.btnStopTracking).isShown());
            assertEquals(act.getString(R.string.tracking_internet_missing_msg), dialogMessage());
            // The start time stays at 1, so tracking is still on.
            assertEquals(1L, Prefs.getLong(act, "tracking_start_time", 0));
        } finally {
            Config.trackingUrl = trackingUrl;
        }
    }

    @Test
    public void aPermissionPromptLeftByAPauseIsAskedOnTheNextResume() {
        bindableService();
        // Here no permission is granted and no hasParentActivity extra is passed.
        ActivityController<TrackingActivity> controller = Robolectric.buildActivity(TrackingActivity.class,
                new Intent(app(), TrackingActivity.class)).setup();
        controller.pause();
        // Idling two seconds while paused gives any delayed request time to fire, so the null
        // check below shows that no request is made while paused.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        controller.resume();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION,
                shadowOf(controller.get()).getLastRequestedPermission().requestedPermissions[0]);
    }
}
