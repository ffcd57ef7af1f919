/*
 * Catches uncaught errors for the process in two places. A default uncaught-exception handler
 * reports background-thread errors and hands main-thread errors to the previously installed
 * handler. A loop on the main thread reruns Looper.loop after each throwable escapes it. Errors
 * from that loop go through the classifier queue in insertion order, starting with the built-in
 * known-error classifier. A classified error is logged under its code and the loop resumes; an
 * unclassified one shuts down the ad reporter, ends the session and is rethrown out of the loop.
 * Static helpers rewrite stack frames and normalize numbers and addresses in messages.
 */
package com.zenrolio.foundation.android;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.TransactionTooLargeException;
import android.text.TextUtils;
import android.view.WindowManager;

import ads.DefaultAdManager;
import events.EventLogger;
import logging.SessionTracker;
import util.ThrowableUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * ExceptionHandler generates appropriate code name for the specified error
 * using `ErrorClassifier` instances added by `addClassifier`.
 * If there is no known code corresponding to the error it will be rethrown.
 */
public class ZenrolioExceptionHandler implements ExceptionHandler {
    
    private static void addMessageFrame(Throwable rootThrowable, Throwable throwable, ArrayList<StackTraceElement> stackTraceElements) {
        String description;
        if (!TextUtils.isEmpty(throwable.getMessage())) {
            description = throwable.getMessage();
        }
        else description = rootThrowable.getMessage();
        String fileName = ZenrolioExceptionHandler.class.getName() + ".java";
        if (description == null) description = "";
        else description = description.replaceAll("@[0-9a-fA-F]+", "").replaceAll("\\d+", "X");
        description = description.replaceAll("UidRecord ?\\{.+?\\}", "UidRecord{*removed*}"); // e.g.: UidRecord{815f320 u0 TOP :23131}
        stackTraceElements.add(0, new StackTraceElement("Message", description, fileName, -1));
        throwable.setStackTrace(stackTraceElements.toArray(new StackTraceElement[stackTraceElements.size()]));
    }

    /**
     * Acts only on the exact message Non-personalized ads are not supported. Frames whose file
     * name starts with the dynamite prefix keep that name only up to its first @. The first such
     * frame also gets fixed class and method names, while later ones keep theirs. When any frame
     * changed, a plain Throwable with the same message and the rewritten frames is returned, so
     * the original type and cause are not carried; otherwise rootThrow itself comes back.
     */
    public static Throwable remapDynamiteStackTrace(Throwable rootThrow) {
        if (rootThrow.getMessage() != null && rootThrow.getMessage().equals("Non-personalized ads are not supported")) {
            StackTraceElement[] stackTraces = rootThrow.getStackTrace();
            if (stackTraces.length > 0) {
                boolean instrumented = false;
                for(int i = 0; i<stackTraces.length; i++) {
                    StackTraceElement frame = stackTraces[i];
                    String fileName = frame.getFileName();
                    if (fileName != null && fileName.startsWith(":com.google.android.gms.dynamite_")) {
                        fileName = fileName.substring(0, fileName.indexOf('@'));
                        stackTraces[i] = new StackTraceElement(
                                instrumented ? frame.getClassName() : "com.google.dynamite",
                                instrumented ? frame.getMethodName() : "dynamite_method",
                                fileName, frame.getLineNumber()
                        );
                        instrumented = true;
                    }
                }
                if(instrumented){
                    Throwable newThrowable = new Throwable(rootThrow.getMessage());
                    newThrowable.setStackTrace(stackTraces);
                    return newThrowable;
                }
            }
        }
        return rootThrow;
    }

    /**
     * Walks the unwrapped throwable's frames from the top. After the first frame from
     * com.android., android. or java., the next frame whose class name contains this class's
     * simple name triggers addMessageFrame. Example: a main-loop crash reads app frame,
     * android.os.Looper.loop, then runLooper, so a Message frame is prepended. Matching frames
     * above any framework frame are ignored, and rootThrow is returned either way.
     */
    public static Throwable filterStackTrace(Throwable rootThrow) {
        // prepend a message frame when this handler appears below framework frames
        Throwable throwable = ThrowableUtils.unwrap(rootThrow);
        ArrayList<StackTraceElement> stackTrace = new ArrayList<>(Arrays.asList(throwable.getStackTrace()));
        boolean filterStarted = false;
        for(StackTraceElement stackTraceElement : stackTrace) {        
            String className = stackTraceElement.getClassName();
            if(className.startsWith("com.android.")
                        || className.startsWith("android.")
                        || className.startsWith("java.")) {
                filterStarted = true;
                continue;
            }
            if(filterStarted && className.contains(ZenrolioExceptionHandler.class.getSimpleName())) {
                addMessageFrame(rootThrow, throwable, stackTrace);
                break;
            }
        }
        return rootThrow;
    }

