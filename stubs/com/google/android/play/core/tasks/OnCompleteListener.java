// Stand-in for Play Core's com.google.android.play.core.tasks.OnCompleteListener: Play Core is not served here; the
// callback of the stand-in Task.
package com.google.android.play.core.tasks;

/**
 * Told when a {@link Task} has completed.
 */
public interface OnCompleteListener<T> {

    void onComplete(Task<T> task);
}
