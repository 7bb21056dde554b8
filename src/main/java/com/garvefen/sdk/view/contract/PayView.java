package com.garvefen.sdk.view.contract;

import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.ui.account.ItemClickListener;

import java.util.List;

/**
 * Contract for the pay dialog: the pay channels, the order and role, and showing the list once
 * loaded.
 */
public interface PayView extends BaseView {
    List<PayConfig.ListBean> getPayConfigs();

    TextView getMoneyView();

    ListView getListView();

    ItemClickListener<PayConfig.ListBean> getItemClickListener();

    SDKPayParam getPayParam();

    void onPayListLoaded();

    SDKGameAccountParam getGameAccountParam();
}
