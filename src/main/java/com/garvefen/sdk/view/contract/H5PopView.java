/*
 * Pop-up view contract: show pop info, give the pop URL and image view, and close it.
 */
package com.garvefen.sdk.view.contract;

import android.widget.ImageView;

import com.garvefen.sdk.bean.H5PopInfo;

public interface H5PopView extends BaseView {
    void showPopInfo(H5PopInfo popInfo);

    String getPopUrl();

    ImageView getImageView();

    void close();
}
