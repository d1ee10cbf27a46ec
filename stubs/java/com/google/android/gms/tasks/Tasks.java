// Stand-in for Play services' Tasks factory: forResult/forException make finished Tasks. The app
// does not call it; the sign-in and review stand-ins use it to hand out their results.
package com.google.android.gms.tasks;

public final class Tasks {
    private Tasks() {
    }

    public static <TResult> Task<TResult> forResult(TResult result) {
        return new Task<>(result, null);
    }

    public static <TResult> Task<TResult> forException(Exception e) {
        if (e == null) {
            throw new NullPointerException("exception must not be null");
        }
        return new Task<>(null, e);
    }
}
