/*
 * Picks one video file from a VAST inline ad for playback, and hides or shows the host activity's
 * action bar. The media choice filters by delivery type and MIME type, then prefers the aspect
 * ratio closest to the screen's, with bitrate deciding exact ties. The action bar helpers handle
 * both the platform bar (API level 11 and newer) and a support library bar, which they reach by
 * reflecting on getSupportActionBar. Hiding and showing record the result in one static flag that
 * every caller shares. Static initializers fill the lookup maps of MIME, protocol and delivery
 * values when the class loads.
 */
package com.syrodex.sdk.vast;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.syrodex.sdk.vast.elements.InLine;
import com.syrodex.sdk.vast.elements.MediaFile;
import com.syrodex.util.RFMLog;
import com.syrodex.util.RFMUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * VASTUtils contains helper methods for VAST ads.
 * 
 */


public class VASTUtils {

	/**
	 * The default duration of a video.
	 */
	public static final int DEFAULT_MAXDURATION = 30; 

	/**
	 * The default offset, when the close button can be shown.
	 */
	public static final int DEFAULT_SKIP_OFFSET = 0;

	/**
	 * The property can be used to confirm whether video boxing is allowed or not as per given in VAST response
	 */
	public static final String BOXING_ALLOWED = "1";

	/**
	 * The string identifying the offset property.
	 */
	public static final String VAST_SKIP_OFFSET = "skipOffset";

	/**
	 * The string identifying the skip property.
	 */
	public static final String VAST_SKIP = "skipEnabled";

	public static final int VAST_SKIP_DISABLED = 0;

	public static final int VAST_SKIP_ENABLED = 1;

	/**
	 * The string identifying the playback mode.
	 */
	public static final String VAST_PLAYBACK = "playback";

	public static final int PLAYBACK_SOUNDON = 1;

	public static final int PLAYBACK_SOUNDOFF = 2;

	/**
	 * Filled by the first static initializer below with the two MIME types that the media
	 * selection also accepts.
	 */
	public static Map<String, String> supportedMIMES = new HashMap<String, String>();

	public static Map<String, String> supportedProtocols;

	public static final String DELIVERY_PROGRESSIVE = "progressive";

	public static Map<String, String> supportedDelivery;


	/**
	 * Mapping of supported MIME types to the vast standard values
	 */
	static {
		supportedMIMES.put("video/mp4", "1");
		supportedMIMES.put("video/webm", "2");
	}

	/**
	 * Mapping of supported Verions to the vast standard values
	 */
	static{
		supportedProtocols = new HashMap<String, String>();
		supportedProtocols.put("Vast 2.0", "2");
		supportedProtocols.put("VAST 2.0 Wrapper", "5");
	}

	/**
	 * Mapping of supported delivery types
	 */
	static {
		supportedDelivery = new HashMap<String, String>();
		supportedDelivery.put(DELIVERY_PROGRESSIVE, "2");
	}

	/**
	 * Shared across all activities; it is written only by hideActivityActionBar and
	 * showActivityActionBar, and read by isActionBarHidden.
	 */
	private static boolean isActionBarHidden = false;

	private static String logTag = "Vast";


