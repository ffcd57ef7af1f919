/*
 * Runs tasks on AsyncTask's shared thread pool and reports back through a callback. execute wraps
 * each task in a BackgroundTask, starts it at once and returns it as the TaskResult. The task runs
 * on a pool thread, and any failure is caught and kept as its error. onPostExecute then hands the
 * same object to the completion callback on the main thread.
 */
package app.platform;

import android.os.AsyncTask;

import functional.Callback;
import logging.Logger;
import logging.LoggerFactory;
import app.tasks.Task;
import app.tasks.TaskExecutor;
import app.tasks.TaskQueueFactory;
import app.tasks.TaskResult;

/**
 * Provides background task functionality. Each task is executed on the AsyncTask thread pool.
 */
public class AndroidTaskFactory implements TaskExecutor {
	private final static Logger logger = LoggerFactory.getLogger("AndroidTaskFactory");
	private final TaskQueueFactory factory;

	public AndroidTaskFactory(TaskQueueFactory factory) {
		this.factory = factory;
	}

	private static TaskResult createTask(Task task, Callback<TaskResult> complete, String name) {
		BackgroundTask taskResult = new AndroidTaskFactory.BackgroundTask(task, complete, name);
		BackgroundTask.start(taskResult);
		return taskResult;
	}

	@Override
	public TaskResult execute(Task task, Callback<TaskResult> complete, String name) {
		return createTask(task, complete, name);
	}

	private static class BackgroundTask
		extends AsyncTask<Void, Void, Void>
		implements TaskResult {

		public BackgroundTask(Task task, Callback<TaskResult> complete, String name) {
			this.task = task;
			this.complete = complete;
			this.name = name;
		}

		private String name;
		private Exception error;
		private Task task;
		private Callback<TaskResult> complete;

		private void execute() {
			// THREAD_POOL_EXECUTOR lets tasks run in parallel rather than one at a time on
			// AsyncTask's default serial executor.
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				task.run();
			} catch (Exception ex) {
				error = ex;
				logger.error("Error executing task", error);
			} catch (Throwable th) {
				error = new Exception(th);
				logger.error("Error executing task", error);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			// The callback is optional. It receives this object so it can read getName and
			// getError; getError returns null when the task finished normally.
			if (complete != null) {
				complete.accept(this);
			}
		}

		@Override
		public Exception getError() {
			return error;
		}

		@Override
		public String getName() {
			return name;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		static void start(BackgroundTask task) {
			task.execute();
		}
	}
}
