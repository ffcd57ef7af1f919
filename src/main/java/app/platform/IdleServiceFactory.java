/*
 * Wraps each IdleTask in an idle handler on the message queue of the thread that created the
 * factory. The task is then checked each time that queue runs out of messages.
 */
package app.platform;

import android.os.Looper;
import android.os.MessageQueue;

import logging.Logger;
import logging.LoggerFactory;
import app.tasks.IdleTask;
import app.tasks.TaskQueueFactory;
import app.tasks.TaskRunner;

public class IdleServiceFactory implements TaskQueueFactory {
	private final static Logger logger = LoggerFactory.getLogger("AndroidIdleServiceFactory");
	/**
	 * Captured when the factory is built, so the factory must be constructed on a thread that has
	 * a Looper.
	 */
	private MessageQueue queue = Looper.myQueue();

	@Override
	public TaskRunner createQueue(IdleTask service) {
		return new IdleServiceHandler(service);
	}

	private class IdleServiceHandler implements TaskRunner, MessageQueue.IdleHandler {
		public IdleServiceHandler(IdleTask service) {
			this.service = service;
			queue.addIdleHandler(this);
		}

		private IdleTask service;
		private boolean idle;

		@Override
		public boolean queueIdle() {
			logger.info("Running idle service '%s'", service.getName());
			// Returning canRun keeps the handler registered while it is true and removes it after
			// the first false.
			idle = service.canRun();
			return idle;
		}
	}
}
