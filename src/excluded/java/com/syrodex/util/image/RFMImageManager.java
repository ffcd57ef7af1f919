/*
 * Loads images by URL for response handlers through a process-wide singleton with a ten-entry
 * memory cache, a file cache on disk and a single worker thread. getImage answers from memory when
 * it can; otherwise it queues a DownloadRunnable that tries the disk file, then the network, and
 * then fills the memory cache. pendingRequests keeps each handler's latest URL, and isStale checks
 * it before downloading and before delivering, so only a handler's newest request is answered.
 * Results are posted to the UI thread when the handler's context is an Activity, and otherwise are
 * sent from the worker thread.
 */
package com.syrodex.util.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.syrodex.util.ImageResponseHandler;
import com.syrodex.util.RFMLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RFMImageManager {

	/**
	 * Volatile so the double-checked creation in getImageLoaderInstance publishes a fully built
	 * object to other threads.
	 */
	private static volatile RFMImageManager instance = null;

	FileCache diskCache;
	RFMImageCacheMap memoryCache;
	ExecutorService executor;

	/**
	 * Maps each handler to the last URL it asked for. Weak keys let a handler be collected without
	 * being removed here, and the synchronized wrapper covers both the calling thread and the
	 * worker.
	 */
	private Map pendingRequests;

	private RFMImageManager(Context context){

		memoryCache = new RFMImageCacheMap(10);

		pendingRequests = Collections.synchronizedMap(new WeakHashMap());

		diskCache = new FileCache(context);

		// With one thread, downloads run one at a time, in the order they were queued.
		executor = Executors.newFixedThreadPool(1);

	}

	private RFMImageManager(String cacheDirectory){

		memoryCache = new RFMImageCacheMap(10);

		pendingRequests = Collections.synchronizedMap(new WeakHashMap());

		diskCache = new FileCache(cacheDirectory);

		executor = Executors.newFixedThreadPool(1);

	}


	public static RFMImageManager getImageLoaderInstance(Context context){

		if(instance == null ){

			synchronized (RFMImageManager.class) {

				if(instance == null){

					instance = new RFMImageManager(context);

				}
			}
		}

		return instance;

	}

	/**
	 * The directory argument matters only when no instance exists yet; otherwise the existing
	 * instance is returned unchanged.
	 */
	public static RFMImageManager getImageLoaderInstance(String customCacheDirectory){

		if(instance == null){

			synchronized (RFMImageManager.class) {

				if(instance == null){

					instance = new RFMImageManager(customCacheDirectory);

				}
			}
		}

		return instance;

	}

	public void getImage(String url, ImageResponseHandler handler, boolean cacheOnDisk){

		//remember the latest url requested by this handler
		pendingRequests.put(handler, url);

		Bitmap bitmap = null;
		if(cacheOnDisk){
			// The worker thread puts into the map while this thread reads it, and each get reorders it.
			synchronized (memoryCache) {
				bitmap = (Bitmap)memoryCache.get(url);
			}
			// On a memory hit the handler gets the bitmap straight away, on the calling thread.
			if(bitmap!=null){
				if(RFMLog.canLogVerbose())
					RFMLog.v("RFMImageManager","fetchimage", "display Image from cache");

				if(handler!=null)
					handler.sendResponse(url, bitmap, null);
			}
		}
		// Reached on a memory miss, and always when cacheOnDisk is false, because then the memory
		// cache is never consulted.
		if(bitmap == null){
			if(RFMLog.canLogVerbose())
				RFMLog.v("RFMImageManager","fetchimage", "Queue Image Request");
			queueRequest(url, handler, cacheOnDisk);

		}

	}

	private void queueRequest(String url, ImageResponseHandler handler, boolean cacheOnDisk){

		ImageRequest request = new ImageRequest(url, handler, cacheOnDisk);

		// clearCache shuts the executor down and nulls it, so code still holding this instance
		// gets a fresh thread here.
		if(executor==null)
			executor = Executors.newFixedThreadPool(1);

		executor.submit(new DownloadRunnable(request));

	}

	/**
	 * Example: a handler asks for A, then B; when the queued request for A runs, it finds B
	 * recorded and is dropped. A handler with no entry also counts as stale.
	 */
	boolean isStale(ImageRequest request){

		String stale = (String) pendingRequests.get(request.handler);
		return stale == null || !stale.equals(request.url) ;

	}

	public void clearCache(){

		// shutdown lets queued downloads finish but accepts no new ones.
		if(executor!=null && executor.isShutdown()==false){
			executor.shutdown();
			executor = null;
		}
		synchronized (memoryCache) {
			memoryCache.clear();
		}
		diskCache.clear();

		// Dropping the singleton makes the next getImageLoaderInstance build a new manager with
		// empty caches.
		if(instance!=null)
			instance=null;

	}


	public static void clear(){
		if(instance!=null){
			instance.clearCache();
		}

	}


	class ResponseRunnable implements Runnable {

		ImageRequest request;
		Bitmap bitmap;
		String errorMessage;

		public ResponseRunnable(Bitmap bitmap, ImageRequest request, String errorMessage) {
			this.request = request;
			this.bitmap = bitmap;
			this.errorMessage = errorMessage;
		}
		public void run() {

			// Staleness is checked again on the UI thread, because a newer request may have
			// arrived while this one was waiting to be posted.
			if (isStale(request))
				return;

			if(request == null)
				return;

			request.handler.sendResponse(request.url, bitmap, errorMessage);
		}
	}

	final int mode = 0;

	class DownloadRunnable implements Runnable {

		ImageRequest request;

		DownloadRunnable(ImageRequest request){
			this.request = request;
		}


		
		private Bitmap downloadBitmap() {

			// The file is chosen even when useCache is false, so a fresh download is still written
			// to disk.
			File f = diskCache.getFile(request.url);

			//from SD cache   
			Bitmap bitmap = null;

			if (request.useCache) {
				if (f != null && f.exists())
					bitmap = decodeSampledBitmap(f);

				if (bitmap != null)
					return bitmap;
			
			}
			//from web
			InputStream is = null;	
			try {

				HttpURLConnection c=null;

				if(RFMLog.canLogDebug())
					RFMLog.d("RFMImageManager","fetchimage", "Fetch image from " + request.url);
				URL imageUrl = new URL(request.url);
				c=(HttpURLConnection) imageUrl.openConnection();
				// Connect and read are each limited to 30 seconds.
				c.setConnectTimeout(30000);
				c.setReadTimeout(30000);
				c.setInstanceFollowRedirects(true);
				c.setRequestMethod("GET");
				is=c.getInputStream();
				// The body is copied to the file first and then decoded from the file, because
				// decodeSampledBitmap reads it twice.
				OutputStream os=new FileOutputStream(f);
				try {
					ImageUtils.copyContent(is, os);
				} finally {
					os.close();
				}
				bitmap =  decodeSampledBitmap(f);
			} catch (Exception ex){

				if(RFMLog.canLogVerbose())
					ex.printStackTrace();
				// A partly written file is no cache entry.
				if (f != null)
					f.delete();
				// Only a cause whose text mentions "Permission denied" sets the flag; run later
				// turns it into the MISSING STORAGE PERMISSION error passed to the handler.
				if(ex.getCause()!=null){
					String error = ex.getCause().toString();
					if(error!=null && error.contains("Permission denied")){
						request.permissionDenied = true;
					}
				}


				if(RFMLog.canLogErr()){
					Map str = new WeakHashMap();
					str.put("type", "fetchimage");
					str.put("desc", "Failed to download the image, please check if device is offline or if host is unavailable");
					str.put("error", ex.toString());
					RFMLog.formatLog("RFMImageManager","error",str, 1);
				}
			}finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException ex) {
						if(RFMLog.canLogVerbose())
							ex.printStackTrace();
					}
				}
			}   
			return bitmap;
		}      

		private Bitmap decodeSampledBitmap(File f){
			
			try {
				//decode image size
				BitmapFactory.Options o = new BitmapFactory.Options();
				// This bounds-only pass fills outWidth and outHeight without allocating any
				// pixels.
				o.inJustDecodeBounds = true;

				FileInputStream stream1=new FileInputStream(f);
				BitmapFactory.decodeStream(stream1,null,o);
				stream1.close();

				//Find the correct scale value. It should be the power of 2.
				final int REQUIRED_SIZE=70;
				int width_tmp=o.outWidth, height_tmp=o.outHeight;
				int scale=1;
				// Example: a 500x300 image becomes 250x150 at scale 2, then 125x75 at scale 4; the
				// next halving gives 62, which is below 70, so the loop stops. Decoding with
				// inSampleSize 4 then yields about 125x75.
				while(true){
					if(width_tmp/2<REQUIRED_SIZE || height_tmp/2<REQUIRED_SIZE)
						break;

					
					width_tmp/=2;
					height_tmp/=2;
					scale*=2;
				}

				//decode with inSampleSize
				
				BitmapFactory.Options o2 = new BitmapFactory.Options();
				o2.inSampleSize=scale;
				FileInputStream stream2=new FileInputStream(f);
				Bitmap bitmap=BitmapFactory.decodeStream(stream2, null, o2);
				stream2.close();
				return bitmap;

			} catch (FileNotFoundException e) {


				if(RFMLog.canLogErr()){
					Map str = new WeakHashMap();
					str.put("type", "fetchimage");
					str.put("desc", "Failed to decode downloaded image, file not found");
					str.put("error", e.toString());
					RFMLog.formatLog("RFMImageManager","error",str, 1);
				}
				if(RFMLog.canLogVerbose())
					e.printStackTrace();
			} catch (IOException e) {


				if(RFMLog.canLogErr()){
					Map str = new WeakHashMap();
					str.put("type", "fetchimage");
					str.put("desc", "Failed to decode downloaded image");
					str.put("error", e.toString());
					RFMLog.formatLog("RFMImageManager","error",str, 1);
				}
				if(RFMLog.canLogVerbose())
					e.printStackTrace();

			}
			
			return null;
			
		}


		public void run() {
			

			// Skips the download entirely when the handler has since asked for another URL.
			if (isStale(request))
				return;


			Bitmap bmp = downloadBitmap();
			if (bmp != null){
				// The memory cache is filled only for requests with useCache set, and only with a
				// non-null bitmap. A bitmap stored here stays cached for later callers even if
				// this result is no longer wanted.
				if(request.useCache){
					synchronized (memoryCache) {
						memoryCache.put(request.url, bmp);
					}
					if (isStale(request))
						return;
				}

			}else{
				if(RFMLog.canLogDebug()){
					if(request.permissionDenied){

						RFMLog.d("RFMImageManager","fetchimage", "missing storage permissions! Check AndroidManifest or app settings for storage permission!");
					} else{
						RFMLog.d("RFMImageManager","fetchimage", "Failed to download bitmap");
					}
				}
			}

			String errorMessage = request.permissionDenied ? "MISSING STORAGE PERMISSION" : null;
			ResponseRunnable response =  new ResponseRunnable(bmp, request, errorMessage);

			boolean sent = false;

			try{
				// The cast fails when the handler's context is not an Activity. The exception is
				// caught and sent stays false, so the fallback below answers from this worker
				// thread.
				if (request.handler != null) {
					((Activity)request.handler.getContext()).runOnUiThread(response);
					sent = true;
				}
			}catch(Exception ex){
				if(RFMLog.canLogVerbose())
					ex.printStackTrace();
			}

			try{
				// Sends directly only when posting did not happen and the request is still
				// current.
				if (!sent && request.handler != null && !isStale(request)) {
					//Background Thread
					request.handler.sendResponse(request.url, bmp, errorMessage);
				}
			}catch(Exception ex){

				if(RFMLog.canLogVerbose())
					ex.printStackTrace();
			}
			
		}
	}



	/**
	 * Carries one request through the worker. permissionDenied is set during the download and read
	 * when the response is built.
	 */
	private class ImageRequest {

		public String url;
		public ImageResponseHandler handler;
		public boolean useCache;
		public boolean permissionDenied;

		public ImageRequest(String url, ImageResponseHandler handler, boolean useCache) {

			this.url = url;
			this.handler = handler;
			this.useCache =  useCache;

		}
	}

}
