/*
 * Shows a real-name verification dialog with name and ID card inputs, kept as one static instance
 * rebuilt whenever the current activity changes. showInstance builds or reuses it and calls
 * display, which labels the skip button as log out and sets the hint before showing; the show
 * listener then clears both inputs. The submit button hands off to the presenter, which reads the
 * inputs through getRealName and getIdentityCard and reports through onAuthSuccess or
 * onAuthFailed. Closing goes through onDismiss, which logout, dismissInstance and both result
 * handlers call.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garvefen.sdk.SDKHelper;
import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.helper.ClearIconWatcher;
import com.garvefen.sdk.config.GameInfo;
import com.garvefen.sdk.util.ToastUtil;
import com.garvefen.sdk.view.contract.InputView;
import com.garvefen.sdk.view.presenter.RealNamePresenter;

public class RealNameDialog extends BaseDialog<InputView, RealNamePresenter<InputView>> implements InputView{

    /**
     * Created on the first showInstance with the activity current at that time; later calls reuse
     * it until the current activity changes.
     */
    private static RealNameDialog instance;
    private TextView skipButton;
    protected TextView informationHint;
    private EditText nameInput;
    private EditText identityCardInput;
    private View authButton;
    private View customerServiceView;

    /**
     * The listener is set in the constructor, so every show starts with empty fields;
     * RewardRealNameDialog gets this through super.
     */
    protected RealNameDialog(Activity activity) {
        super(activity);
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                nameInput.setText("");
                identityCardInput.setText("");
            }
        });
    }

    public static void dismissInstance() {
        Activity activity = SDKManager.getInstance().getActivity();
        // A finishing activity still gets its dialog closed; without a live activity this returns.
        if (activity == null || activity.isDestroyed()) {
            return;
        }
        // Only this class's instance is closed here; RewardRealNameDialog keeps its own instance2
        // and its own dismissInstance.
        if (instance != null && instance.isShowing()) {
            instance.onDismiss();
        }
    }


    /**
     * 显示实名认证弹窗
     */
    public static void showInstance() {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance == null || instance.activity != activity) {
            instance = new RealNameDialog(activity);
        }
        // A call while the dialog is showing is ignored, so the inputs are not cleared under the
        // user.
        if (instance.isShowing()) {
            return;
        }
        instance.display();
    }


    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_account_authentication");
    }

    /**
     * 创建负责实名认证的Presenter对象
     */
    @Override
    protected RealNamePresenter<InputView> createPresenter() {
        return new RealNamePresenter<>();
    }


    /**
     * Protected so the subclass's second skip view can log out the same way: quickLogout first,
     * then the dialog closes.
     */
    protected void logout() {
        SDKHelper.quickLogout();
        onDismiss();
    }

    protected void display() {
        skipButton.setText("退出登录");

        // When GameInfo.realNameHint is empty, the hint text from the layout stays as it is.
        String info = GameInfo.realNameHint;
        if (!TextUtils.isEmpty(info)) {
            informationHint.setText(info);
        }
        show();
    }


    @Override
    public String getIdentityCard() {
        return identityCardInput.getText().toString().trim();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == skipButton.getId()) { //点击退出登录
            logout();

        } else if (v.getId() == authButton.getId()) {
            //点击提交、验证
            presenter.authenticate();
        } else if (v.getId() == customerServiceView.getId()) {  //点击联系客服
            // With no callback registered, tapping customer service does nothing.
            if (SDKManager.getInstance().getCallback() !=null) {
                SDKManager.getInstance().getCallback().showPage("customer");
            }
        }
    }

    @Override
    public void onDismiss() {
        dismiss();
    }


    @Override
    public void onAuthSuccess() {
        ToastUtil.show(activity, "实名认证成功！");
        onDismiss();
    }

    @Override
    public String getRealName() {
        return nameInput.getText().toString().trim();
    }

    /**
     * 绑定控件对象和资源ID
     */
    @Override
    public void bindViews(View v) {
        skipButton = v.findViewById(getId("tv_ylhd_skip"));
        skipButton.setOnClickListener(this);
        informationHint = v.findViewById(getId("tv_ylhd_information_hint"));
        nameInput = v.findViewById(getId("et_ylhd_name"));
        View closeNameBtn = v.findViewById(getId("iv_ylhd_name_close"));
        nameInput.addTextChangedListener(new ClearIconWatcher(nameInput, closeNameBtn));
        identityCardInput = v.findViewById(getId("et_ylhd_identity_card"));
        View closeIdBtn = v.findViewById(getId("iv_ylhd_identity_card_close"));
        identityCardInput.addTextChangedListener(new ClearIconWatcher(identityCardInput, closeIdBtn));
        authButton = v.findViewById(getId("btn_ylhd_authentication"));
        authButton.setOnClickListener(this);
        customerServiceView = v.findViewById(getId("ylhd_customer_service"));
        customerServiceView.setOnClickListener(this);
    }

    @Override
    public void onAuthFailed(int status, String msg) {
        // Statuses 50080, 50081 and 50085 report onRealNameResult(true, msg) to the callback and
        // close the dialog; any other status only shows msg in a toast and leaves the dialog open
        // for another try.
        switch (status) {
            case 50080:
            case 50081:
            case 50085:
                if (SDKManager.getInstance().getCallback() != null) {
                    SDKManager.getInstance().getCallback().onRealNameResult(true, msg);
                }
                onDismiss();
                break;
            default:
                ToastUtil.show(activity, msg);
                break;
        }
    }
}
