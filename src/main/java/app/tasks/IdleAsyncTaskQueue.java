package app.tasks;

import java.util.LinkedList;
import java.util.Timer;
import java.util.TimerTask;

import functional.Callback;
import logging.Logger;
import logging.LoggerFactory;

/**
 * Task queue that starts pending tasks one at a time from an idle task.
 * <br/>
 * Tasks are taken from the front of the pending list, and a new task is only started when no other task is running.
 * A watchdog logs tasks that are still running after {@link #MAX_TIME_TASK_EXECUTION} millis.
 */
public class IdleAsyncTaskQueue implements TaskQueue {

    /**
     * Time (in millis) after which a still running task is reported.
     */
    private static final long MAX_TIME_TASK_EXECUTION = 5000;

    private static final Logger logger = LoggerFactory.getLogger(IdleAsyncTaskQueue.class.getSimpleName());

    private final TaskRunner queueRunner;
    private final TaskExecutor taskExecutor;
    private final LinkedList<NamedTask> pendingTasks;
    private TaskResult currentTask;

    public IdleAsyncTaskQueue(TaskExecutor taskExecutor, TaskQueueFactory taskQueueFactory) {
        this.queueRunner = taskQueueFactory.createQueue(new QueueRunner());
        this.taskExecutor = taskExecutor;
        this.pendingTasks = new LinkedList<NamedTask>();
    }

    private boolean isTaskRunning() {
        return currentTask != null;
    }

    private class QueueRunner implements IdleTask {
        public boolean canRun() {
            // Starts at most one task at a time, taking pending tasks in first-in, first-out
            // order.
            if (!isTaskRunning() && !pendingTasks.isEmpty()) {
                NamedTask namedTask = pendingTasks.removeFirst();
                // The watchdog's timer starts here, before execute, and it is passed as the
                // completion callback.
                TimeLimitWatchdog watchdog = new TimeLimitWatchdog();
                TaskResult resultTask = taskExecutor.execute(namedTask, watchdog, namedTask.getName());
                // The handle only exists after execute, so the watchdog gets it afterwards; until
                // then its run returns early. A task that already called back inside execute
                // holds no slot.
                watchdog.setTask(resultTask);
                currentTask = watchdog.invoked ? null : resultTask;
            }

            // Returns true while tasks are still queued, even if one is currently running.
            return !pendingTasks.isEmpty();
        }

        @Override
        public String getName() {
            return "IdleAsyncTaskQueue - remaining = " + pendingTasks.size() + ", isRunningTask = " + isTaskRunning();
        }
    }

    /**
     * Each watchdog owns its own Timer and fires once, 5000 ms after creation, unless it is
     * canceled first.
     */
    class TimeLimitWatchdog extends TimerTask implements Callback<TaskResult> {
        private TaskResult task;
        private Timer timer = new Timer();
        private boolean invoked;
        private boolean canceled;

        TimeLimitWatchdog() {
            this.timer.schedule(this, MAX_TIME_TASK_EXECUTION);
        }

        @Override
        public void accept(TaskResult result) {
            invoked = true;
            // cancel() returns true only if the timeout had not fired yet; both flags end up in
            // the timeout log line.
            canceled = cancel();
            // Ends the timer's thread.
            timer.cancel();
            // Clears currentTask only if it still refers to this watchdog's task, so a late
            // callback cannot free a newer task's slot.
            if (currentTask == task) {
                currentTask = null;
            }
        }

        void setTask(TaskResult task) {
            this.task = task;
        }

        @Override
        public void run() {
            // The watchdog works in a separate thread.
            if (task == null) {
                // No task has been assigned yet.
                return;
            }

            Exception error = task.getError();
            String message = "Tasks execution time limit. Time for execution of the \""+task.getName() + "\" task is more then " + MAX_TIME_TASK_EXECUTION + " millis (invoked: " + invoked + ", canceled: " + canceled + ")";
            // Logs at error level when the task has already failed, otherwise at debug level.
            if (error != null) {
                logger.e(IdleAsyncTaskQueue.class.getSimpleName() + ". " + message, error);
            } else {
                logger.d(IdleAsyncTaskQueue.class.getSimpleName() + ". " + message);
            }
            timer.cancel();

        }
    }

    /**
     * Carries a name for the executor and for watchdog messages; run just delegates.
     */
    private class NamedTask implements  Task {

        private Task task;
        private String name;

        public NamedTask(Task aTask, String aName) {
            task = aTask;
            name = aName;
        }

        public String getName() {
            return name;
        }

        @Override
        public void run() throws Exception {
            task.run();
        }
    }


}
