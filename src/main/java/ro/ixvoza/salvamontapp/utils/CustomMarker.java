/*
 * Builds a Drawable from a drawable resource, with a text label painted over it in dark grey and
 * centred. The resource is decoded and then copied into a mutable bitmap so that a Canvas can draw
 * on it. The result is wrapped in a BitmapDrawable.
 */
package ro.ixvoza.salvamontapp.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class CustomMarker {

    public static Drawable create(Context context, int resource, String label) {
        Resources resources = context.getResources();
        float density = resources.getDisplayMetrics().density;

        Bitmap bitmap = BitmapFactory.decodeResource(resources, resource);

        // getConfig returns null for formats that have no public config, and copy needs a config,
        // so ARGB_8888 is used as the fallback.
        Bitmap.Config config = bitmap.getConfig();
        if (config == null) {
            config = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(config, true);

        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(61, 61, 61));
        // For example, density 2.0 gives 50 px; the int cast drops fractions, so density 1.5 gives
        // 37 rather than 37.5.
        paint.setTextSize((int) (25.0f * density));
        paint.setShadowLayer(1.0f, 0.0f, 1.0f, Color.WHITE);
        Rect bounds = new Rect();
        paint.getTextBounds(label, 0, label.length(), bounds);
        // The decoded bitmap is already in device pixels, so the label's baseline and centre are
        // not scaled again. For example, height 61 and text height 18 give a baseline at 39.5.
        float y = (bitmap.getHeight() + bounds.height()) / 2f;
        paint.setTextAlign(Paint.Align.CENTER);
        float x = bitmap.getWidth() / 2f;
        canvas.drawText(label, x, y, paint);
        return new BitmapDrawable(bitmap);
    }
}
