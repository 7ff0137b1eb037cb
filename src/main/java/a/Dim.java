/*
 * Computes screen-proportional layout metrics once from the display size and publishes them as
 * static fields. init must run with the activity before the fields are read. Until then, or if it
 * throws and prints the trace, the fields it has not yet reached keep their initial values: 0 for
 * most, and 6, 6 and 12 for the margins. The get helpers scale an int by 1% of height, 1% of width
 * or 0.1% of height, rounded.
 */
package a;

import android.graphics.Point;
import android.view.Display;

import ro.ixvoza.salvamontapp.Main;

public class Dim {

    public static int screenWidth;
    public static int screenHeight;
    public static float scrPer;
    public static float scrWidthPer;
    public static float fontUnit;

    public static int tileWidth;
    public static int tileHeight;
    public static float tilePer;
    public static int tileTMargin;
    public static int tileBMargin;
    public static int tileLMargin = 6;
    public static int tileRMargin = 6;
    public static int row3TilesLRMargin = 12;
    public static int rowHeight;
    public static int halfTileWidth;
    public static int halfTileHeight;
    public static int topMenuTMargin;
    public static int logoWidth;
    public static int logoTMargin;

    public static int bigTileWidth;
    public static int bigTileHeight;
    public static float bigTilePer;
    public static int bigTileTMargin;
    public static int bigTileBMargin;
    public static int bigTileLMargin;
    public static int bigTileRMargin;

    /**
     * These are used only as height-to-width ratios, so tiles keep this shape at any screen width.
     */
    private final static float tileOriginalHeight = 215.502f;
    private final static float tileOriginalWidth = 200f;
    private final static float bigTileOriginalHeight = 767f;
    private final static float bigTileOriginalWidth = 711f;

    public static void init(Main main) {
        try {
            Display display = main.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            screenWidth = size.x;
            screenHeight = size.y;

            Logger.t("screenWidth = " + screenWidth);
            Logger.t("screenHeight = " + screenHeight);

            scrPer = 0.01f * screenHeight;
            scrWidthPer = 0.01f * screenWidth;
            fontUnit = 0.001f * screenHeight;

            // For a 1080-pixel width: margin (int) 7.56 = 7, outer margin 14, tileWidth (1080 - 28
            // - 42) / 3 = 336, tileHeight 336 × 215.502 / 200 ≈ 362.
            tileLMargin = (int) (0.007f * screenWidth);
            tileRMargin = tileLMargin;
            row3TilesLRMargin = tileLMargin * 2;
            tileWidth = (screenWidth - (row3TilesLRMargin * 2) - (6 * tileLMargin)) / 3;
            tileHeight = (int) (tileWidth * (tileOriginalHeight / tileOriginalWidth));
            tilePer = 0.01f * tileHeight;
            rowHeight = tileHeight;
            halfTileWidth = (screenWidth - (tileWidth * 2) - (6 * tileLMargin)) / 2;
            halfTileHeight = tileHeight;
            // For tileHeight 362 and margin 7: -(int) 72.4 + 14 = -58, so topMenuTMargin becomes
            // 46.
            tileTMargin = (int) (0.2f * tileHeight) * -1 + 2 * tileLMargin;
            topMenuTMargin = ((int) (tileTMargin * 0.8f)) * -1;
            logoWidth = (int) (screenWidth * 0.47f);
            logoTMargin = (int) (screenHeight * 0.025f);

            bigTileLMargin = tileLMargin * 4;
            bigTileRMargin = bigTileLMargin;
            bigTileWidth = screenWidth - (2 * bigTileLMargin);
            bigTileHeight = (int) (bigTileWidth * (bigTileOriginalHeight / bigTileOriginalWidth));
            bigTilePer = 0.01f * bigTileHeight;
            int bottomMenuTMargin = (int) (0.12f * screenHeight);
            // The height left above a band of 12% of the screen is halved: at height 1920 with
            // bigTileHeight 1104, (1920 - 230 - 1104) / 2 = 293.
            bigTileTMargin = (screenHeight - bottomMenuTMargin - bigTileHeight) / 2;
            bigTileBMargin = 2 * bigTileLMargin;

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public static int getScrPer(int v) {
        return Math.round(scrPer * v);
    }

    public static int getScrWidthPer(int v) {
        return Math.round(scrWidthPer * v);
    }

    /**
     * At height 1920, v = 40 gives Math.round(76.8) = 77.
     */
    public static int getFontSize(int v) {
        return Math.round(fontUnit * v);
    }
}
