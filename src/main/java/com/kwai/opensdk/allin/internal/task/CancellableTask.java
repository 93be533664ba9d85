package com.kwai.opensdk.allin.internal.task;

/**
 * A background task whose work the user can call off, as by leaving the feedback page.
 */
public interface CancellableTask {

    void cancel();
}
