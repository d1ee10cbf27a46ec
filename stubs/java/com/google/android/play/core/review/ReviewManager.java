// Stand-in for Play Core's ReviewManager: requestReviewFlow succeeds with a ReviewInfo and
// launchReviewFlow completes (no review screen is shown). launchedFlows() tells how many ran.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManager {
    private static int launched;

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public static synchronized int launchedFlows() {
        return launched;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (activity == null || reviewInfo == null) {
            throw new IllegalArgumentException("activity and reviewInfo are required");
        }
        synchronized (ReviewManager.class) {
            launched++;
        }
        System.out.println("[review] review flow shown");
        return Tasks.forResult(null);
    }
}
