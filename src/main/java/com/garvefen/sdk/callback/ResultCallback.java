/*
 * Two-way outcome callback: onSuccess with no value, or onError with a message.
 */
package com.garvefen.sdk.callback;

public interface ResultCallback {
    void onSuccess();

    void onError(String errorMessage);
}
