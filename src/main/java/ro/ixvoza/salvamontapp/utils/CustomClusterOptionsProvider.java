/*
 * Supplies map-extensions cluster options whose icon is a base bitmap with the cluster's marker
 * count painted in white at its centre. The res and forCounts arrays run in parallel: the bitmap
 * at index i serves counts below forCounts[i]. Icons are cached by count in an LRU cache of 128
 * entries, so clusters of equal size reuse one descriptor.
 */
package ro.ixvoza.salvamontapp.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import androidx.collection.LruCache;

import com.androidmapsextensions.ClusterOptions;
import com.androidmapsextensions.ClusterOptionsProvider;
import com.androidmapsextensions.Marker;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import java.util.List;

import ro.ixvoza.salvamontapp.R;

public class CustomClusterOptionsProvider implements ClusterOptionsProvider {

	private LruCache<Integer, BitmapDescriptor> cache = 
			new LruCache<Integer, BitmapDescriptor>(128);
			
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Bitmap[] baseBitmaps;
	private Rect bounds = new Rect();
	/**
	 * One shared options object is reused; each call only sets its icon, and the anchor stays near
	 * the icon's top-left corner.
	 */
	private ClusterOptions clusterOptions = new ClusterOptions().
			anchor(0.05f, 0.05f);
	private static final int[] res = new int[] { R.drawable.m3};
	private static final int[] forCounts = new int[] {Integer.MAX_VALUE};

	public CustomClusterOptionsProvider(Resources resources) {
		baseBitmaps = new Bitmap[res.length];
		for(int i = 0; i < res.length; i++) {
			baseBitmaps[i] = BitmapFactory.decodeResource(resources, res[i]);
		}
		paint.setColor(Color.WHITE);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(resources.getDimension(R.dimen.text_size));
	}


	
	@Override
	public ClusterOptions getClusterOptions(List<Marker> markers) {
		
		int markersSize = markers.size();
		BitmapDescriptor icon = cache.get(markersSize);
		if (icon != null) {
			return clusterOptions.icon(icon);
		}
		
		Bitmap bitmap;
		int i;
		
		// Pick the first base bitmap whose count limit is above the markers' count
		for (i = 0; true; i++) {
			bitmap = baseBitmaps[i];
			if (markersSize < forCounts[i]) {
				break;
			}
		}

		// Draws on a mutable ARGB_8888 copy so that painting the count leaves the shared base
		// bitmap unchanged.
		bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		// Paint number (markers' count) into the bitmap
		String text = String.valueOf(markersSize);
		paint.getTextBounds(text, 0, text.length(), bounds);
		float x = bitmap.getWidth() / 2f;
		// bounds.top is negative above the baseline; for example, height 60 and text bounds top
		// -14, bottom 0 give y = (60-14)/2 + 14 = 37, so the glyphs span 23 to 37 and sit centred.
		float y = (bitmap.getHeight() - bounds.height()) / 2f - bounds.top;
		Canvas canvas = new Canvas(bitmap);
		canvas.drawText(text, x, y, paint);
		
		// Create BitmapDescriptor and put it into the cache
		icon = BitmapDescriptorFactory.fromBitmap(bitmap);
		cache.put(markersSize, icon);
		
		return clusterOptions.icon(icon);
	}

}
