/*
 * Plays a video from the URL passed in the extras bundle inside a RelativeLayout, with a close
 * button and a loading spinner on top. The constructor registers a player callback that hides the
 * spinner once the video is prepared and calls the listener's onFinish on error or on completion.
 * display() then gives the layout to the listener as its content and starts playback. The listener
 * is shared by these callbacks and by the close button, and onDestroy clears it.
 */
package com.syrodex.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.syrodex.sdk.video.BaseVideoPlayer;
import com.syrodex.sdk.video.VideoPlayer;
import com.syrodex.util.RFMLog;
import com.syrodex.util.RFMUtils;
import com.syrodex.util.image.Drawables;

import java.lang.ref.WeakReference;

/**
 * This class implements the video player for MRAID
 */
public class MraidVideoView  extends BaseVideoPlayer{

	public static final String VIDEO_URL = "video_url";
	
	/**
	 * The context is read back with get() when the close button is built; the weak reference does
	 * not keep the context alive.
	 */
	private final WeakReference contextRef;
	
	private final RelativeLayout layout;
	
	
	private ProgressBar progressBar;
	
	private BaseVideoViewControllerListener listener;
	
	
	/**
	 * extras must hold a string under VIDEO_URL, since that string is parsed straight into the
	 * video URI.
	 */
	public MraidVideoView(Context context, Bundle extras, BaseVideoViewControllerListener listener) {
		super(context);
		
		contextRef = new WeakReference(context);
		this.listener = listener;
		
		layout = new RelativeLayout(context);
		
		setMediaController(new MediaController(context));
		setVideoURI(Uri.parse(extras.getString(VIDEO_URL)));
		
		addPlayerCallback(new VideoPlayer.PlayerCallback() {
			
			@Override
			public void onResume() {
			}
			
			// Hides only the bar currently held in the field, because addProgressBar replaces it
			// on each call.
			@Override
			public void onPrepared() {
				//prepared now remove the progress bar.
				if (progressBar != null) {
					progressBar.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onPlay() {
				
			}
			
			@Override
			public void onPause() {
				
			}
			
			@Override
			public void onInfo(int what, int extra) {
				
			}
			
			@Override
			public void onError(int what, int extra) {
				RFMLog.i("MraidVideoView", "MraidVideoView", "error  what: "+ what+ " extra: "+extra);
				MraidVideoView.this.listener.onFinish();
			}
			
			@Override
			public void onCompleted() {
				MraidVideoView.this.listener.onFinish(); // finish it when completed playback.
			}
		});
		
	}

	/**
	 * The player goes in first at index 0, so the close button and spinner added later draw above
	 * it. Playback starts only after the layout has been handed to the listener as content.
	 */
	protected void display() {
		
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
				(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		layout.addView(this, 0, layoutParams);
		
		listener.onSetContentView(layout);
		addCloseButton();
		addProgressBar();
		start();
	}

	public boolean backButtonEnabled() {
		return true;
	}

	void onActivityResult(int requestCode, int resultCode, Intent data) {
		
	}
	
	public void onPause() {
		super.pause();
	}
	
	/**
	 * Adds a fresh spinner before restarting; the onPrepared callback is what hides it.
	 */
	public void onResume() {
		addProgressBar();
		super.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		listener = null;
	}
	
	/**
	 * Removes any earlier bar first, so the layout holds at most one. Any exception is swallowed.
	 */
	private void addProgressBar() {
		try {
			if (progressBar != null) {
				layout.removeView(progressBar);
			}
			
			progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleLarge);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			layout.addView(progressBar, layoutParams);
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Builds a white button pinned to the parent's right edge. A click ends playback through the
	 * listener, which is read at click time. Exceptions are swallowed.
	 */
	private void addCloseButton() {
		
		try {
			final ImageButton imageButton = new ImageButton((Context)contextRef.get());
			RFMUtils.fetchScreenSize((Context)contextRef.get());
			imageButton.setImageDrawable(Drawables.CLOSE_INDICATOR.createDrawable(getContext()));
			imageButton.setBackgroundColor(android.graphics.Color.WHITE);
			imageButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener.onFinish(); // finish the interstitial.
				}
			});
			
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
					(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(imageButton, layoutParams);
			
		} catch (Exception e) {
			
		}
	}
}
