/*
 * Base callbacks for view contracts: being dismissed, and showing an error message.
 */
package com.garvefen.sdk.view.contract;

public interface BaseView {

    void onDismiss();

    void onError(String message);
}
