// Stand-in for Play services' Task: an already completed result or failure (the stand-ins only
// hand out finished work, made through Tasks). Listeners are called on the main looper.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {
    private final TResult result;
    private final Exception exception;

    Task(TResult result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    public boolean isSuccessful() {
        return exception == null;
    }

    /** Throws IllegalStateException, with the failure as its cause, when the task failed. */
    public TResult getResult() {
        // The real Task throws RuntimeExecutionException for a failed task; this stub throws
        // IllegalStateException instead.
        if (exception != null) {
            throw new IllegalStateException("Task failed: " + exception, exception);
        }
        return result;
    }

    /** Throws the failure itself when it is an X; any other failure as in getResult(). */
    public <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X {
        if (exception != null && exceptionType.isInstance(exception)) {
            throw exceptionType.cast(exception);
        }
        return getResult();
    }

    public Exception getException() {
        return exception;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
        return this;
    }

    /** Like addOnCompleteListener, but nothing is called once the activity has been destroyed. */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        if (activity == null) {
            throw new NullPointerException("activity must not be null");
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This stub skips the call only after the activity is destroyed; the real Task
                // removes an activity-scoped listener when the activity stops.
                if (!activity.isDestroyed()) {
                    listener.onComplete(Task.this);
                }
            }
        });
        return this;
    }
}
