// Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo: Play Core is not served here; the token
// that lets a review flow be launched.
package com.google.android.play.core.review;

/**
 * Permission to show one review flow, handed out by {@link ReviewManager#requestReviewFlow()}.
 */
public class ReviewInfo {

    ReviewInfo() {
    }
}
