// Stand-in for Play Core's ReviewManager: requestReviewFlow succeeds with a ReviewInfo and
// launchReviewFlow completes (no review screen is shown).
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        if (activity == null || reviewInfo == null) {
            throw new IllegalArgumentException("activity and reviewInfo are required");
        }
        return Tasks.forResult(null);
    }
}
