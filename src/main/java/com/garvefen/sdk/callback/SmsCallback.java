/*
 * Generic outcome callback: onSuccess carries a typed result, onError a string.
 */
package com.garvefen.sdk.callback;

public interface SmsCallback<T> {
    void onSuccess(T t);

    void onError(String result);
}
