/*
 * Holds two long size counters, both of which start at zero.
 */
package com.syrodex.util.image;

public class RFMCacheMap {

	private long maxSize = 0;
	private long currentSize = 0;
	
	
	public RFMCacheMap(int maxCacheByteSize){
		
	}
}
