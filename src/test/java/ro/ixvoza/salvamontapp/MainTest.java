/*
 * Checks Main under Robolectric: what a first start shows, the help entry's intro dialog and how
 * the bottom tabs follow the saved login. shown and webView read the fragment Main keeps under the
 * tag "fragmentTag" and the WebView inside it. Views are read only after idle or idleUntil has run
 * the queued main-looper work that adds fragments and dialogs.
 */
package ro.ixvoza.salvamontapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import ro.ixvoza.salvamontapp.models.UserModel;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.Prefs;

public class MainTest extends AppTest {

    /**
     * Returns null until a tab fragment has been added under this tag.
     */
    static Fragment shown(Main main) {
        return main.getSupportFragmentManager().findFragmentByTag("fragmentTag");
    }

    static WebView webView(Main main) {
        // getView is null until the fragment's view exists, so callers idle after a tab click
        // before calling this.
        return shown(main).getView().findViewById(R.id.MyWebView);
    }

    @Test
    public void firstStartShowsSplashTabsInfoThenIntro() {
        SalvamontApplication app = (SalvamontApplication) RuntimeEnvironment.getApplication();
        assertNotNull(app.db);
        NotificationManager nm = app.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel("TRACKING"));

        Main main = startMain(true);
        Dialog splash = latestDialog();
        assertTrue(splash.isShowing());
        assertEquals("V 2.15", ((TextView) splash.findViewById(R.id.splashVersionName)).getText().toString());
        // Calendar.MONTH is zero-based, so month <= 3 covers January to April and month >= 9
        // covers October to December. In November (10) the winter splash is expected, and in June
        // (5) the plain one.
        int month = Calendar.getInstance().get(Calendar.MONTH);
        int image = shadowOf(((ImageView) splash.findViewById(R.id.splashImage)).getDrawable()).getCreatedFromResId();
        assertEquals(month <= 3 || month >= 9 ? R.drawable.splash_winter : R.drawable.splash, image);
        assertTrue(Prefs.getString(main, "pn_device_id", "").length() >= 10);
        assertTrue(main.findViewById(R.id.tabInfo).isShown());
        assertEquals(Config.baseUrl, shadowOf(webView(main)).getLastLoadedUrl());

        // Waiting for a dialog other than the splash keeps dialogMessage from reading the splash
        // itself, so the next dialog read is the intro.
        idleUntil(() -> !splash.isShowing() && latestDialog() != splash);
        assertEquals(main.getString(R.string.intro_msg), dialogMessage());
        assertEquals(1, Prefs.getInt(main, "show_intro1", 0));
    }

    @Test
    public void helpMenuShowsIntroAndItsButtonClosesIt() {
        Main main = startMain(false);
        // A RoboMenuItem carries only an id, and 5 is the id that Main's options handler answers
        // by showing the intro.
        main.onOptionsItemSelected(new RoboMenuItem(5));
        Dialog intro = latestDialog();
        assertEquals(main.getString(R.string.intro_msg), dialogMessage());
        ((android.app.AlertDialog) intro).getButton(Dialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(intro.isShowing());
    }

    @Test
    public void tabsFollowLoginState() {
        Main main = startMain(false);
        assertEquals(View.GONE, main.findViewById(R.id.tabMyRoutes).getVisibility());

        main.findViewById(R.id.tabAsk).performClick();
        idle();
        WebView ask = webView(main);
        assertEquals(Config.baseUrl + "/intreaba", shadowOf(ask).getLastLoadedUrl());
        assertEquals("android", shadowOf(ask).getLastAdditionalHttpHeaders().get("PhoneApplication"));

        main.findViewById(R.id.tabSos).performClick();
        idle();
        assertTrue(shown(main) instanceof Login);

        // The login is checked on each tab click, so saving a user without restarting Main is
        // enough for the next SOS click to show SOSFragment and reveal My Routes.
        UserModel.save(main, "7", "token", "ana", "ana@example.ro", "0722000000");
        main.findViewById(R.id.tabSos).performClick();
        idle();
        assertTrue(shown(main) instanceof SOSFragment);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tabMyRoutes).getVisibility());
    }
}
