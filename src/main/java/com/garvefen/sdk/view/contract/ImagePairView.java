package com.garvefen.sdk.view.contract;

import android.widget.ImageView;

/**
 * Contract for the subscription dialog: its background and QR code images, shown once loaded.
 */
public interface ImagePairView extends BaseView {
    void onImagesLoaded();
    ImageView getBackgroundImage();
    ImageView getQrCodeImage();
}
