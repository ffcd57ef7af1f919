package com.syrodex.sdk.adissue;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.syrodex.network.RFMUrlConnection;
import com.syrodex.util.RFMLog;
import com.syrodex.util.RFMUtils;

import java.io.IOException;

import org.json.JSONObject;

/**
 * class to invoke REST service exposed in Ad Forensics backend.
 *
 */
public class AdIssueReporter
{
	
	private AdIssueData issueData;
	private float density;
	private boolean autoRedirect;
	/**
	 * Both paths are appended to forensicServer, so the server value must not end with a slash.
	 */
	private final String eventPath = "/eventserver/save/event";
	private final String snapshotPath = "/eventserver/save/snapshot";
	private RFMAdForensicsStatusListener listener;
    private Context context = null;
    private String logTag = "AdIssueReporter";
    private String forensicServer;
	
	/**
	 * Constructor
	 * Takes a context and custom interface to callback
	 * as arguments 
	 */
	public AdIssueReporter(Context context,RFMAdForensicsStatusListener listener)
	{  	
		// With a null context every field stays unset, and a later sendReport cannot check the
		// network status.
		if(null != context)
		{
			this.context = context;
			this.listener = listener;
			this.density = this.context.getResources().getDisplayMetrics().density;
		}
	}

	/**
	 * Method called to initialize report 
	 * generation
	 * @param issueData object of IssueDataClass
	 */
	public void sendReport(AdIssueData issueData)
	{
		this.issueData = issueData;
		// Auto-redirect reports run silently, without the progress dialog.
		this.autoRedirect = this.isAutoRedirect();
		new AdIssueReportTask(this.autoRedirect).execute();
	}
	
	public void setForensicServer(String server)
	{
		this.forensicServer = server;
	}

	
	/**
	 * Helper method which calls the actual webservice
	 * Invokes /event REST end point for sending over JSON and
	 * and /snapshot for snapshot webservice
	 * Takes in the previously fed snapshots and uploads them
	 * to the end point
	 * @return JSONObject - Contains the response JSON
	 */
	private JSONObject postIssueReport()
	{		
		String uploadResponse = "";
		JSONObject jsonResponse = null;
		Bitmap bannerImage=AdIssueUtil.getBannerSnapshot();
		Bitmap fsImage=AdIssueUtil.getFullscreenSnapshot();
		Bitmap intImage=AdIssueUtil.getInterstitialSnapshot();				

		try
		{
			RFMUrlConnection rfmurlConnection = new RFMUrlConnection(RFMUrlConnection.getUserAgent());
			// check if network is connected
			if (!RFMUtils.checkNetworkStatus(this.context)){
				jsonResponse = new JSONObject(
						"{" +
						"    \"status\": \"failure\"," +
						"    \"msg\": \"no network detected\"" +
						" }");

			} else {
				// check if server is setup properly
				if (forensicServer==null) {
					jsonResponse = new JSONObject(
							"{" +
							"    \"status\": \"failure\"," +
							"    \"msg\": \"Server Name missing\"" +
							" }");

				} else{
					if(RFMLog.canLogVerbose()){
						RFMLog.v(logTag, "adReporting", "Attempt to report issue, report object = "+issueData.getAdIssue().toString());
					}
					String response = rfmurlConnection.postDataToServer(forensicServer + eventPath,issueData.getAdIssue());
					jsonResponse = new JSONObject(response);
					String status = getJsonString(jsonResponse, "status").trim();
					// Snapshots are uploaded only after the event post succeeds, and the returned
					// JSON reflects only the event post, not the image upload.
					if(status.equalsIgnoreCase("success")){
						if(RFMLog.canLogVerbose()){
							RFMLog.v(logTag, "adReporting", "Successfully posted ad issues to server, response object = "+response);
						}

						// The tracking id ties the uploaded snapshots to the event that was just
						// posted.
						String snapshotPostURL = forensicServer + snapshotPath+"?trackingId=" + issueData.getTrackerId();
						MultipartUtility multipart=new MultipartUtility(snapshotPostURL,"UTF-8", RFMUrlConnection.getUserAgent());
						if(null!=bannerImage)
						{   
							multipart.addFilePart("file", bannerImage, AdIssueUtil.BANNER_IMG,density);

						}
						if(null!=intImage)
						{   
							multipart.addFilePart("file", intImage, AdIssueUtil.INTERSTITIAL_IMG,density);  	
						}
						if(null!=fsImage)
						{
							multipart.addFilePart("file",fsImage,AdIssueUtil.FULLSCREEN_IMG,density);
						}
						// All the captured images go in one multipart request, each under the part
						// name "file" and told apart by file name.
						uploadResponse =MultipartUtility.concatStringsWSep(multipart.finish(), "");
						if(RFMLog.canLogVerbose()){
							RFMLog.v(logTag, "imageupload", "Response for image upload "+ uploadResponse);
						}
					}
				}
			}
		}
		catch (IOException e)
		{ 
			if(RFMLog.canLogVerbose()){
				e.printStackTrace();
			}
			if(RFMLog.canLogErr()){
				RFMLog.e(logTag, "error", "Error during image upload "+uploadResponse);
			}

		} 
		catch(Exception e)
		{
			if(RFMLog.canLogVerbose()){
				e.printStackTrace();
			}
			if(RFMLog.canLogErr()){
				RFMLog.e(logTag, "error", "Error during image upload "+uploadResponse);
			}
		}

		return jsonResponse;
	}

