/*
 * Shows a web page in a dialog over the current activity, keeping one static instance that is
 * reused until SDKManager reports a different activity. showActivity and replaceActivity both size
 * and place the content through applyLayout first. showActivity loads the URL when the dialog is
 * not already showing. replaceActivity first passes any visible dialog to onDismiss, and if the
 * page already holds that URL it only calls a JavaScript hook instead of reloading. The back key,
 * the close button and a tap on the root layout all route to dismissDialog.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.android.widgets.x5.X5WebChromeClient;
import com.garvefen.sdk.android.widgets.x5.X5WebView;
import com.garvefen.sdk.android.widgets.x5.X5WebViewClient;
import com.garvefen.sdk.util.Logger;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ScreenUtil;
import com.garvefen.sdk.view.contract.BaseView;
import com.garvefen.sdk.view.popup.FloatMenuWindow;
import com.garvefen.sdk.view.presenter.BasePresenter;

/**
 * 活动页面
 */
public class ActivityDialog extends BaseDialog<BaseView, BasePresenter<BaseView>> {

    private static final String TAG = "ActivityDialog";
    private View rootLayout, contentLayout, closeLayout, closeButton;
    private X5WebView webView;

    /**
     * One instance is reused across calls until the current activity changes. Its theme is chosen
     * only at creation, from the screen orientation at that moment.
     */
    private static ActivityDialog instance = null;

