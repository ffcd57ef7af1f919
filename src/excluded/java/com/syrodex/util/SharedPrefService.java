/*
 * Keeps string values in a private SharedPreferences file named by SHARED_PREFERENCE_NAME, through
 * static helpers that save, read or remove one key or clear every key. Each helper opens the file
 * from the given context and catches its own exceptions, so callers never see an error and a
 * failed read just yields null. Writes use apply, which updates the in-memory values at once and
 * writes to disk in the background.
 */
package com.syrodex.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class SharedPrefService implements CacheServiceIF{
	
	public static final String SHARED_PREFERENCE_NAME = "rfmsdk";

	@Override
	public boolean cacheData(String key, Object data) {
		
		return cacheData(key, (String)data);
	}

	@Override
	public boolean removeData(String key) {
		
		return false;
		
	}
	public static void saveToCache(Context context, String key, String data){
		try{
			// A null key, value or context skips the write silently.
			if(key !=null && data !=null && context!=null){
				SharedPreferences sharedPrefs = context.getSharedPreferences(
						SharedPrefService.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = sharedPrefs.edit();
				prefEditor.putString(key, data);
				prefEditor.apply();
			}
		}catch(Exception  e){
			if(RFMLog.canLogDebug())
				e.printStackTrace();
		}
		
	}
	
	@Override
	public String getData(String key, int typeOfData) {
		
		return null;
		
	}

	public static String readFromCache(Activity activity, String key){
		String data = null;
		try{
			if(key !=null && activity!=null){
				SharedPreferences sharedPrefs = activity.getSharedPreferences(
						SharedPrefService.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
				// A key that was never saved, or was removed, reads back as null.
				data = sharedPrefs.getString(key, null);
				
			}
		}catch(Exception  e){
			if(RFMLog.canLogDebug())
				e.printStackTrace();
		}
		return data;
	}
	
	public static void removeFromCache(Context context, String key){
		try{
			if(key !=null && context!=null){
				SharedPreferences sharedPrefs = context.getSharedPreferences(
						SharedPrefService.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
				SharedPreferences.Editor prefEditor = sharedPrefs.edit();
				prefEditor.remove(key);
				prefEditor.apply();
			}
		}catch(Exception  e){
			if(RFMLog.canLogDebug())
				e.printStackTrace();
		}

	}
	
	public static void clearAllCache(Context context){
		try{
			// Context is not checked for null here; a null context throws inside the try, and the
			// call then does nothing.
			SharedPreferences sharedPrefs = context.getSharedPreferences(
					SharedPrefService.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor prefEditor = sharedPrefs.edit();
			prefEditor.clear();
			prefEditor.apply();
		}catch(Exception  e){
			if(RFMLog.canLogDebug())
				e.printStackTrace();
		}
	}
	
	
	public boolean cacheData(String cacheDirectory, String data) {
		
		return false;
		
	}

}
