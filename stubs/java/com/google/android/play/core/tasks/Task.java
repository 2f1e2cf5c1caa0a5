/* Stand-in for Play Core's Task (com.google.android.play.core.tasks): the answer of an asynchronous
 * Play Core call. The tasks of this stand-in are made already finished; as with the real ones,
 * listeners are called later, on the main thread. */
package com.google.android.play.core.tasks;

import android.os.Handler;
import android.os.Looper;

public class Task<T> {

    private final T result;
    private final Exception exception;

    private Task(T result, Exception exception) {
        this.result = result;
        this.exception = exception;
    }

    /** A task that has succeeded with the result (made by the other stand-ins of Play Core). */
    public static <T> Task<T> succeeded(T result) {
        return new Task<>(result, null);
    }

    /** Calls the listener, on the main thread, when the task succeeds. */
    public Task<T> addOnSuccessListener(OnSuccessListener<? super T> listener) {
        if (exception == null) {
            post(() -> listener.onSuccess(result));
        }
        return this;
    }

    /** Calls the listener, on the main thread, when the task fails. */
    public Task<T> addOnFailureListener(OnFailureListener listener) {
        if (exception != null) {
            post(() -> listener.onFailure(exception));
        }
        return this;
    }

    private static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
