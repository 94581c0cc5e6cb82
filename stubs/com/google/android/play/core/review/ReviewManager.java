// Stand-in for Play Core's com.google.android.play.core.review.ReviewManager: Play Core is not served here and the
// store's review sheet is not rebuilt; the request and the flow complete at once.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/**
 * Asks for and launches the in-app review flow.
 */
public class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return new Task<>(null);
    }
}
