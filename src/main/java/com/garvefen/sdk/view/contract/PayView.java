package com.garvefen.sdk.view.contract;

import android.widget.ListView;
import android.widget.TextView;

import com.garvefen.sdk.bean.PayConfig;
import com.garvefen.sdk.bean.SDKGameAccountParam;
import com.garvefen.sdk.bean.SDKPayParam;
import com.garvefen.sdk.ui.account.ItemClickListener;

import java.util.List;

/**
 * getAdapter returns an ItemClickListener typed on PayConfig.ListBean, not a list adapter, despite
 * its name.
 */
public interface PayView extends BaseView {
    List<PayConfig.ListBean> getPayConfigs();

    TextView getTitleView();

    ListView getListView();

    ItemClickListener<PayConfig.ListBean> getAdapter();

    SDKPayParam getPayParam();

    void close();

    SDKGameAccountParam getGameAccountParam();
}
