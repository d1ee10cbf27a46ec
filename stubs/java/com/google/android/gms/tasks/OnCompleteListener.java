// Stand-in for Play services' OnCompleteListener: called once with a Task when it has completed.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
