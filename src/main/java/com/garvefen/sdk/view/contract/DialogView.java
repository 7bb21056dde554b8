/*
 * Dialog view contract: title and message text views, an exit-login flag, and a mode value.
 */
package com.garvefen.sdk.view.contract;

import android.widget.TextView;

public interface DialogView extends BaseView {

    TextView getTitleView();

    TextView getMessageView();

    @Override
    void onDismiss();

    boolean isExitLogin();

    int getMode();
}
