// Stand-in for Play Core's com.google.android.play.core.tasks.Task: Play Core is not served here; the stand-in review
// calls finish at once, so a task is born completed with its result.
package com.google.android.play.core.tasks;

/**
 * A task that has already completed successfully with its result.
 */
public class Task<T> {

    private final T mResult;

    /**
     * Stand-in only: a completed task holding result.
     */
    public Task(T result) {
        mResult = result;
    }

    /**
     * The task is complete, so listener is called at once, on the calling thread.
     */
    public Task<T> addOnCompleteListener(OnCompleteListener<T> listener) {
        listener.onComplete(this);
        return this;
    }

    public boolean isSuccessful() {
        return true;
    }

    public T getResult() {
        return mResult;
    }
}
