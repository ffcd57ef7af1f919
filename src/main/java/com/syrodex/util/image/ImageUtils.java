/*
 * Static helpers for copying streams, converting dp to pixels, decoding resource bitmaps into
 * drawables and closing streams while ignoring errors. getBitmap keeps the last decoded resource
 * in two static fields, and createDrawable reuses that bitmap when it is called again with the
 * same id.
 */
package com.syrodex.util.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageUtils {

	private static Bitmap cachedBitmap;
	private static int cachedResourceId;

	/**
	 * Copies in 16 KB chunks until the end of the stream, throws on a null stream, and leaves
	 * closing both streams to the caller.
	 */
	public static void copyContent(InputStream in, OutputStream out) throws IOException {
		if (in == null || out == null)
			throw new IOException("Unable to copy from or to a null stream.");
		byte[] buffer = new byte[16384];
		int len = 0;
		while ((len = in.read(buffer)) != -1)
			out.write(buffer, 0, len);
	}

	/**
	 * Read and write errors are printed and swallowed, so a caller cannot tell a partial copy from
	 * a full one.
	 */
	public static void CopyStream(InputStream in, OutputStream os)
	{
		final int buffer_size=1024;
		try
		{
			byte[] bytes=new byte[buffer_size];
			for(;;)
			{
				//Read byte from input stream

				int count=in.read(bytes, 0, buffer_size);
				if(count==-1)
					break;

				//Write byte from output stream
				os.write(bytes, 0, count);
			}
		}
		catch(Exception ex){ 
			ex.printStackTrace();
		}
	}

	public static float asFloatPixels(float dp, Context context) {

		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());

	}

	public static int asIntPixels(float dp, Context context) {

		// Adding 0.5 before truncating rounds to the nearest pixel: 7 dp at density 1.5 gives
		// 10.5, and adding 0.5 makes 11.
		return (int)(asFloatPixels(dp, context) + 0.5f);

	}

	public static Drawable createDrawable(Context context, int resourceId) {
		
		Bitmap bmp = getBitmap(context, resourceId);
		
		BitmapDrawable drawable = new BitmapDrawable(context.getResources(), bmp);

		// Target density is taken from the display's horizontal dpi, not from its density bucket.
		drawable.setTargetDensity(Math.round(
				context.getResources().getDisplayMetrics().xdpi));

		return drawable;

	}

	/**
	 * creates the bitmap for the drawable and caches
	 * @return Bitmap
	 */
	
	public static Bitmap getBitmap(Context context, int resourceId) {

		// The last decoded bitmap is kept and returned again while the same resourceId is asked for.
		if(ImageUtils.cachedBitmap == null || ImageUtils.cachedResourceId != resourceId) {
			// Only one bitmap is held, so alternating between two ids decodes again on every call.
			// The cached object is shared by every drawable built from it.
			ImageUtils.cachedBitmap = BitmapFactory.decodeResource(context.getResources(), resourceId);
			ImageUtils.cachedResourceId = resourceId;
		}

		return ImageUtils.cachedBitmap;
	}

	public static void closeQuietly(InputStream input) {
		if (input != null) {
			try {
				input.close();
			}
			catch (IOException ioe) {
				// ignore
			}
		}
	}

	public static void closeQuietly(OutputStream output) {
		if (output != null) {
			try {
				output.close();
			}
			catch (IOException ioe) {
				// ignore
			}
		}
	}


}
