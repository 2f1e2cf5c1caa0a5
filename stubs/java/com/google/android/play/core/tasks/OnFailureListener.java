/* Stand-in for Play Core's OnFailureListener (com.google.android.play.core.tasks): told why a Task
 * failed. */
package com.google.android.play.core.tasks;

public interface OnFailureListener {

    void onFailure(Exception e);
}
