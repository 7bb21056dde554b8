/*
 * Base for the SDK's full-screen dialogs that cannot be cancelled and are paired with a presenter.
 * The constructor sets up the window, inflates the subclass layout, creates and attaches the
 * presenter, then calls bindViews. Subclasses supply the layout, presenter and view wiring through
 * abstract hooks. Resources are resolved by name through MResource against the owning activity.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.garvefen.sdk.view.presenter.BasePresenter;
import com.garvefen.sdk.util.Logger;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.util.ToastUtil;
import com.garvefen.sdk.view.contract.BaseView;

public abstract class BaseDialog<V extends BaseView, T extends BasePresenter<V>>
        extends Dialog implements View.OnClickListener,BaseView {
    protected Activity activity;
    protected boolean trackEnabled = true;
    public T presenter;
    public BaseDialog(final Activity context) {
        // The theme id is looked up by name at runtime.
        this(context,MResource.getStyleId(context,"ylhd_dialog_style"));
    }
    public Activity getActivity() {
        return activity;
    }

    public BaseDialog(Activity context, int themeResId) {
        super(context, themeResId);
        this.activity = context;
        // The no-title feature must be requested before setContentView below. Back presses and
        // outside taps do not dismiss, so subclasses close through their own buttons.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);

        if (getWindow() != null) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams params = getWindow().getAttributes();
            // Width and height come from overridable getters, both MATCH_PARENT by default.
            params.width = getWidth();
            params.height = getHeight();
            getWindow().setAttributes(params);
        }

        View view = View.inflate(context, getLayoutResId(), null);
        // createPresenter and bindViews run inside this super constructor, before subclass field
        // initializers run, so a subclass field given an initializer would overwrite what
        // bindViews set. The cast to V is unchecked, so the subclass must implement V.
        presenter = createPresenter();
        if (presenter!=null)presenter.attachView((V) this);
        setContentView(view);

        bindViews(view);
    }

    protected abstract T createPresenter();

    public abstract int getLayoutResId();
    public int getGravity(){return 0;}
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public abstract void bindViews(View view);

    public void onClick(View view) {

    }

    public int getDrawableId(String drawableName) {
        return MResource.getDrawableId(activity, drawableName);
    }
    protected int getId(String id) {
        return MResource.getId(activity, id);
    }
    public int getLayoutId(String layoutName) {
        return MResource.getLayoutId(activity, layoutName);
    }
    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onDismiss() {
        dismiss();
    }

    @Override
    public void onError(String tip) {
        // Null or empty tips show nothing.
        if (!TextUtils.isEmpty(tip)) {
            ToastUtil.show(activity, tip);
        }
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // The presenter is told only after the listener is registered.
        if (presenter!=null)presenter.onDismissListenerSet();
    }

    @Override
    public void show() {
        super.show();
        // Logs the dialog class name on every show unless trackEnabled is cleared.
        if (trackEnabled) {
            Logger.log("TouchManager", getClass().getSimpleName());
        }
    }
}
