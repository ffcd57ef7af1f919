/*
 * Picks one directory for cached image files and maps each URL to a file in it. An RFMCache folder
 * on external storage is used whenever that storage is mounted, so the given context or path
 * applies only otherwise. The folder is created if it is missing.
 */
package com.syrodex.util.image;

import android.content.Context;

import java.io.File;

public class FileCache {


	private File cacheDir;

	public FileCache(Context context){
		//Find the dir to save cached images
		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"RFMCache");
		else
			cacheDir = context.getCacheDir();

		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
	}

	public FileCache(String cacheDirectory) {

		if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED))
			cacheDir=new File(android.os.Environment.getExternalStorageDirectory(),"RFMCache");
		else

			cacheDir = new File(cacheDirectory);

		if(!cacheDir.exists()){
			cacheDir.mkdirs();
		}
	}

	public File getFile(String url){

		//images are identified by the hashcode of their url
		String filename=String.valueOf(url.hashCode());
		// Different URLs with the same hashCode share one file, and a negative hash gives a name
		// that starts with a minus sign.
		File f = new File(cacheDir, filename);
		return f;

	}

	public void clear(){
		File[] files=cacheDir.listFiles();
		// listFiles returns null when the directory is missing or unreadable. Only top-level
		// entries are deleted.
		if(files==null)
			return;
		for(File f:files)
			f.delete();
	}

}
