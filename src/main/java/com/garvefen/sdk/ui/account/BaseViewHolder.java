/*
 * Row holder whose position BaseListAdapter.getView overwrites on each bind.
 */
package com.garvefen.sdk.ui.account;

/**
 * 列表行的控件持有者，position为当前绑定的行
 */
public class BaseViewHolder {
    public int position;
}
