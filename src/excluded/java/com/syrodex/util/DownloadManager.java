/*
 * Hands a URL and its response handler to a FetchURLTask and runs it on the shared
 * RFMExecutorService pool, logging rather than throwing if submission fails.
 */
package com.syrodex.util;

public class DownloadManager {
	
	private static String tag = "DownloadManager";
	
	
	public static void cache(String url, TaskResponseHandler handler){
		if(RFMLog.canLogDebug())
			RFMLog.d(tag, "adTracking",""+url);
		
		FetchURLTask task = new FetchURLTask(url, null, handler);
		try {

			RFMExecutorService.instance().getExecutorService().submit(task);

		} catch (Exception e) {
			RFMLog.e(tag, "adTracking","Failed to firing tracking URLs" + e.getMessage() + e.getCause());
		}
		
	}

}
