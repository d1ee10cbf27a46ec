// Stand-in for Play Core's ReviewInfo: the token ReviewManager.requestReviewFlow hands out for one
// launchReviewFlow; carries nothing here.
package com.google.android.play.core.review;

public final class ReviewInfo {
    ReviewInfo() {
    }
}
