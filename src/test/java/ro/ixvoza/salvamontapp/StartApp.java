/*
 * Runs the app as a program through JUnit. After the splash closes, it walks Main's view tree and
 * any dialog on top, printing each visible non-empty text, then draws the decor view into a bitmap
 * written as a PNG. NATIVE graphics mode makes Robolectric draw real pixels, which the picture
 * needs.
 */
package ro.ixvoza.salvamontapp;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start (README): boots SalvamontApplication and Main from the launcher intent against
 * the backend stand-in, waits past the splash, prints the texts on screen and writes
 * target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in: " + backend.baseUrl());
        Main main = startMain(true);
        Dialog splash = latestDialog();
        idleUntil(() -> !splash.isShowing() && latestDialog() != splash);

        View screen = main.getWindow().getDecorView();
        System.out.println("== Main screen");
        printTexts(screen);
        Dialog top = latestDialog();
        // latestDialog can be null, or a dialog already dismissed, so only a dialog that is still
        // showing is printed.
        if (top != null && top.isShowing()) {
            System.out.println("== Dialog on top");
            printTexts(top.getWindow().getDecorView());
        }

        // Bitmap.createBitmap rejects a zero width or height, so this relies on the window having
        // been laid out.
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // The path is relative to the working directory, and FileOutputStream fails if the target
        // directory does not exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen picture: " + png.getAbsolutePath());
    }

    private static void printTexts(View v) {
        // isShown also checks ancestors, and returning here skips the whole hidden subtree.
        // Buttons are TextViews, so their labels print too.
        if (!v.isShown()) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) printTexts(((ViewGroup) v).getChildAt(i));
        }
    }
}
