/*
 * Seeds routes on the backend through tracking.php and checks the My Routes list and
 * MyRoutesDetailActivity: their figures, the map circles and line, copying a point, and deleting a
 * route. postPoint places points due north of each other, so distances and speeds come out as
 * round numbers. myRoutesTab expects a user already logged in through TrackingTest.loggedIn. Lists
 * and the map fill asynchronously, so each read first waits with idleUntil.
 */
package ro.ixvoza.salvamontapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidmapsextensions.GoogleMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import ro.ixvoza.salvamontapp.ui.MyRoutes.MyRoutesDetailActivity;

public class RoutesTest extends AppTest {

    /**
     * Latitude is 45 plus metresNorth times TrackingTest.METER, while longitude stays 25.0. For
     * 1000 m that gives about 45 + 0.00899.
     */
    static void postPoint(JSONObject user, String track, String type, String date, int metresNorth, int altitude) throws Exception {
        post("tracking.php", "user_id", user.getString("userId"), "track_id", track, "event_type", type,
                "date", date, "latitude", String.valueOf(45.0 + metresNorth * TrackingTest.METER),
                "longitude", "25.0", "altitude", String.valueOf(altitude));
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * Callers log in first, because Main hides this tab when no user is saved.
     */
    static Main myRoutesTab() {
        Main main = startMain(false);
        main.findViewById(R.id.tabMyRoutes).performClick();
        idle();
        return main;
    }

    @Test
    public void withoutRoutesTheListShowsTheNoRecordsMessage() throws Exception {
        TrackingTest.loggedIn("toma");
        Main main = myRoutesTab();
        View screen = AccountTest.screen(main);
        // The empty-list message appears only after the asynchronous load, so the test waits for
        // it rather than asserting at once.
        idleUntil(() -> screen.findViewById(R.id.listNoRecordsMessage).isShown());
        assertEquals(View.GONE, screen.findViewById(R.id.coordinatesList).getVisibility());
    }

    @Test
    public void routesListAndDetailWithPointsCopyAndDelete() throws Exception {
        JSONObject user = TrackingTest.loggedIn("gelu");
        // Three points at 0, 1000 and 2000 m north, at 10:00, 10:05 and 10:20, with altitudes of
        // 1000, 1100 and 1250 m.
        postPoint(user, "R1", "start", "2026-07-01 10:00:00", 0, 1000);
        postPoint(user, "R1", "track", "2026-07-01 10:05:00", 1000, 1100);
        postPoint(user, "R1", "stop", "2026-07-01 10:20:00", 2000, 1250);

        Main main = myRoutesTab();
        ListView list = AccountTest.screen(main).findViewById(R.id.coordinatesList);
        idleUntil(() -> list.isShown() && list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the start as day.month.year without leading zeros, then 2 km in total,
        // 1250 m with a grouping separator, and the 20 minutes from start to stop.
        assertEquals("1.7.2026 - 10:00", text(row, R.id.date));
        assertEquals("2.00 km", text(row, R.id.distance));
        assertEquals("1,250 m", text(row, R.id.elevation));
        assertEquals("20m", text(row, R.id.elapsedTime));

        list.performItemClick(row, 0, 0);
        idle();
        // Robolectric only records the intent Main started for a result, so the detail screen is
        // built from it, and its result is later passed back by hand.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        MyRoutesDetailActivity detail = Robolectric.buildActivity(MyRoutesDetailActivity.class, open).setup().get();
        GoogleMap map = TrackingTest.map(detail);
        idleUntil(() -> map.getCircles().size() == 3);
        assertEquals("1.7.2026 - 10:00", ((TextView) detail.findViewById(R.id.date)).getText().toString());
        // 2 km over the 20 minutes from start to stop gives 2 / (20/60) = 6 km/h, and 1250 - 1000
        // gives the 250 m climb.
        assertEquals("6.00 km/h", ((TextView) detail.findViewById(R.id.averageSpeed)).getText().toString());
        assertEquals("250 m", ((TextView) detail.findViewById(R.id.deltaElevation)).getText().toString());
        // The fastest segment, 1 km in 5 minutes, lies between the average and three times it.
        String maxSpeed = ((TextView) detail.findViewById(R.id.maximumSpeed)).getText().toString();
        double max = Double.parseDouble(maxSpeed.replace(" km/h", ""));
        // A range is checked rather than an exact value, to allow for the device measuring on its
        // ellipsoid while METER uses the backend's sphere.
        assertTrue(maxSpeed, max > 11.5 && max < 12.5);
        // The polyline holds one point per posted event: start, track and stop.
        assertEquals(3, map.getPolylines().get(0).getPoints().size());

        ListView coordinates = detail.findViewById(R.id.coordinatesList);
        idleUntil(() -> coordinates.getAdapter() != null);
        // Tapping the middle circle, the 1000 m point, swaps the info panel for the coordinates
        // list and colours that row red.
        map.tap(map.getCircles().get(1));
        idle();
        assertTrue(detail.findViewById(R.id.coordinatesListLay).isShown());
        assertEquals(View.GONE, detail.findViewById(R.id.infoLay).getVisibility());
        View point = coordinates.getAdapter().getView(1, null, coordinates);
        assertEquals(Color.RED, ((TextView) point.findViewById(R.id.textTV)).getCurrentTextColor());
        // The row formats altitude 1100 with a grouping separator, while the copied text uses the
        // plain number.
        assertTrue(text(point, R.id.textTV).endsWith("alt 1,100"));
        point.findViewById(R.id.copyBtn).performClick();
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().endsWith(", long 25.0, alt 1100"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(detail.getString(R.string.my_routes_copy_msg)));
        detail.findViewById(R.id.backBtn).performClick();
        assertTrue(detail.findViewById(R.id.infoLay).isShown());

        detail.findViewById(R.id.deleteBtn).performClick();
        idle();
        assertEquals(detail.getString(R.string.my_routes_delete_msg),
                shadowOf((AlertDialog) latestDialog()).getTitle().toString());
        AccountTest.pressDialogButton(AlertDialog.BUTTON_POSITIVE);
        idleUntil(detail::isFinishing);
        // Confirming removes every R1 event from the backend, and the detail screen then finishes
        // with RESULT_OK.
        assertEquals(0, TrackingTest.events("R1"));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Passing this result to Main makes it reload the list, which ends empty.
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        idleUntil(() -> list.getAdapter().getCount() == 0);
    }
}
