package com.garvefen.sdk.view.contract;

import android.widget.ImageView;

/**
 * Contract for a view with two images; close ends it apart from onDismiss.
 */
public interface ImagePairView extends BaseView {
    void close();
    ImageView getLeftImage();
    ImageView getRightImage();
}
