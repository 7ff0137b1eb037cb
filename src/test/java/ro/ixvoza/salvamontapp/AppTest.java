package ro.ixvoza.salvamontapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.facebook.AccessToken;

import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendStub;
import ro.ixvoza.salvamontapp.db.dbHandler;
import ro.ixvoza.salvamontapp.utils.CommonUtilities;
import ro.ixvoza.salvamontapp.utils.Config;
import ro.ixvoza.salvamontapp.utils.VolleySingleton;

/**
 * Runs the app under Robolectric against the backend stand-in, which the system property
 * salvamont.backend (set here on first use) points Config's URLs at.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static BackendStub backend;

    @Before
    public void resetApp() throws Exception {
        if (backend == null) {
            backend = BackendStub.start(0);
            System.setProperty("salvamont.backend", backend.baseUrl());
        }
        pointConfigAt(System.getProperty("salvamont.backend"));
        // Singletons outlive a test's application; each test starts with fresh ones.
        setStatic(dbHandler.class, "instance", null);
        setStatic(VolleySingleton.class, "instance", null);
        AccessToken.setCurrentAccessToken(null);
        CommonUtilities.CURRENT_LOCATION = null;
        // A phone always has the sticky battery broadcast that the app reads its level from.
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
                new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
    }

    /** Points every URL field of Config that names the app's server at the given base. */
    static void pointConfigAt(String base) throws Exception {
        for (Field f : Config.class.getDeclaredFields()) {
            if (f.getType() == String.class && Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                f.setAccessible(true);
                String url = (String) f.get(null);
                f.set(null, url.replace("https://m.rescue-app.example", base));
            }
        }
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Main as the launcher starts it; blockSplash skips the 4 s splash. */
    static Main startMain(boolean splash) {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(RuntimeEnvironment.getApplication(), Main.class.getName());
        if (!splash) launch.putExtra("blockSplash", true);
        return Robolectric.buildActivity(Main.class, launch).setup().get();
    }

    /**
     * Lets time pass on the main looper until the condition holds; Volley and timers answer on
     * other threads.
     */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) return;
            assertTrue("timed out; dialog: " + dialogMessage(), System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The message of the newest alert dialog, or "" if none shows. */
    static String dialogMessage() {
        Dialog d = latestDialog();
        if (!(d instanceof AlertDialog) || !d.isShowing()) return "";
        TextView message = d.findViewById(android.R.id.message);
        return message == null ? "" : message.getText().toString();
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        assertTrue("not shown: " + v, v.isShown());
        v.performClick();
        idle();
    }

    /** Taps the field, as a user does before typing, and types the text. */
    static void type(View root, int id, String text) {
        TextView field = root.findViewById(id);
        field.requestFocus();
        // Robolectric keeps the activity's current focus apart from the views' own.
        shadowOf((Activity) field.getContext()).setCurrentFocus(field);
        field.setText(text);
    }

    /** A form POST to the backend stand-in, as another phone would send it. */
    static String post(String endpoint, String... keyValues) throws Exception {
        a.HttpsPostRequest post = new a.HttpsPostRequest(backend.baseUrl() + "/phone_app/" + endpoint,
                StandardCharsets.UTF_8, 5000, 5000);
        for (int i = 0; i < keyValues.length; i += 2) post.addParam(keyValues[i], keyValues[i + 1]);
        return post.sendAndWaitResponse();
    }

    /** Registers a user on the backend and, when asked, opens the confirmation link it mailed. */
    static void registerUser(String username, String password, String email, boolean confirm) throws Exception {
        post("register.php", "registerUsername", username, "registerPassword", password,
                "registerEmail", email, "registerPhoneNumber", "0722000000");
        if (confirm) {
            String mail = lastMail(email);
            new URL(mail.substring(mail.indexOf("http"))).openStream().close();
        }
    }

    /** The newest mail the backend sent to the address. */
    static String lastMail(String email) {
        for (int i = backend.outbox.size() - 1; i >= 0; i--) {
            if (backend.outbox.get(i).startsWith(email + ": ")) return backend.outbox.get(i);
        }
        throw new AssertionError("no mail to " + email);
    }
}
