package com.lanvolio.launcher.callbacks;

/**
 * Result of a file operation. Both methods are called on the main thread.
 */
public interface OperationCallback<T> {

    T onSuccess();

    void onFailure(Throwable e);
}
