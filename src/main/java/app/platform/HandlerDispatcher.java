/*
 * Runs ActionCallbacks on a Looper's Handler, either at once or after a delay, and runs other
 * callbacks when the given MessageQueue goes idle. A generation counter ties idle callbacks to
 * cancelAll: each idle handler records the generation when it is queued and runs only if that
 * value is unchanged.
 */
package app.platform;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

import callbacks.ActionCallback;
import scheduling.AdActionScheduler;

import com.zenrolio.foundation.advertising.IAdExecutionContext;

public class HandlerDispatcher implements AdActionScheduler, IAdExecutionContext {

	private final MessageQueue messageQueue;
	private final Handler handler;
	private int generation;

	public HandlerDispatcher(Looper looper, MessageQueue messageQueue) {
		this.messageQueue = messageQueue;
		handler = new Handler(looper);
		generation = 1;
	}

	@Override
	public void post(ActionCallback action) {
		handler.post(action);
	}

	public void cancelAll() {
		// A null token removes every pending callback and message on this handler. Idle handlers
		// are not on the handler, so raising the generation is what stops them.
		handler.removeCallbacksAndMessages(null);
		generation++;
	}

	@Override
	public void cancelAction(ActionCallback action) {
		handler.removeCallbacks(action);
	}

	public void postWhenIdle(ActionCallback callback) {
		messageQueue.addIdleHandler(new MessageQueue.IdleHandler() {

			private final int startGeneration = generation;

			@Override
			public boolean queueIdle() {
				// Skip the callback if cancelAll() was called after it was queued
				if (generation == startGeneration) {
					callback.Invoke();
				}
				// Returning false removes the idle handler after its first run, so each callback
				// runs at most once.
				return false;
			}
		});
	}

	@Override
	public void invokeDelayed(ActionCallback action, int milliseconds) {
		handler.postDelayed(action, milliseconds);
	}

	@Override
	public void scheduleOnUiThread(ActionCallback action, int milliseconds) {
		// Same as invokeDelayed. It runs on this handler's looper thread, which is the UI thread
		// only when the dispatcher is built with the main looper, as MainDispatcher is.
		invokeDelayed(action, milliseconds);
	}
}
