/*
 * Keeps bitmaps in a process-wide least-recently-used cache keyed by string id, shared through one
 * eagerly created instance.
 */
package com.melleno.cheap.io;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

public class BitmapCache {
	private LruCache<String, Bitmap> lruCache;
	private static BitmapCache instance = new BitmapCache();
	
	public static BitmapCache getInstance() {
		return instance;
	}
	
	private BitmapCache() {
		long max = Runtime.getRuntime().maxMemory();
		// The budget is one tenth of the maximum heap in bytes, so a 64 MB heap gives about 6.4
		// MB. sizeOf reports each bitmap's byte count, so entries are measured in the same unit,
		// and the least recently used ones are evicted once the total exceeds the budget.
		int cacheSize = (int) (max / 10);
		lruCache =  new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String id, Bitmap bitmap) {
				return bitmap.getByteCount();
			}
		};
	}

	/**
	 * put a bitmap into cache
	 */
	public void put(String id, Bitmap bitmap) {
		lruCache.put(id, bitmap);
	}

	public Bitmap get(String id) {
		return lruCache.get(id);
	}
}
