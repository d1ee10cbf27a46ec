// Stand-in for Facebook Bolts' Task: only call(Callable, Executor) and UI_THREAD_EXECUTOR. Like the
// real one, an Exception thrown by the callable is kept in the task (and so dropped); Errors escape.
package com.facebook.bolts;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

public class Task<T> {

    /** Runs each command on the main looper. */
    public static final Executor UI_THREAD_EXECUTOR = new Executor() {
        @Override
        public void execute(Runnable command) {
            new Handler(Looper.getMainLooper()).post(command);
        }
    };

    private volatile T result;
    private volatile Exception error;

    private Task() {
    }

    public static <T> Task<T> call(final Callable<T> callable, Executor executor) {
        final Task<T> task = new Task<>();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    task.result = callable.call();
                } catch (Exception e) {
                    task.error = e;
                }
            }
        });
        return task;
    }
}
