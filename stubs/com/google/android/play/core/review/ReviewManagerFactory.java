// Stand-in for Play Core's com.google.android.play.core.review.ReviewManagerFactory: Play Core is not served here;
// hands out the stand-in ReviewManager.
package com.google.android.play.core.review;

import android.content.Context;

/**
 * Makes the {@link ReviewManager}.
 */
public class ReviewManagerFactory {

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