	/**
	 * Helper method for returning a particular Json String associated with a key
	 * @param obj
	 * @param field
	 * @return String match
	 */
	private String getJsonString(JSONObject obj, String field)
	{
		// This returns an empty string, never null, when the object is null or the field is
		// missing, which lets callers call trim or equalsIgnoreCase directly.
		String result = "";
		if(obj != null){
			try {
				result = obj.getString(field);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}      
		return result;
	}
	
	/**
	 * Auto Redirect check for eventSubType
	 * of the current issue data
	 */
	private boolean isAutoRedirect()
	{
		// Only the exact, case-sensitive eventSubTyp value "Auto Redirect" counts, and a value
		// that is not a String counts as false.
		if (!issueData.getEvent().has("eventSubTyp") )
		{
			return false;
		}
		else {
			try{
				if ( ((String)issueData.getEvent().get("eventSubTyp")).equals("Auto Redirect")){
					return true;
				}
			}catch(Exception e){}
			return false;
		}

	}
	
	/**
	 * Background worker thread
	 */
	private class AdIssueReportTask extends AsyncTask<String,String,JSONObject>
	{	
		// non-silent mode shows the progressdialog box which silent mode is not
		private boolean silent;
		private AdIssueReportProgressDialog progressDialog;

		/**
		 * The started callback fires when the task is built, before execute runs.
		 */
		public AdIssueReportTask(boolean silent)
		{
			if(null != listener)
			{
				listener.rfmAdForensicsReportStarted();
			}
			this.silent = silent;
			if(!this.silent)
			{
				this.progressDialog = new AdIssueReportProgressDialog(AdIssueReporter.this.context,5);
			}
		}
		
		/**
		 * Display progress dialog before executing the task
		 */
		@Override
		protected void onPreExecute() 
		{
			if(!silent)
			{
				if(null != progressDialog)
				{
					progressDialog.setTitleText("Reporting Creative");
					progressDialog.show();
				}
			}
		}
		
		/**
		 * Perform Report request to ad forensics backend
		 * @return JSONObject - Response json
		 */
		@Override
		protected JSONObject doInBackground(String... params)
		{
			JSONObject response = new JSONObject();

			try
			{
				response = postIssueReport();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			return response;
		}

		/**
		 * Report is generated at this stage.
		 * @param response : Response received from the post
		 * 					 from the backend.
		 */
		@Override
		protected void onPostExecute(JSONObject response) 
		{
			boolean isSuccess = false;
			// A null response, left after a caught exception, yields an empty status and so is
			// reported as a failure.
			String status = getJsonString(response, "status");
			if(status.equalsIgnoreCase("success"))
			{
				isSuccess = true;
			}

			// check silent mode for showing the dialog box
			if(!silent)
			{
				// check to ensure the progress dialog box is already displayed
				if((null != progressDialog) && (progressDialog.isShowing()))
				{
					// The dialog becomes dismissible only once a result is known.
					progressDialog.setCancelable(true);
					progressDialog.setCanceledOnTouchOutside(true);
					if(isSuccess)
					{
						progressDialog.setTitleText("Report Sent").changeAlertType(2);
					}
					else{
						progressDialog.setTitleText("Report Failed").changeAlertType(1);
					}
				}
			}

			if(null != listener)
			{
				if(isSuccess)
				{
					listener.rfmAdForensicsReportCompleted(isSuccess, "no errors");
				}
				else{
					String msg = getJsonString(response, "msg");
					listener.rfmAdForensicsReportCompleted(isSuccess, msg);
				}
			}
		}
	}
}
