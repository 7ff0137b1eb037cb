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

    /**
     * Returns the resource image with the label drawn onto a mutable copy of it.
     */
    public static Drawable create(Context context, int resource, String label) {
        Resources resources = context.getResources();
        float f = resources.getDisplayMetrics().density;

        Bitmap bitmap = BitmapFactory.decodeResource(resources, resource);

        // getConfig() can return null for some decoded formats. Falling back to ARGB_8888 gives
        // copy() a config.
        Bitmap.Config o = bitmap.getConfig();
        if (o == null) {
            o = Bitmap.Config.ARGB_8888;
        }
        bitmap = bitmap.copy(o, true);

        Canvas canvas = new Canvas(bitmap);

        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        int i = Color.rgb(61, 61, 61);
        p.setColor(i);
        // Text size is 25 scaled by screen density, so 50 px at density 2.0.
        int j = (int) (25.0f * f);
        p.setTextSize(j);
        float f1 = 1.0f;
        float f2 = 0.0f;
        float f3 = 1.0f;
        int k = Color.WHITE;
        p.setShadowLayer(f1, f2, f3, k);
        Rect bounds = new Rect();
        p.getTextBounds(label, 0, label.length(), bounds);
        int i2 = bounds.height();
        // The decoded bitmap is already in device pixels, so the label's baseline and centre are
        // not scaled again. For example, height 61 and text height 18 give a baseline at 39.5.
        float f5 = (bitmap.getHeight() + i2) / 2f;
        float y = f5;
        Paint.Align align = Paint.Align.CENTER;
        p.setTextAlign(align);
        float f6 = bitmap.getWidth() / 2f;
        float x = f6;
        canvas.drawText(label, x, y, p);
        return new BitmapDrawable(bitmap);
    }
}
