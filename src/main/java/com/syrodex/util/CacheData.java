/*
 * Bundles a key, an open InputStream and an integer type tag. AppCacheService.getData fills the
 * key with the file's absolute path and leaves closing the stream to whoever reads it.
 */
package com.syrodex.util;

import java.io.InputStream;

public class CacheData {
	
	private String key;
	private InputStream inputStream;
	private int dataType;
	
	public CacheData(String key, InputStream stream, int dataType){
		this.key = key;
		this.inputStream = stream;
		this.dataType = dataType;
	}
	
	public String getKey(){
		return this.key;
	}
	
	
	public InputStream getInputStream(){
		return this.inputStream;
	}
	
	
	public int getDataType(){
		return this.dataType;
	}
	
	
	public long getSize() {
	    long size = 0;

	    if (inputStream != null) {
	    }

	    return size;
	}

	
}
