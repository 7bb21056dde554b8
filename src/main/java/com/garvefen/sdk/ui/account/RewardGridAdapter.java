/*
 * Fills grid cells for real-name rewards with an icon, a name and a count, using the base
 * adapter's holder reuse.
 */
package com.garvefen.sdk.ui.account;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.UserInfo;
import com.garvefen.sdk.util.ImageLoader;

import java.util.List;

/**
 * 实名奖励：图标、名称、数量
 */
public class RewardGridAdapter extends BaseListAdapter<UserInfo.RealNameConfigBean, RewardGridAdapter.RewardViewHolder> {

    public RewardGridAdapter(Context context, List<UserInfo.RealNameConfigBean> list) {
        super(context, list);
    }

    @Override
    public RewardViewHolder createViewHolder(View view) {
        return new RewardViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return getLayoutId("garvefen_item_reward");
    }

    @Override
    public void bindViewHolder(UserInfo.RealNameConfigBean item, RewardViewHolder holder) {
        holder.nameText.setText(item.getName());
        // The count is prefixed with x, e.g. num 3 shows "x3".
        holder.numText.setText("x" + item.getNum());
        // The download runs on a background thread, so the icon appears after binding returns;
        // ImageLoader ignores values that are not http URLs.
        ImageLoader.display(holder.iconView, item.getIcon());
    }

    /**
     * Inner class, so the constructor can use the adapter's getId for name-based id lookup.
     */
    class RewardViewHolder extends BaseViewHolder {
        private final ImageView iconView;
        private final TextView nameText;
        private final TextView numText;

        RewardViewHolder(View itemView) {
            iconView = itemView.findViewById(getId("iv_ylhd_reward_icon"));
            nameText = itemView.findViewById(getId("tv_ylhd_reward_name"));
            numText = itemView.findViewById(getId("tv_ylhd_reward_num"));
        }
    }
}
