package ro.ixvoza.salvamontapp.utils;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Keeps objects by key and removes the least recently used ones in batches once the count passes
 * maxImages. Not synchronized.
 */
public class ImagesCache {
	private HashMap<String,CachedObject> cacheHash;
	private int maxImages;
	private int partialClearCount;
	
	private static class CachedObject implements Comparable<CachedObject> {
		/** The data stored into the cache **/
		private Object cacheData;
		/** The hash key of the data **/
		private String hashKey;
		/** Unix timestamp when the data was last used **/
		private int lastUsedTimeInSeconds;
		/** The size of the data in bytes **/
		private int dataSize;
		
		public CachedObject(Object ob, String hashKey, int size) {
			this.cacheData = ob;
			this.hashKey = hashKey;
			// Seconds since the epoch, cast to int. Entries used within the same second keep their
			// map iteration order after sorting.
			this.lastUsedTimeInSeconds = (int) (System.currentTimeMillis()/1000);
			this.dataSize = size;
		}
		
		/**
		 * Orders the oldest-used entries first, so sorting puts eviction candidates at the front.
		 */
		@Override
		public int compareTo(CachedObject otherOb) {
			if (otherOb == null)
				return lastUsedTimeInSeconds;
			else
				return lastUsedTimeInSeconds - otherOb.lastUsedTimeInSeconds;
		}
	}

	/**
	 * Creates the cache
	 * @param maxImages Maximum number of cached objects
	 * @param partialClearCount Number of objects to be removed when the maximum limit is reached
	 */
	public ImagesCache(int maxImages, int partialClearCount) {
		this.maxImages = maxImages;
		this.partialClearCount = partialClearCount;
		cacheHash = new HashMap<String,CachedObject>(); 
	}

	/**
	 * Adds an object into the cache
	 * @param key The key of the object
	 * @param object The object to be added
	 */
	public void cacheImage(String key, Object object) {
		// The check runs before the put, so the map can hold maxImages + 1 entries. For example,
		// with maxImages 10 the cache reaches 11 entries, and the next add triggers a clear.
		if (cacheHash.size() > maxImages) {
			partialClearCache();
		}
		// A repeated key replaces the old entry and resets its last-used time.
		cacheHash.put(key, new CachedObject(object, key, 0));
	}

	/**
	 * Retrieves a cached object
	 * @param key Key of the object
	 * @return The object or null if the object is not found
	 */
	public Object getCachedImage(String key) {
		CachedObject cachedObject = cacheHash.get(key);
		if (cachedObject == null) {
			// No cached data available
			return null;
		} else {
			// Refreshing the time on every read is what makes eviction least-recently-used rather
			// than oldest-inserted.
			cachedObject.lastUsedTimeInSeconds = (int) (System.currentTimeMillis()/1000);			
		}
		return cacheHash.get(key).cacheData;
	}

	/**
	 * Clears the cache
	 */
	public void clearCache() {
		Log.d("ImagesCache","clearCache()");
		cacheHash.clear();
	}	
	
	/**
	 * Removes the least recently used elements from the cache
	 */
	public void partialClearCache() {
		Log.d("ImagesCache","partialClearCache(): "+cacheHash.size());
		Collection<CachedObject> coll = cacheHash.values();
		List<CachedObject> cacheList = new ArrayList<CachedObject>(coll);
		Collections.sort(cacheList);
		// partialClearCount must not exceed the current size, or remove(0) on an empty list throws
		// IndexOutOfBoundsException.
		for (int i=0;i<partialClearCount;i++) {
			CachedObject cachedObject = cacheList.remove(0);
			Log.d("ImagesCache","Clear: "+cachedObject.hashKey);
			cacheHash.remove(cachedObject.hashKey);
		}
	}
	
	
}
