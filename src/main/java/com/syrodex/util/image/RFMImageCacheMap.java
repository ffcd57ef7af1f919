package com.syrodex.util.image;

import java.util.LinkedHashMap;
import java.util.Map;

public class RFMImageCacheMap extends LinkedHashMap{

	 
	 private long maxEntries = 0;
	 private long totalSize = 0;
	
	public RFMImageCacheMap(int maxEntries) {
		
		// Initial capacity is maxEntries + 1 with load factor 1.1. The true flag orders entries by
		// access, so get() moves a key to the end.
		super(maxEntries + 1, 1.1f, true);
		this.maxEntries = maxEntries;
		
	}
	
	@Override
	public Object put(Object key, Object value) {
		
		
		return super.put(key, value);
		
	}

	/**
	 * Drops the least recently used entry once there are more than maxEntries.
	 */
	@Override
	protected boolean removeEldestEntry(Map.Entry eldest) {
		return size() > maxEntries;
	}
}
