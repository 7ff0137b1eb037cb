/*
 * Exercises SOSFragment inside Main: the location-permission panels, the SOS call with its
 * uploaded event, and the phone-number field. sosScreen keeps the ActivityController so that
 * answerPermission can pause and resume Main around a simulated system prompt. gpsFix and
 * locationManager supply fixes that the fragment turns into CommonUtilities.CURRENT_LOCATION.
 * Events the app posts are read back from backend.events by index, so each test counts from the
 * size before its click.
 */
package ro.ixvoza.salvamontapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.utils.CommonUtilities;

public class SosTest extends AppTest {

    /**
     * Sets accuracy and both timestamps as well as the position, which are the fields
     * Location.isComplete() requires. Both timestamps are set to now, so the fix is current.
     */
    static Location gpsFix(double lat, double lon, double alt) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAltitude(alt);
        l.setAccuracy(5);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(System.nanoTime());
        return l;
    }

    static LocationManager locationManager() {
        return (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Main is built through an ActivityController rather than startMain so tests can pause and
     * resume it. The user is saved after setup and before the SOS tab click, which is when the
     * login is checked.
     */
    static ActivityController<Main> sosScreen() {
        ActivityController<Main> controller = ActivityController.of(new Main(),
                new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("blockSplash", true));
        controller.setup();
        UserModel.save(controller.get(), "9", "t", "radu", "radu@example.ro", "0755123456");
        controller.get().findViewById(R.id.tabSos).performClick();
        idle();
        return controller;
    }

    /** The system's permission dialog: the activity pauses, the user answers, it resumes. */
    static void answerPermission(ActivityController<Main> controller, String permission, boolean grant) {
        ShadowActivity.PermissionsRequest request = shadowOf(controller.get()).getLastRequestedPermission();
        assertEquals(permission, request.requestedPermissions[0]);
        // Clears intents queued earlier, so the next peek sees only what the permission answer
        // starts.
        shadowOf(controller.get()).clearNextStartedActivities();
        // Pausing before granting follows the order on a device, where the activity is paused
        // while the prompt is up.
        controller.pause();
        if (grant) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The system clears the activity's pending-request flag as it delivers the answer.
        ReflectionHelpers.setField(controller.get(), "mHasCurrentPermissionsRequest", false);
        // The answer is delivered between pause and resume, as the system does.
        controller.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED});
        controller.resume();
        idle();
    }

    @Test
    public void locationPermissionPanelsAndRequest() {
        shadowOf(locationManager()).simulateLocation(gpsFix(45.5, 25.3, 1200));
        ActivityController<Main> controller = sosScreen();
        View sos = AccountTest.screen(controller.get());
        // A fix exists but the permission does not, so the disabled-location panel shows and the
        // start-tracking panel stays hidden.
        assertTrue(sos.findViewById(R.id.linLayDisabledLocation).isShown());
        assertEquals(View.GONE, sos.findViewById(R.id.linLayStartTracking).getVisibility());

        click(sos, R.id.btnDisabledLocationOn);
        answerPermission(controller, Manifest.permission.ACCESS_FINE_LOCATION, true);
        assertEquals(controller.get().getString(R.string.sos_location_permission_granted_msg), dialogMessage());
        assertTrue(sos.findViewById(R.id.linLayStartTracking).isShown());
        assertEquals(View.GONE, sos.findViewById(R.id.linLayDisabledLocation).getVisibility());
        // After the grant, the fragment picks up the simulated fix asynchronously.
        idleUntil(() -> CommonUtilities.CURRENT_LOCATION != null);
        assertEquals(45.5, CommonUtilities.CURRENT_LOCATION.getLatitude(), 0);

        click(sos, R.id.btnStartTracking);
        Intent tracking = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(TrackingActivity.class.getName(), tracking.getComponent().getClassName());
    }

    @Test
    public void callSendsTheSosEventThenCallsOrDials() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(locationManager()).simulateLocation(gpsFix(45.6, 25.1, 1834.9));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        ActivityController<Main> controller = sosScreen();
        idleUntil(() -> CommonUtilities.CURRENT_LOCATION != null);
        // Counting from the current size keeps events from earlier steps out of the index.
        int before = backend.events.size();

        click(AccountTest.screen(controller.get()), R.id.btnCallSalvamont);
        idleUntil(() -> backend.events.size() > before);
        Map<String, String> sos = backend.events.get(before);
        assertEquals("sos_call", sos.get("event_type"));
        assertEquals("9", sos.get("user_id"));
        assertEquals("45.6", sos.get("latitude"));
        // An altitude of 1834.9 is sent as 1834, so it is truncated rather than rounded.
        assertEquals("1834", sos.get("altitude"));
        assertEquals("80", sos.get("battery_level"));
        assertEquals("0755123456", sos.get("phone_number"));
        idleUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        // With CALL_PHONE already granted, the call starts directly as ACTION_CALL once the event
        // is sent.
        Intent call = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+40700000000", call.getDataString());

        // Without CALL_PHONE the dialer opens instead, after the same SOS event.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        click(AccountTest.screen(controller.get()), R.id.btnCallSalvamont);
        // Denying at the prompt still lets the SOS event go out; it is counted below as the second
        // event.
        answerPermission(controller, Manifest.permission.CALL_PHONE, false);
        idleUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_DIAL, shadowOf(controller.get()).getNextStartedActivity().getAction());
        idleUntil(() -> backend.events.size() == before + 2);

        // CALL_PHONE granted at the prompt: the same SOS event, then the call.
        click(AccountTest.screen(controller.get()), R.id.btnCallSalvamont);
        answerPermission(controller, Manifest.permission.CALL_PHONE, true);
        idleUntil(() -> backend.events.size() == before + 3);
        idleUntil(() -> shadowOf(controller.get()).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CALL, shadowOf(controller.get()).getNextStartedActivity().getAction());
        // Nothing else is queued after the call, so each click starts only one activity.
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void phoneNumberIsSavedOnlyWithNineToTwentyCharacters() {
        ActivityController<Main> controller = sosScreen();
        View sos = AccountTest.screen(controller.get());
        // This text has 5 characters, below the minimum of 9, so the saved number stays unchanged.
        type(sos, R.id.phoneNumber, "07221");
        click(sos, R.id.btnPhoneNumber);
        assertEquals("0755123456", UserModel.getUserPhone(controller.get()));
        // This text has 15 characters, within 9 to 20, so it replaces the saved number.
        type(sos, R.id.phoneNumber, "+40 722 111 333");
        click(sos, R.id.btnPhoneNumber);
        assertEquals("+40 722 111 333", UserModel.getUserPhone(controller.get()));
        // This text has 21 characters, one over 20, so the previous number is kept.
        type(sos, R.id.phoneNumber, "+40 722 111 333 444 5");
        click(sos, R.id.btnPhoneNumber);
        assertEquals("+40 722 111 333", UserModel.getUserPhone(controller.get()));
    }
}
