/*
 * Lets the player pick a payment channel from a supplied list and passes the choice to the
 * presenter. open stores the configs and the payment and account parameters on one static instance
 * tied to the current activity, then asks the presenter to load the list. The dialog appears only
 * when the presenter calls onPayListLoaded. The presenter reads the list view, amount view,
 * configs and parameters back through the PayView getters, and the item click listener records the
 * chosen channel. Closing or an error reports result code 1 to the SDK callback and dismisses the
 * dialog.
 */
package com.garvefen.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.util.ToastUtil;
import com.garvefen.sdk.ui.account.ItemClickListener;
import com.garvefen.sdk.view.contract.PayView;
import com.garvefen.sdk.view.presenter.SelectPayPresenter;

import java.util.List;

//选择支付对话框
public class SelectPayDialog extends BaseDialog<PayView, SelectPayPresenter<PayView>> implements PayView {
    private ListView payList;
    private View closeView;
    private TextView moneyView;
    private View confirmButton;
    private List<PayConfig.ListBean> payConfigs;
    /**
     * Channel picked in the list. It is reset to null on each setData, so a choice made for an
     * earlier order never carries over.
     */
    private PayConfig.ListBean selectedItem;
    private static SelectPayDialog instance;
    /**
     * 支付参数
     */
    private SDKPayParam payParam;
    private SDKGameAccountParam gameAccount;


    private SelectPayDialog(Activity activity) {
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

    public static void open(List<PayConfig.ListBean> config, SDKPayParam payParam, SDKGameAccountParam gameAccount) {
        Activity activity = SDKManager.getInstance().getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (instance == null || instance.activity != activity) {
            instance = new SelectPayDialog(activity);
        }
        // While the dialog is already showing, new order data is ignored.
        if (!instance.isShowing()) {
            instance.setData(config, payParam, gameAccount);
        }
    }

    //设置选择支付方式数据
    private void setData(List<PayConfig.ListBean> config, SDKPayParam payParam, SDKGameAccountParam gameAccount) {
        this.payConfigs = config;
        this.payParam = payParam;
        this.gameAccount = gameAccount;
        selectedItem = null;
        // Nothing is shown here; onPayListLoaded shows the dialog once the presenter has finished
        // loading.
        presenter.loadPayList();
    }

    @Override
    public TextView getMoneyView() {
        return moneyView;
    }

    @Override
    public List<PayConfig.ListBean> getPayConfigs() {
        return payConfigs;
    }


    @Override
    public int getLayoutResId() {
        return getLayoutId("garvefen_dialog_select_pay");
    }

    @Override
    protected SelectPayPresenter<PayView> createPresenter() {
        return new SelectPayPresenter<>();
    }

    @Override
    public void onPayListLoaded() {
        show();
    }

    @Override
    public ItemClickListener<PayConfig.ListBean> getItemClickListener() {
        // Each call returns a new listener, but every one of them writes to the same selectedItem
        // field.
        return new ItemClickListener<PayConfig.ListBean>() {
            @Override
            public void onItemClick(PayConfig.ListBean o) {
                selectedItem = o;
            }
        };
    }

    @Override
    public SDKPayParam getPayParam() {
        return payParam;
    }

    @Override
    public void bindViews(View view) {
        payList = view.findViewById(getId("ylhd_select_pay_list"));
        moneyView = view.findViewById(getId("ylhd_select_pay_money_tv"));
        closeView = view.findViewById(getId("ylhd_select_pay_close"));
        closeView.setOnClickListener(this);
        confirmButton = view.findViewById(getId("ylhd_select_pay_btn"));
        confirmButton.setOnClickListener(this);
    }

    @Override  //关闭
    public void onDismiss() {
        // Goes through the static helper, which dismisses only when an activity is live and the
        // instance is showing.
        dismissIfShowing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == closeView.getId()) {
            // Code 1 tells the game the payment did not go through; onError reports the same code
            // with its own message.
            SDKManager.getInstance().getCallback().onResult(1, "支付已取消");
            onDismiss();
        } else if (v.getId() == confirmButton.getId()) {
            //确认支付渠道选择
            if (selectedItem == null) {
                ToastUtil.show(activity, "请选择支付方式");
            } else {
                presenter.pay(selectedItem);
            }
        }
    }

    @Override
    public ListView getListView() {
        return payList;
    }

    @Override
    public SDKGameAccountParam getGameAccountParam() {
        return gameAccount;
    }

    @Override
    public void onError(String msg) {
        super.onError(msg);
        // The error is reported to the game as well as shown, and the dialog then closes.
        SDKManager.getInstance().getCallback().onResult(1, msg);
        onDismiss();
    }
}