	/**
	 * Returns null when inLine is null, when no file qualifies, or when the chosen URL fails
	 * validation or parsing. A file qualifies if its delivery is progressive (ignoring case) or
	 * missing, and its type is video/mp4 or video/webm. The first qualifying file is taken as it
	 * is; each later one replaces it only if its width/height ratio is closer to the screen's. For
	 * example, on a 1920x1080 screen (ratio 1.778), a 640x480 file differs by 0.444 and a 1280x720
	 * file by 0, so the 1280x720 file wins.
	 */
	public static Uri getBestMatchedMediaFileUri(InLine inLine,
			int screenWidth, int screenHeight,Context context) {

		Uri videoUri = null;

		if(inLine==null)
			return videoUri;
		
		List<MediaFile> mediaFileList = inLine.getCreatives()
				.getLinearCreative().getLinear().getMediaFiles()
				.getMediaFileList();

		// Device-specific cap that is consulted only when breaking an exact aspect ratio tie.
		int maxBitRate = RFMUtils.getMaxBitrateForVideo(context);

		MediaFile bestMediafile = null;

		if(mediaFileList != null){

			float screenAspectRatio = (float)screenWidth / (float)screenHeight;

			for(MediaFile mediaFile : mediaFileList){

				String mediaFileDeliveryType = mediaFile.getDelivery();
				// A null delivery value falls through to the else branch, so files without a
				// delivery attribute are still considered.
				if (mediaFileDeliveryType != null && !mediaFileDeliveryType.equalsIgnoreCase(DELIVERY_PROGRESSIVE)) {

					if (RFMLog.canLogVerbose()) {
						RFMLog.v(logTag, "adRequestStatus", "Skipping Streaming type Media file from VAST response");
					}

				} else {
					String mimeType = mediaFile.getType();

					if(mimeType.equals("video/mp4") || mimeType.equals("video/webm")){

						if(bestMediafile == null){

							bestMediafile = mediaFile;

						}else{

							float bestMatchedAspectRatio = (float) bestMediafile.getWidth()
									/ (float) bestMediafile.getHeight();

							float currentAspectRatio = (float) mediaFile.getWidth()
									/ (float) mediaFile.getHeight();


							float bestMatchedSlope = Math.abs(bestMatchedAspectRatio - screenAspectRatio);

							float currentSlope = Math.abs(currentAspectRatio - screenAspectRatio);

							int descBitrate = bestMediafile.getBitrateAsInt();

							// The test is strict, so when ratios differ the earlier file is kept
							// on equal distance; only exact equality reaches the bitrate branch.
							if(currentSlope < bestMatchedSlope){

								bestMediafile = mediaFile;

							}else if(currentSlope == bestMatchedSlope) {

								int currentBitRate = mediaFile.getBitrateAsInt();
								try {
									if (RFMLog.canLogVerbose()) {
										RFMLog.v(logTag, "adRequestStatus", " C =" + currentBitRate + " | best "+descBitrate +" | max = "+maxBitRate);
									}

									// On a tie, a file with a higher bitrate wins only if it stays
									// within maxBitRate. With a best bitrate of 800, a max of 1500
									// and a current bitrate of 2000, the 800 file is kept.
									if(currentBitRate > descBitrate) {
										if(currentBitRate <= maxBitRate){
											bestMediafile = mediaFile;
										}
										
									}
								
								}catch (Exception e) {
									if (RFMLog.canLogVerbose()){ 
										e.printStackTrace();
									}
								}
							}

						}
					}
				}

			}

		}

		if(bestMediafile != null){

			try {
				// Any exception from validation or parsing is swallowed, so videoUri stays null
				// and the caller sees no media.
				String url = RFMUtils.validateURL(bestMediafile.getVideoUrl());
				videoUri = Uri.parse(url);

			} catch (Exception e) {
				// invalid URL: no media file URI
			}
		} else if (RFMLog.canLogDebug()) {
			RFMLog.d(logTag, "adRequestStatus", "Failed to obtain a media file from VAST response");
		}

		return videoUri;
	}

	/**
	 * Reports the last state set through this class, not the activity's current action bar state.
	 */
	public static boolean isActionBarHidden(){

		return isActionBarHidden;
	}

	/**
	 * True if either the platform bar or the support bar is showing. The support check runs after
	 * the platform check and can only turn the result to true.
	 */
	public static boolean isActivityActionBarShowing(Activity activity){

		boolean showing = false;

		if (android.os.Build.VERSION.SDK_INT >= 11) {

			final ActionBar actionBar = activity.getActionBar();

			if (actionBar != null && actionBar.isShowing()) {

				showing = true;
			}

		}

		// If the activity has no public getSupportActionBar, or it returns null, the call throws
		// and is caught here, leaving the platform result unchanged.
		try {

			Class<?> supportClass = activity.getClass();

			Object actionBar = supportClass.getMethod("getSupportActionBar").invoke(activity);

			Class<?> actionBarClass = actionBar.getClass();

			boolean isShowing = (Boolean) actionBarClass.getMethod("isShowing").invoke(actionBar);

			if(isShowing){

				showing = true;
			}

		}catch(Exception ex){
			// no support action bar available
		}

		return showing;
	}

	/**
	 * Hides both bars where present. The flag becomes true if either one was hidden, and it is
	 * left unchanged if neither exists.
	 */
	public static void hideActivityActionBar(Activity activity){

		if (android.os.Build.VERSION.SDK_INT >= 11) {

			final ActionBar actionBar = activity.getActionBar();

			if (actionBar != null) {

				actionBar.hide();
				isActionBarHidden = true;
			}

		}

		try {

			Class<?> supportClass = activity.getClass();

			Object actionBar = supportClass.getMethod("getSupportActionBar").invoke(activity);

			Class<?> actionBarClass = actionBar.getClass();

			actionBarClass.getMethod("hide").invoke(actionBar);

			isActionBarHidden = true;

		}catch(Exception ex){
			// no support action bar available
		}

	}

	/**
	 * Mirror of hideActivityActionBar: shows both bars where present and clears the shared flag if
	 * either one was shown.
	 */
	public static void showActivityActionBar(Activity activity){

		if (android.os.Build.VERSION.SDK_INT >= 11) {

			final ActionBar actionBar = activity.getActionBar();

			if (actionBar != null) {

				actionBar.show();
				isActionBarHidden = false;
			}

		}

		try {

			Class<?> supportClass = activity.getClass();

			Object actionBar = supportClass.getMethod("getSupportActionBar").invoke(activity);

			Class<?> actionBarClass = actionBar.getClass();

			actionBarClass.getMethod("show").invoke(actionBar);

			isActionBarHidden = false;

		}catch(Exception ex){
			// no support action bar available
		}

	}

}
