package com.syrodex.sdk.adissue;

import android.graphics.Bitmap;
import android.view.ViewGroup;

import com.syrodex.util.RFMLog;

/**
 * The snapshots are kept in static fields so that a later report can read them;
 * cleanSnapshotMemory releases them.
 */
public class AdIssueUtil
{
	public static final String FULLSCREEN_IMG="fullscreen.png";
	public static final String INTERSTITIAL_IMG="interstitial.png";
	public static final String BANNER_IMG="banner.png";
	
	private static Bitmap bannerSnapshot=null;
	private static Bitmap interstitialSnapshot=null;
	private static Bitmap fullscreenSnapshot=null;
	private static String logTag = "AdIssueUtil";
	
	public static Bitmap getBannerSnapshot()
	{
		return bannerSnapshot;
	}

	public static Bitmap getInterstitialSnapshot()
	{
		return interstitialSnapshot;
	}
    
	public static Bitmap getFullscreenSnapshot()
	{
		return fullscreenSnapshot;
	}

	/**
     * Method for capturing the ad snapshot and stores it to
     * static Bitmap field for later retrieval
     * @param view
     *            - View to capture
     * @param name
     *            - Name of the snapshot
     * @return true or false
     */
	public static synchronized boolean captureSnapshot(ViewGroup view,String name)
	{
		final int SCALED_WIDTH = 800;
		int scaledWidth = SCALED_WIDTH;
		boolean snapshotResult = false;

		if(RFMLog.canLogVerbose()){
			RFMLog.v(logTag, "adQuality", 
					"Into captureSnapshot for image Id  = "+name);
		}
		if(view == null)
		{
			if(RFMLog.canLogVerbose()){
				RFMLog.v(logTag, "adQuality", 
						"No view available for a snapshot");
			}            
		}else {
			// Fetch bitmap here
			view.setDrawingCacheEnabled(true);
			Bitmap bitmap = null;

			try {
				// Creating a copy of the drawing cache keeps the snapshot valid after the cache is
				// disabled below.
				if(view.getDrawingCache(true)!=null) {
					bitmap = Bitmap.createBitmap(view.getDrawingCache(true));
				}
			} catch (Exception e) {
				if(RFMLog.canLogVerbose()){
					e.printStackTrace();
				}
			}

			if (bitmap == null) {
				if(RFMLog.canLogVerbose()){
					RFMLog.v(logTag, "adQuality", 
						"Bitmap is null, running low in memory");
				}
			}
			view.setDrawingCacheEnabled(false);

			//scale it for width constraint
			float scaleFactor;
			try
			{
				if (bitmap != null) {
					//if width/height is less than what we can use, no need to scale
					if ((bitmap.getWidth() > SCALED_WIDTH) && (bitmap.getHeight() > 600)){
						scaleFactor = (float)(bitmap.getWidth() - SCALED_WIDTH)/bitmap.getWidth();
						int scaledHeight = (int)(bitmap.getHeight() - (scaleFactor * bitmap.getHeight()));
						if (scaledHeight <= 0) {
							scaledHeight = bitmap.getHeight();
							scaledWidth = bitmap.getWidth();
						}

						// on failure the unscaled bitmap is kept
						try{
							bitmap = Bitmap.createScaledBitmap(bitmap, scaledWidth, scaledHeight, false);
						}catch(Exception e){
							if(RFMLog.canLogDebug()){
								e.printStackTrace();
							}
						}
					}
				}

				// Any name other than the full-screen or interstitial names is stored as the
				// banner snapshot, and a failed capture stores null, which clears the slot.
				if(name.equals(AdIssueUtil.FULLSCREEN_IMG))
				{
					fullscreenSnapshot = bitmap;
				}
				else if(name.equals(AdIssueUtil.INTERSTITIAL_IMG))
				{
					interstitialSnapshot = bitmap;
				}
				else
				{
					bannerSnapshot = bitmap;
				}

				snapshotResult = true;
			}
			catch(Exception e){
				e.printStackTrace();
				snapshotResult = false;
			}
		}
		return snapshotResult;
	}
	
	// clean up the memory pointers
	public static void cleanSnapshotMemory(){
		fullscreenSnapshot=null;
		interstitialSnapshot=null;
		bannerSnapshot=null;
	}
}
