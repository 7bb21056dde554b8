/*
 * Callback that receives the clicked item, registered through
 * BaseListAdapter.setOnItemClickListener.
 */
package com.garvefen.sdk.ui.account;

public interface ItemClickListener<T> {
    void onItemClick(T item);
}
