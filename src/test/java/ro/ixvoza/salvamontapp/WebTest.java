package ro.ixvoza.salvamontapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import ro.ixvoza.salvamontapp.ui.MyRoutes.MyRoutesFragment;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.Prefs;
import ro.ixvoza.salvamontapp.utils.WebClient;

public class WebTest extends AppTest {

    static Main launch(String... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main.class).putExtra("blockSplash", true);
        for (int i = 0; i < extras.length; i += 2) intent.putExtra(extras[i], extras[i + 1]);
        Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
        idle();
        return main;
    }

    static String loadedUrl(Main main) {
        return shadowOf(MainTest.webView(main)).getLastLoadedUrl();
    }

    static int tabBackground(Main main, int tab) {
        return shadowOf(main.findViewById(tab).getBackground()).getCreatedFromResId();
    }

    @Test
    public void webLinksDialMailSwitchTabsAndLoadSiteLinksInTheApp() {
        Main main = startMain(false);
        WebView web = MainTest.webView(main);
        WebClient client = (WebClient) shadowOf(web).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(web, "tel:0722111222"));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0722111222", dial.getDataString());
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:salvamont@example.ro"));
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:salvamont@example.ro", mail.getDataString());

        String cabins = Config.baseUrl + "/cabane/all/all";
        assertTrue(client.shouldOverrideUrlLoading(web, cabins));
        assertEquals(cabins, shadowOf(web).getLastLoadedUrl());
        assertEquals("android", shadowOf(web).getLastAdditionalHttpHeaders().get("PhoneApplication"));
        assertEquals(R.drawable.gradient, tabBackground(main, R.id.tabInfo));
        String posts = "https://www.m.rescue-app.example/post/12";
        client.shouldOverrideUrlLoading(web, posts);
        assertEquals(posts, shadowOf(web).getLastLoadedUrl());
        assertEquals(R.drawable.gradient_inv, tabBackground(main, R.id.tabInfo));
        assertNull(shadowOf(main).getNextStartedActivity());

        assertTrue(client.shouldOverrideUrlLoading(web, "https://maps.example.com/trasee"));
        Intent outside = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://maps.example.com/trasee", outside.getDataString());
        assertEquals(posts, shadowOf(web).getLastLoadedUrl());

        View bar = main.findViewById(R.id.wvpb);
        client.onPageStarted(web, posts, null);
        assertEquals(View.VISIBLE, bar.getVisibility());
        client.onPageFinished(web, posts);
        assertEquals(View.GONE, bar.getVisibility());
        client.onPageStarted(web, posts, null);
        client.onReceivedError(web, -2, "offline", posts);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void backStepsThroughWebHistoryThenAsksToExit() {
        Main main = startMain(false);
        WebView web = MainTest.webView(main);
        // The pages visited: the Info page, then a link followed inside it.
        shadowOf(web).pushEntryToHistory(Config.baseUrl);
        shadowOf(web).pushEntryToHistory(Config.baseUrl + "/informari/1");
        main.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals("", dialogMessage());
        main.onBackPressed();
        assertEquals("Inchideti aplicatia?", dialogMessage());
    }

    @Test
    public void launchExtrasRouteToTheirTabs() {
        assertTrue(MainTest.shown(launch("sosOn", "1")) instanceof Login);
        assertEquals(Config.baseUrl + "/partii_new/all/all?favorites=favorites", loadedUrl(launch("message_type", "slope")));
        assertTrue(MainTest.shown(launch("message_type", "tracks")) instanceof MyRoutesFragment);
        assertEquals(Config.baseUrl + "/cabane/all/all", loadedUrl(launch("message_type", "challet")));

        String page = Config.baseUrl + "/partii_new/sinaia/all";
        assertEquals(page, loadedUrl(launch("returnUrl", page, "returnTab", "3")));
        assertEquals(Config.baseUrl, loadedUrl(launch("returnUrl", "https://elsewhere.example/partii", "returnTab", "3")));

        Main messages = launch("messageReceived", "Vreme rea pe creasta");
        assertEquals(MessagesActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void trackingLeftOnOpensTheTrackingScreenAfterTheSplash() {
        Prefs.setInt(RuntimeEnvironment.getApplication(), "show_intro1", 1);
        Prefs.setLong(RuntimeEnvironment.getApplication(), "tracking_start_time", 1L);
        Main main = startMain(true);
        idleUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent tracking = shadowOf(main).getNextStartedActivity();
        assertEquals(TrackingActivity.class.getName(), tracking.getComponent().getClassName());
        assertTrue(tracking.getBooleanExtra("hasParentActivity", false));
        assertFalse(latestDialog().isShowing());
    }

    @Test
    public void locationBroadcastShowsAToast() {
        Intent broadcast = new Intent(RuntimeEnvironment.getApplication(), LocationReceiver.class)
                .putExtra(LocationManager.KEY_LOCATION_CHANGED, SosTest.gpsFix(45.25, 25.75, 900));
        RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
        idle();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("45.25"));

        // A provider notice, or a broadcast with no extras, carries no location and shows nothing.
        int toasts = ShadowToast.shownToastCount();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), LocationReceiver.class)
                .putExtra(LocationManager.KEY_PROVIDER_ENABLED, false));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(RuntimeEnvironment.getApplication(), LocationReceiver.class));
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
    }
}
