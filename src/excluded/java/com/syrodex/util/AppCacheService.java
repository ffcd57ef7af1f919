/*
 * Stores and reads raw files in one cache directory, each under a filename the caller chooses.
 * Both constructors pick the directory and create it if it is absent, so later calls can assume it
 * exists. cacheData copies a CacheData stream into a file, getData opens that file again as a new
 * CacheData, and removeData deletes it.
 */
package com.syrodex.util;

import android.content.Context;

import com.syrodex.util.image.ImageUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AppCacheService implements CacheServiceIF{


	private File cacheDir;


	public AppCacheService(Context context){

		this.cacheDir = context.getCacheDir();

		if(RFMLog.canLogDebug())
			RFMLog.d("RFMCache", "adRequestStatus", "Cache directory for SDK " + cacheDir.getAbsolutePath());
		if(!cacheDir.exists())
			cacheDir.mkdirs();
	}

	public AppCacheService(String cacheDirectory) {

		this.cacheDir = new File(cacheDirectory);

		if(!cacheDir.exists())
			cacheDir.mkdirs();

	}

	@Override
	public boolean cacheData(String filename, Object cacheData) {

		// A value that is not a CacheData throws ClassCastException from this cast, which sits
		// outside the try in the overload.
		return cacheData(filename, (CacheData) cacheData);
	}

	public boolean cacheData(String filename, CacheData cacheData) {

		boolean result;

		try{

			// Null data or a null stream writes nothing, yet the method still returns true.
			if(cacheData != null && cacheData.getInputStream()!= null){
				File file = new File(cacheDir, filename);
				OutputStream fos = new FileOutputStream(file);
				// CopyStream catches its own read and write errors, so a failed copy can leave a
				// partial file and still report true.
				ImageUtils.CopyStream(cacheData.getInputStream(), fos);
				fos.close();
			}

			result = true;

		}catch(Exception e){

			result = false;
			if(RFMLog.canLogVerbose())
				e.printStackTrace();
		}


		return result;

	}

	public CacheData getData(String filename, int dataType) {


		CacheData cacheData = null;
		try{

			File file = new File(cacheDir, filename);
			// The opened stream goes to the caller inside CacheData and is not closed here. A
			// missing file ends in the catch, and the method returns null.
			FileInputStream inputStream = new FileInputStream(file);
			cacheData = new CacheData(file.getAbsolutePath(), inputStream, dataType);

		}catch(Exception e){

			if(RFMLog.canLogVerbose())
				e.printStackTrace();
		}

		return cacheData;
	}




	/**
	 *  this returns true if file is found and removed
	 */
	public boolean removeData(String filename) {

		boolean result = false;

		try{


			File file = new File(cacheDir, filename);
			if (file.exists()) {
				result = file.delete();
			}


		}catch(Exception e){

			if(RFMLog.canLogVerbose())
				e.printStackTrace();

		}

		return result;
	}




}
