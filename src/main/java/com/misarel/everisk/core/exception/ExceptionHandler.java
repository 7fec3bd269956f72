/*
 * Singleton that makes its inner handler the JVM-wide default uncaught exception handler. A
 * background thread checks every mSleepTime milliseconds and puts the handler back whenever
 * something else replaced it. On a crash, the inner handler asks handlerAction whether to go on.
 * When the answer is true, or no action is set, DealException runs and the crash goes to the
 * handler that was the default when the watcher thread started. Init starts all of this, and only
 * its first call has any effect.
 */
package com.misarel.everisk.core.exception;

import com.misarel.everisk.core.loaderUtils.LogS;

/**
 * The exception handling
 */
public class ExceptionHandler {
    private static String TAG = "EveriskLog-Loader-UncaughtException";
    private static ExceptionHandler myInstance = null;
    /**
     * The interval is in milliseconds, so 60000 is one minute. The value is read on each loop
     * pass, so a change takes effect after the current sleep ends.
     */
    public int mSleepTime = 60000;
    // default handler that was installed before ours; crashes are passed on to it
    private Thread.UncaughtExceptionHandler oldHandler = null;
    private ExceptionHandlerInterface handlerAction = null;
    private boolean isInit = false;

    private MisarelCoreUncaughtExceptionHandler myExceptionHandler = new MisarelCoreUncaughtExceptionHandler();

    private ExceptionHandler() {

    }

    public ExceptionHandlerInterface setHandlerAction(ExceptionHandlerInterface ehif) {
        handlerAction = ehif;
        return handlerAction;
    }

    public static final synchronized ExceptionHandler getInstance() {
        if (myInstance == null) {
            myInstance = new ExceptionHandler();
        }
        return myInstance;
    }

    /**
     * Installs our handler and keeps reinstalling it periodically if replaced
     */
    public synchronized void Init() {
        // The synchronized flag makes sure that only one watcher thread is ever started.
        if (isInit) return;
        isInit = true;

        // This replaces any action set before Init with the file-writing default action.
        setHandlerAction(new ExceptionHandlerMisarelAction());

        Thread t = new Thread() {
            public void run() {
                // The previous handler is recorded once, on the watcher thread before the first
                // install. It stays null until this thread runs, and a handler installed later
                // over ours is never recorded, only overwritten within one interval.
                oldHandler = Thread.getDefaultUncaughtExceptionHandler();
                while (true) {
                    try {
                        Thread.UncaughtExceptionHandler currentExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
                        if (myExceptionHandler != currentExceptionHandler) {
                            Thread.setDefaultUncaughtExceptionHandler(myExceptionHandler);
                        }
                        Thread.sleep(mSleepTime);
                    } catch (Exception e) {
                        LogS.e(e);
                    }
                }
            }
        };
        t.start();
        LogS.d("initialize jvm stack, no exception catch handler.");
    }

    /**
     * Deal exception
     */
    public static void DealException(Throwable exception) {
        StringBuilder errorSBuilder = new StringBuilder();

        // With an action set, this calls Handler again, so an accepted crash runs the action
        // twice.
        if (getInstance().handlerAction != null) {
            getInstance().handlerAction.Handler(exception);
        }

        errorSBuilder.append("misarelCore default UncaughtException messages:[").append(LogS.getExceptionAllinformation(exception)).append("]");
    }

    class MisarelCoreUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
        private MisarelCoreUncaughtExceptionHandler() {
        }

        public void uncaughtException(Thread thread, Throwable exception) {
            if (handlerAction != null) {
                // When the action returns false, the crash is not passed to the previous handler.
                if (handlerAction.Handler(exception) == true) {
                    ExceptionHandler.DealException(exception);
                    oldHandler.uncaughtException(thread, exception);
                }
            } else {
                ExceptionHandler.DealException(exception);
                oldHandler.uncaughtException(thread, exception);
            }
        }
    }

}
