/*
 * Fetches the background and QR code image URLs in one request and hands each URL to ImageLoader
 * with its ImageView. It calls onImagesLoaded right after both display calls.
 */
package com.garvefen.sdk.view.presenter;

import com.garvefen.sdk.api.ApiUrls;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.ImageLoader;
import com.garvefen.sdk.view.contract.ImagePairView;

import java.util.Map;

/**
 * 关注公众号：加载背景图与二维码后显示
 */
public class SubscriptionPresenter<V extends ImagePairView> extends BasePresenter<V> {

    public void loadImages() {
        post(ApiUrls.wechatSubscriptionUrl(), params(), data -> {
            // bg_img and code_img are read from a flat string map; a missing key passes null on to
            // ImageLoader.
            Map<String, String> images = GsonUtil.json2Map(data, String.class, String.class);
            ImageLoader.display(getView().getBackgroundImage(), images.get("bg_img"));
            ImageLoader.display(getView().getQrCodeImage(), images.get("code_img"));
            getView().onImagesLoaded();
        });
    }
}
