/*
 * Shows a subscription dialog with a background image and a QR code, and can copy the official
 * account name to the clipboard. open keeps one static instance per current activity. The first
 * showOrLoad asks the presenter to load the images, and the dialog appears only when
 * onImagesLoaded fires. That callback sets subscribeRequested, so later opens on the same instance
 * show the dialog at once without loading again. A new activity gets a new instance, which loads
 * the images again.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.SDKInitInfo;
import com.garvefen.sdk.util.PreferenceHelper;
import com.garvefen.sdk.util.ToastUtil;
import com.garvefen.sdk.view.contract.ImagePairView;
import com.garvefen.sdk.view.presenter.SubscriptionPresenter;

//关注公众号,显示二维码,复制公众号名称
public class SubscriptionDialog extends BaseDialog<ImagePairView, SubscriptionPresenter<ImagePairView>> implements ImagePairView {
    //背景图，二维码图
    private ImageView backgroundView, qrCodeView;
    private static SubscriptionDialog instance;
    private View closeButton, copyButton;
    //是否已经请求图片
    private boolean subscribeRequested = false;


    private SubscriptionDialog(Activity activity) {
        super(activity);
    }


    public static void dismissIfShowing() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance != null && instance.isShowing()) {
            instance.dismiss();
        }
    }

    public static void open() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //实例化SubscriptionDialog
        if (instance == null || instance.activity != activity) {
            instance = new SubscriptionDialog(activity);
        }
        //BaseDialog--二维码显示对话框true/false
        if (!instance.isShowing()) {
            instance.showOrLoad();//显示二维码
        }
    }

    private void showOrLoad() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        //BaseDialog-二维码显示对话框true/false
        if (instance == null || instance.isShowing()) {
            return;
        }
        // 请求图片
        if (!subscribeRequested) {
            // Loading is left to the presenter, and onImagesLoaded is what shows the dialog
            // afterwards.
            presenter.loadImages();
        } else {
            instance.show();//显示二维码
        }
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_subscription");
    }

    @Override
    protected SubscriptionPresenter<ImagePairView> createPresenter() {
        return new SubscriptionPresenter<>();
    }

    @Override
    public void bindViews(View view) {
        backgroundView = view.findViewById(getId("ylhd_subscription_bg"));
        qrCodeView = view.findViewById(getId("ylhd_subscription_code"));
        copyButton = view.findViewById(getId("ylhd_subscription_tv"));
        copyButton.setOnClickListener(this);
        //关闭二维码对话框
        closeButton = view.findViewById(getId("ylhd_subscription_close"));
        closeButton.setOnClickListener(this);
    }


    @Override
    public void onImagesLoaded() {
        //关注请求true
        subscribeRequested = true;
        //显示关注对话框
        show();
    }

    @Override
    public ImageView getBackgroundImage() {
        return backgroundView;
    }

    @Override
    public ImageView getQrCodeImage() {//二维码
        return qrCodeView;
    }

    @Override
    public void onClick(View v) {
        //复制公众号名称
        if (v.getId() == copyButton.getId()) {
            //获取官方账号信息
            SDKInitInfo initInfo = PreferenceHelper.getInstance().getInitInfo();
            // Without init info nothing is copied and no toast appears.
            if (initInfo != null) {
                //获取粘贴板管理器
                ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                //粘贴板复制官方账号名字
                cm.setPrimaryClip(ClipData.newPlainText("", initInfo.getOfficial_account_name()));
                ToastUtil.show(activity, "复制成功");
            }
        }
        //关闭--二维码显示对话框
        if (v.getId() == closeButton.getId()) {
            // Closes through the static helper, so it acts on the shared instance.
            dismissIfShowing();
        }
    }
}