    /**
     * Checks run in this order and the first match returns its code; most checks rely on message
     * substrings, so a null message skips them.
     */
    private final static class KnownErrorClassifier implements ErrorClassifier {

        /**
         * Classifies error using known classifiers.
         * If error is not known, null is returned.
         */
        @Override
        public String classify(Throwable exception){
            Throwable throwable = ThrowableUtils.unwrap(exception);
            // SecurityException: Permission Denial: starting Intent {...}
            if (throwable instanceof SecurityException) {
                String message = throwable.getMessage();
                if (message != null) {
                    if (message.contains("android.permission.WAKE_LOCK"))
                        return "RD-394";
                    else if (message.contains("android.permission.WRITE_SECURE_SETTINGS"))
                        return "CP-2029";
                    else if (message.contains("Permission Denial: starting Intent"))
                        return "RD-1910";
                }
            }

            // RD-452: IAB helper is not set up
            if (throwable instanceof IllegalStateException) {
                String message = throwable.getMessage();
                if (message != null && message.contains("IAB helper is not set up"))
                    return "RD-452";
            }

            // ACP-782: NullPointerException in PhysicalDisplayAndroid.updateFromDisplay
            if (throwable instanceof NullPointerException) {
                StackTraceElement[] stackTrace = throwable.getStackTrace();
                if (stackTrace[0].getClassName().contains("PhysicalDisplayAndroid")
                        && stackTrace[0].getMethodName().contains("updateFromDisplay"))
                    return "ACP-782";
            }

            // RD-544: NullPointerException in com.syrodex.sdk.AdState$AdStateRO.isAdInterstitial
            if (throwable instanceof NullPointerException) {
                String message = throwable.getMessage();
                if (message != null
                        && message.contains("com.syrodex.sdk.AdState$AdStateRO.isAdInterstitial()"))
                    return "RD-544";
            }

            // RD-532: android.view.WindowManager$BadTokenException: Unable to add window -- token android.os.BinderProxy
            if (throwable instanceof WindowManager.BadTokenException) {
            	String message = throwable.getMessage();
           	 	if (message != null
           	 	 && message.contains("Unable to add window -- token android.os.BinderProxy"))
	           		  return "RD-532";
            }

            // RD-532: android.os.TransactionTooLargeException: data parcel size 208020 bytes
            if (throwable instanceof TransactionTooLargeException) {
            	String message = throwable.getMessage();
           	 	if (message != null
           	 	 && message.contains("data parcel size"))
	           		  return "RD-532";
            }
            
            // CU-418: java.lang.IllegalArgumentException: pointerIndex out of range
            // checked on the original exception, not on the unwrapped one
            if (exception instanceof IllegalArgumentException) {
                // The message is also read from the original exception, so a pointerIndex error
                // wrapped in another exception never matches.
                String message = exception.getMessage();
                if (message != null
                        && message.contains("pointerIndex out of range"))
                    return "CU-418";
            }

            // CU-1459: NullPointerException in AnimatorSet.start
            if (throwable instanceof NullPointerException) {
            	 StackTraceElement stackTraceElement =  throwable.getStackTrace()[0];
            	 if (stackTraceElement.getClassName().contains("AnimatorSet") && stackTraceElement.getMethodName().contains("start")) {
            		 return "CU-1459";
            	 }
            }

            // RD-973: ClassNotFoundException for GeoIpCheckRequestService
            if (throwable instanceof ClassNotFoundException) {
                if (throwable.getMessage() != null
                        && throwable.getMessage().contains("Didn't find class") && throwable.getMessage().contains("GeoIpCheckRequestService"))
                    return "RD-973";
            }

            // PC-5417: broadcast cannot be delivered on API 31-33
            if (Build.VERSION.SDK_INT == 33 || Build.VERSION.SDK_INT == 32 || Build.VERSION.SDK_INT == 31) {
                // Matches by class-name substring, so any class whose name contains either word
                // qualifies, and only on these three API levels.
                if ((throwable.getClass().getName().contains("CannotDeliverBroadcastException")
                        || throwable.getClass().getName().contains("RemoteServiceException")
                    ) && throwable.getMessage() != null
                        && throwable.getMessage().contains("can't deliver broadcast"))
                    return "PC-5417";
            }

            // null tells classifyError to try the next classifier.
            return null;
        }
    }

