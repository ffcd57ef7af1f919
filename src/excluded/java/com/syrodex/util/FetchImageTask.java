/*
 * Downloads one image on an AsyncTask background thread and hands the decoded Bitmap to a listener
 * on the UI thread. doInBackground calls loadBitmap, whose result reaches onPostExecute and then
 * deliverResult. close can be called at any time to detach the listener, so a result that arrives
 * later is dropped.
 */
package com.syrodex.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class FetchImageTask extends AsyncTask<String, Void, Bitmap>{
	
	  private ImageResponseHandler handler;
	  private String url;
	  private Boolean busy = false;

	 
	  public FetchImageTask(ImageResponseHandler listener) {
	    this.handler = listener;
	   }
	 
	  @Override
	  protected Bitmap doInBackground(String... urls) {
	    return loadBitmap(urls);
	  }
	
	  protected Bitmap loadBitmap(String... url) {
	            
		Bitmap loadedImage = null;

	      try {
	    	  
			// Only the first URL is used; with none, null is returned and the listener receives a
			// null bitmap.
			if(url != null && url.length > 0){
				
			this.url =  url[0];
			
			this.busy = true;

		    URLConnection connection = new 
		    
		    URL(this.url).openConnection();
		    // Only the connect phase is limited, to 3 seconds; no read timeout is set.
		    connection.setConnectTimeout(3000);

		    InputStream in = new BufferedInputStream(connection.getInputStream());
		    				    
		    // decodeStream returns null for data it cannot decode as an image, and that null
		    // reaches the listener the same way a failure does.
		    loadedImage = BitmapFactory.decodeStream(in);
		    in.close();
			}
		  }catch (IOException e) {
			  e.printStackTrace();
			  
			  if(RFMLog.canLogErr())
				  Log.e("FetchImageTask", "An error occurred while " +
						  	"downloading image " + this.url);
		  }catch (Exception ex) {
			  ex.printStackTrace();

			  if(RFMLog.canLogErr())
				  Log.e("FetchImageTask", "An error occurred while " +
						  	"downloading image " + this.url);
			  
		  }
		  
	    return loadedImage;
	  }
	 
	  protected void onPostExecute(Bitmap loadedImage) {
	    deliverResult(loadedImage);
	  }
	 
	  protected void deliverResult(Bitmap loadedImage) {
	   
	    // Locks against close so the handler cannot be cleared between the null check and the
	    // call.
	    synchronized(this) {
	      
	      
	      if (this.handler != null) {
	    	  this.busy = false;
	    	  this.handler.sendResponse(this.url, loadedImage, null);
	      }
	    }
	  }
	  
	  public void close() {
	    synchronized(this) {
	      this.busy = false;
	      this.handler = null;
	      this.url = null;
	    }
	  }
	  
}
