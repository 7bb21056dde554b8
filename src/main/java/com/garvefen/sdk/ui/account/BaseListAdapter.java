/*
 * Base for list and grid adapters: subclasses supply the row layout, holder construction and
 * binding. getView inflates a row only when no recycled view is given and keeps the row's holder
 * in the view tag for reuse. setData swaps the item list and refreshes the attached view.
 */
package com.garvefen.sdk.ui.account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.garvefen.sdk.util.MResource;

import java.util.List;

/**
 * 列表适配器基类：按名称加载行布局，复用行的ViewHolder
 */
public abstract class BaseListAdapter<T, VH extends BaseViewHolder> extends BaseAdapter {
    protected Context context;
    private List<T> list;
    /**
     * Stored for subclasses; this class only holds it.
     */
    protected ItemClickListener<T> itemClickListener;

    public BaseListAdapter(Context context, List<T> list) {
        this.context = context;
        this.list = list;
    }

    public abstract VH createViewHolder(View view);

    public abstract int getLayoutId();

    public abstract void bindViewHolder(T item, VH holder);

    public void setData(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    public List<T> getList() {
        return list;
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    protected int getId(String name) {
        return MResource.getId(context, name);
    }

    protected int getLayoutId(String name) {
        return MResource.getLayoutId(context, name);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so setData(null) shows no rows.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View getView(int position, View convertView, ViewGroup parent) {
        VH holder;
        if (convertView == null) {
            // Inflated with the parent for layout params but not attached, since an adapter must
            // return the row unattached.
            convertView = LayoutInflater.from(context).inflate(getLayoutId(), parent, false);
            holder = createViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (VH) convertView.getTag();
        }
        // Reset on every bind because a recycled holder may have shown another row.
        holder.position = position;
        bindViewHolder(getItem(position), holder);
        return convertView;
    }
}
