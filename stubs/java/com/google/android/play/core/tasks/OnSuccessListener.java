/* Stand-in for Play Core's OnSuccessListener (com.google.android.play.core.tasks): told the result
 * of a Task that succeeded. */
package com.google.android.play.core.tasks;

public interface OnSuccessListener<T> {

    void onSuccess(T result);
}
