/*
 * Lists saved account entries as dropdown rows, one per AccountPwdInfo, each with the fixed height
 * given at construction. Tapping a row passes its entry to the base adapter's item click listener.
 * Tapping the close icon reports the account string to the OnAccountRemovedListener, then removes
 * the entry from the backing list and redraws.
 */
package com.garvefen.sdk.ui.account;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvefen.sdk.bean.AccountPwdInfo;

import java.util.List;

public class AccountListAdapter extends BaseListAdapter<AccountPwdInfo, AccountListAdapter.AccountViewHolder> {
    /**
     * Row height in pixels, applied to every row on each bind.
     */
    private int itemHeight;
    private OnAccountRemovedListener listener;

    public AccountListAdapter(Context context, List<AccountPwdInfo> list, int itemHeight) {
        super(context, list);
        this.itemHeight = itemHeight;
    }

    @Override
    public AccountViewHolder createViewHolder(View view) {
        return new AccountViewHolder(view);
    }

    public void setOnAccountRemovedListener(OnAccountRemovedListener listener) {
        this.listener = listener;
    }

    @Override
    public int getLayoutId() {
        return getLayoutId("garvefen_item_accoount_list");
    }

    @Override
    public void bindViewHolder(AccountPwdInfo accountPwdInfo, AccountViewHolder holder) {
        // The height is set on every bind, so every row, new or reused, gets itemHeight whatever
        // the layout file says.
        ViewGroup.LayoutParams lparams = holder.dropdownLayout.getLayoutParams();
        lparams.height = itemHeight;
        holder.dropdownLayout.setLayoutParams(lparams);

        holder.accountText.setText(accountPwdInfo.getAccount());
        holder.dropdownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(accountPwdInfo);
                }
            }
        });
        holder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAccountRemoved(accountPwdInfo.getAccount());
                }
                // The listener is told first, and the list changes even when no listener is set;
                // removal goes by holder.position rather than by the entry object.
                getList().remove(holder.position);
                notifyDataSetChanged();
            }
        });
    }

    class AccountViewHolder extends BaseViewHolder {
        private final View dropdownLayout;
        private final TextView accountText;
        private final ImageView closeIcon;

        public AccountViewHolder(View itemView) {
            dropdownLayout = itemView.findViewById(getId("rl_ylhd_dropdown"));
            accountText = itemView.findViewById(getId("tv_ylhd_account"));
            closeIcon = itemView.findViewById(getId("iv_ylhd_account_close"));
        }
    }

    /**
     * Receives only the account text, not the whole entry.
     */
    public interface OnAccountRemovedListener {
        void onAccountRemoved(String account);
    }
}
