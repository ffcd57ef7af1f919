package com.syrodex.util;

/**
 * Name-keyed storage contract; the value types accepted and returned depend on the implementation.
 */
public interface CacheServiceIF {
	
	public boolean cacheData(String filename, Object cacheData);
	
	public Object getData(String filename, int dataType);
	
	/**
	 *  this returns boolean value true if file is found and removed
	 */
	public boolean removeData(String filename);

}
