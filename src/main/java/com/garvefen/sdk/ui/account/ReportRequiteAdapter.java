/*
 * Binds each report reward bean's name and description into a row inflated from the layout named
 * garvefen_item_report_requite.
 */
package com.garvefen.sdk.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garvefen.sdk.bean.UserInfo;

import java.util.List;

/**
 * 回馈奖励列表
 */
public class ReportRequiteAdapter extends BaseListAdapter<UserInfo.ReportRequiteBean, ReportRequiteAdapter.ReportViewHolder> {

    public ReportRequiteAdapter(Context context, List<UserInfo.ReportRequiteBean> list) {
        super(context, list);
    }

    @Override
    public ReportViewHolder createViewHolder(View view) {
        return new ReportViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        // Resolved by name through MResource on each call, rather than through a fixed R id.
        return getLayoutId("garvefen_item_report_requite");
    }

    @Override
    public void bindViewHolder(UserInfo.ReportRequiteBean item, ReportViewHolder holder) {
        // Both texts are set on every bind, which overwrites whatever a recycled row showed.
        holder.nameText.setText(item.getName());
        holder.descText.setText(item.getDesc());
    }

    /**
     * Not static, so it can call the adapter's getId to resolve view ids by name.
     */
    class ReportViewHolder extends BaseViewHolder {
        private final TextView nameText;
        private final TextView descText;

        ReportViewHolder(View itemView) {
            nameText = itemView.findViewById(getId("tv_ylhd_report_name"));
            descText = itemView.findViewById(getId("tv_ylhd_report_desc"));
        }
    }
}