    private ActivityDialog(Activity activity, String activityTheme) {
        super(activity, MResource.getStyleId(activity, activityTheme));
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        // Releasing the back key calls dismissDialog, and returning false lets the back event
        // carry on to the dialog's default handling; every other key returns true and is consumed.
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        dismissDialog();
                    }
                    return false;
                }
                return true;
            }
        });
    }

    public static boolean isDialogShowing() {
        return instance != null && instance.isShowing();
    }

    public static void dismissDialog() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance != null && instance.isShowing()) {
                // Calls onDismiss rather than dismiss; nothing happens when the current activity
                // is absent or finishing, even if the dialog is showing.
                instance.onDismiss();
            }
        }
    }

    /**
     * A fixed sample call with a 1.895 ratio, centered; it goes through replaceActivity, so the
     * same-page check applies.
     */
    public static void showDemo() {
        replaceActivity(1.895, "center", "https://static.sdk.gamestudio.example/activity/index.html?game_id=10405&uid=YOUR_UID&token=YOUR_TOKEN&channel_id=978&is_vertical_plate=1#");
    }

    /**
     * width is the ratio handed to applyLayout, where 0 becomes 0.8; position is "left", "right",
     * or anything else for center.
     */
    public static void showActivity(double width, String position, String url) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance == null || instance.activity != activity) {
                int w = ScreenUtil.getScreenWidth(activity);
                int h = ScreenUtil.getScreenHeight(activity);
                // Landscape or square screens (w >= h) get the activity style and portrait gets
                // the plain dialog style; the choice stays fixed for this instance.
                String activityTheme = w >= h ? "ylhd_dialog_activity_style" : "ylhd_dialog_style";
                instance = new ActivityDialog(activity, activityTheme);
            }
            // Layout is re-applied on every call, even while the dialog is visible, so a new width
            // or position takes effect without reopening.
            instance.applyLayout(width, position);
            // When the dialog is already showing, the URL is ignored and the current page stays.
            if (!instance.isShowing()) {
                instance.loadPage(url);
                instance.show();
            }
        }
    }

    public static void replaceActivity(double width, String position, String url) {
        dismissDialog();
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity != null && !activity.isFinishing()) {
            if (instance == null || instance.activity != activity) {
                int w = ScreenUtil.getScreenWidth(activity);
                int h = ScreenUtil.getScreenHeight(activity);
                String activityTheme = w >= h ? "ylhd_dialog_activity_style" : "ylhd_dialog_style";
                instance = new ActivityDialog(activity, activityTheme);
            }
            instance.applyLayout(width, position);
            // Unlike showActivity, show() is called inside loadOrCallBack, after the page is
            // loaded or called back.
            if (!instance.isShowing()) {
                instance.loadOrCallBack(url);
            }
        }
    }

    private void loadPage(String url) {
        webView.webSetting();
        // A URL that is empty or does not start with "http", such as a relative path like
        // "index.html", falls back to this fixed link; otherwise SDKManager.buildUrl turns the URL
        // into the link that is loaded.
        String link = "http://www.gamevendor.example";
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            link = SDKManager.getInstance().buildUrl(url);
        }
        Logger.info(TAG, "onLoad-----> " + link);
        webView.loadUrl(link);
    }

    // 已加载同一页面时只通知页面回调，否则重新加载
    private void loadOrCallBack(String url) {
        try {
            String u = webView.getUrl();
            // The raw URL only has to be contained in the current page URL, not equal to it; on a
            // match the page's showBackcall handler runs instead of a reload, so page state is
            // kept.
            if (!TextUtils.isEmpty(u) && u.contains(url)) {
                webView.loadUrl("javascript:window.BCNativeObjHandlers.showBackcall()");
            } else {
                loadPage(url);
            }
        } catch (Throwable t) {
            // Any error while reading the URL or running the script falls back to a full load, and
            // show() below runs after either path.
            loadPage(url);
        }
        show();
    }

    @Override
    protected BasePresenter<BaseView> createPresenter() {
        return new BasePresenter<>();
    }

    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_activity");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // FloatMenuWindow.onUserTouch is called after the dialog has closed.
        FloatMenuWindow.onUserTouch();
    }

    @Override
    public void onClick(View v) {
        // Taps on contentLayout also arrive here but match neither id, so they are consumed
        // instead of reaching the root layout and closing the dialog.
        if (v.getId() == rootLayout.getId() || v.getId() == closeButton.getId()) {
            dismissDialog();
        }
    }

    private void applyLayout(double cfg, String position) {
        // 0 means unset and becomes 0.8; the transparent background is used for exactly 0.8 or for
        // ratios above 1.5, and a grey one otherwise.
        double width = cfg == 0 ? 0.8 : cfg;
        if (width == 0.8 || width > 1.5) {
            webView.setBackgroundColor(0);
        } else {
            webView.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
        int w = ScreenUtil.getScreenWidth(activity);
        int h = ScreenUtil.getScreenHeight(activity);
        // Landscape width is capped at 1280 dp, converted to pixels.
        int mw = ScreenUtil.dpToPx(activity, 1280);
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
        if (w >= h) {
            rootLayout.setEnabled(true);
            closeLayout.setVisibility(View.GONE);
            if (w > mw) {
                w = mw;
            }
            // The ratio asks for h*width pixels of width. Example with w=1920 under the cap:
            // h=1080 and 1.895 give mh=2046 >= 1920, so the box is 1920 wide and 1920/1.895=1013
            // high; a ratio of 0.8 gives mh=864, so it is 864 wide at full height.
            int mh = (int) (h * width);
            if (mh >= w) {
                lp.width = w;
                lp.height = (int) (w / width);
            } else {
                lp.width = mh;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            // An empty or null position leaves gravity and animation as set by the layout or a
            // previous call.
            if (!TextUtils.isEmpty(position)) {
                switch (position) {
                    case "left":
                        lp.gravity = Gravity.START;
                        if (getWindow() != null) {
                            getWindow().setWindowAnimations(MResource.getStyleId(activity, "bc_left_anim_style"));
                        }
                        break;
                    case "right":
                        lp.gravity = Gravity.END;
                        if (getWindow() != null) {
                            getWindow().setWindowAnimations(MResource.getStyleId(activity, "bc_right_anim_style"));
                        }
                        break;
                    default:
                        lp.gravity = Gravity.CENTER;
                        if (getWindow() != null) {
                            getWindow().setWindowAnimations(MResource.getStyleId(activity, "bc_bottom_anim_style"));
                        }
                        break;
                }
            }
        } else {
            // Portrait ignores the ratio: the root stops reacting to taps, so only the close
            // button dismisses, and the content takes 90% of the width at full height beside a 10%
            // close strip, e.g. w=1080 gives 972 and 108.
            rootLayout.setEnabled(false);
            closeLayout.setVisibility(View.VISIBLE);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) closeLayout.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = (int) (w * 0.1);
            closeLayout.setLayoutParams(params);
            lp.gravity = Gravity.START;
            lp.width = (int) (w * 0.9);
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            if (getWindow() != null) {
                getWindow().setWindowAnimations(MResource.getStyleId(activity, "bc_left_anim_style"));
            }
        }
        Logger.info(TAG, "params.width-----> " + lp.width);
        Logger.info(TAG, "params.height-----> " + lp.height);
        contentLayout.setLayoutParams(lp);
    }

    @Override
    public void bindViews(View view) {
        rootLayout = view.findViewById(getId("bc_activity_root_layout"));
        rootLayout.setOnClickListener(this);
        contentLayout = view.findViewById(getId("bc_activity_layout"));
        contentLayout.setOnClickListener(this);
        webView = view.findViewById(getId("bc_activity_webview"));
        webView.addJavascriptInterface(this);
        ProgressBar progressBar = view.findViewById(getId("bc_activity_progressBar"));
        webView.setWebChromeClient(new X5WebChromeClient(activity, progressBar));
        webView.setWebViewClient(new X5WebViewClient());
        closeLayout = view.findViewById(getId("bc_activity_close_layout"));
        closeButton = view.findViewById(getId("bc_activity_close"));
        closeButton.setOnClickListener(this);
    }
}
