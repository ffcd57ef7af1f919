/*
 * A HandlerDispatcher bound to the calling thread's looper and queue; the constructor requires
 * that thread to be the main thread.
 */
package app.platform;

import android.os.Looper;

public class MainDispatcher extends HandlerDispatcher {

	public MainDispatcher() {
		super(Looper.myLooper(), Looper.myQueue());

		if (Looper.myLooper() != Looper.getMainLooper()) {
			throw new UnsupportedOperationException("Must be constructed on main thread!");
		}
	}
}