    /**
     * ConcurrentLinkedQueue iterates in insertion order and is weakly consistent, so a classifier
     * added during classification may or may not be consulted.
     */
    private final Queue<ErrorClassifier> classifiers = new ConcurrentLinkedQueue<ErrorClassifier>();
    /**
     * When non-null, receives the code after a classified main-loop error has been logged.
     */
    private ErrorCallback errorCallback;
    private EventLogger logger;
    /**
     * Shut down just before an unclassified main-loop error is rethrown; null means no shutdown.
     */
    private DefaultAdManager reporter;

    /**
     * new UncaughtHandler() is evaluated before setDefaultUncaughtExceptionHandler, so it captures
     * the handler that was installed before this one. The looper hook is posted at the front of
     * the queue, so it starts ahead of messages already waiting.
     */
    public ZenrolioExceptionHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtHandler());
        installMainLooperHandler();

        // by default we have at least one generic classifier
        addClassifier(new KnownErrorClassifier());
    }

    @Override
    public void addClassifier(ErrorClassifier classifier) {
        classifiers.add(classifier);
    }

    @Override
    public void setReporter(DefaultAdManager reporter) {
        this.reporter = reporter;
    }

    @Override
    public void setLogger(EventLogger logger) {
        this.logger = logger;
    }

    /**
     * The first non-null code wins; the result is null when every classifier declines or the queue
     * is empty. A classifier that throws aborts classification.
     */
    protected String classifyError(Throwable exception){
        for (ErrorClassifier classifier : classifiers) {
            String result = classifier.classify(exception);
            if (result != null)
                return result;
        }
        return null;
    }

    protected void onUncaughtError(Throwable exception){
        // Classification happens before filterStackTrace can prepend a Message frame, so
        // classifiers that inspect the top stack frame still see the real one.
        String errorCode = classifyError(exception);

        final Throwable throwable = filterStackTrace(exception);

        if (errorCode != null) {
            reportError(errorCode, throwable);
            if (errorCallback != null)
                errorCallback.onError(errorCode);
            // Returning lets runLooper call Looper.loop again, so the app keeps running after a
            // classified error.
            return;
        }

        if(reporter != null)
            reporter.shutdown();
        SessionTracker.endSession();

        // RuntimeExceptions are rethrown unchanged; an Error or checked exception, for example
        // OutOfMemoryError, is wrapped in a new RuntimeException.
        if(throwable instanceof RuntimeException)
            throw (RuntimeException) throwable;

        throw new RuntimeException(throwable);
    }


    /**
     * The posted runnable never returns normally, so from then on every main-thread message is
     * dispatched inside runLooper's nested Looper.loop.
     */
    protected void installMainLooperHandler(){
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.postAtFrontOfQueue(new Runnable() {

            @Override
            public void run() {
                runLooper();
            }
        });
    }

    /**
     * Ends only when onUncaughtError throws; that exception leaves the posted runnable and
     * propagates up the main thread.
     */
    private void runLooper(){
        // Keeps the main looper running; classified errors are reported and the loop resumes.
        while(true) {
            try {
                Looper.loop();
            }
            catch (Throwable throwable) {
                onUncaughtError(throwable);
            }
        }
    }

    /**
     * Does nothing until setLogger is called; it logs the code as the Task state before the
     * exception.
     */
    private void reportError(String codeName, Throwable throwable){
        if (logger != null) {
            logger.logState("Task", codeName);
            logger.logException(throwable);
        }
    }

    private static void reportTaskError(ZenrolioExceptionHandler handler, String codeName, Throwable throwable) {
        handler.reportError(codeName, throwable);
    }

    private class UncaughtHandler implements Thread.UncaughtExceptionHandler {
        private final Thread mainThread;
        private final Thread.UncaughtExceptionHandler defaultHandler;

        UncaughtHandler() {
            Looper looper = Looper.getMainLooper();
            // Falls back to the constructing thread when no main looper exists.
            mainThread = looper != null ? looper.getThread() : Thread.currentThread();
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        @Override
        public void uncaughtException(Thread thread, final Throwable throwable) {
            // Background-thread errors are logged under the code UncaughtException and go no
            // further, so the process is not ended here. Main-thread errors are dropped when no
            // earlier default handler existed.
            if (thread != mainThread){
                // Log exceptions from threads other than main thread
                reportTaskError(ZenrolioExceptionHandler.this, "UncaughtException", throwable);
            }
            else if (defaultHandler != null) {
                // Main thread exceptions go to the previous default handler
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
