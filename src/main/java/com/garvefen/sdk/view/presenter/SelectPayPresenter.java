/*
 * Builds the payment method list and runs one payment. loadPayList shows the amount, fills the
 * view's ListView with the names of the view's pay configs, and routes taps to the view's item
 * listener. pay posts an order built from the pay parameters and the role data, then opens the
 * returned pay_url in WebViewActivity and passes queryOrder as the callback. queryOrder posts the
 * order id, reports paid or not paid to the game callback, and dismisses the view.
 */
package com.garvefen.sdk.view.presenter;

import android.app.Activity;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.garvefen.sdk.SDKManager;
import com.garvefen.sdk.android.activity.WebViewActivity;
import com.garvefen.sdk.api.ApiUrls;
import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.util.GsonUtil;
import com.garvefen.sdk.util.MResource;
import com.garvefen.sdk.view.contract.PayView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 选择支付方式：下单后在网页中支付，网页关闭时查询一次订单状态
 */
public class SelectPayPresenter<V extends PayView> extends BasePresenter<V> {

    public void loadPayList() {
        V view = getView();
        view.getMoneyView().setText("￥" + view.getPayParam().getMoney());
        List<PayConfig.ListBean> configs = view.getPayConfigs();
        // Names are added in the same order as configs, so a list position indexes straight back
        // into configs in the click listener below.
        List<String> names = new ArrayList<>();
        for (PayConfig.ListBean config : configs) {
            names.add(config.getName());
        }
        ListView listView = view.getListView();
        // The row layout and its text id are looked up by name through MResource; ArrayAdapter
        // writes each name into the TextView with that id, so the row layout must contain it.
        listView.setAdapter(new ArrayAdapter<>(listView.getContext(), MResource.getLayoutId(listView.getContext(), "garvefen_item_pay"),
                MResource.getId(listView.getContext(), "tv_ylhd_pay_name"), names));
        listView.setOnItemClickListener((parent, itemView, position, id) -> view.getItemClickListener().onItemClick(configs.get(position)));
        view.onPayListLoaded();
    }

    public void pay(PayConfig.ListBean item) {
        SDKPayParam payParam = getView().getPayParam();
        SDKGameAccountParam role = getView().getGameAccountParam();
        post(ApiUrls.orderUrl(), params("pay_type", item.getPay_type(),
                "cp_order_id", payParam.getCp_order_id(), "money", payParam.getMoney(),
                "product_id", payParam.getProduct_id(), "product_name", payParam.getProduct_name(), "ext", payParam.getExt(),
                "server_id", role.getServer_id(), "server_name", role.getServer_name(),
                "role_id", role.getRole_id(), "role_name", role.getRole_name(), "role_level", role.getRole_level()), data -> {
            // The order response is read as a flat string map. Its order_id is captured here for
            // the status query, and its pay_url is the page that is opened.
            Map<String, String> order = GsonUtil.json2Map(data, String.class, String.class);
            Activity activity = SDKManager.getInstance().getActivity();
            WebViewActivity.open(activity, "支付", order.get("pay_url"), () -> queryOrder(order.get("order_id")));
        });
    }

    private void queryOrder(String orderId) {
        post(ApiUrls.orderStatusUrl(), params("order_id", orderId), data -> {
            // Only a status of exactly "1" counts as paid and sends code 0. Any other value gives
            // code 1, for example "0", or a missing key, which gives null.
            boolean paid = "1".equals(GsonUtil.json2Map(data, String.class, String.class).get("status"));
            SDKManager.getInstance().getCallback().onResult(paid ? 0 : 1, paid ? "支付成功" : "支付未完成");
            // The view is dismissed in the same handler, after the game has been told the result.
            getView().onDismiss();
        });
    }
}
