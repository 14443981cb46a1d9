// Stand-in for liuguangqiang's RecyclerView adapter library (not served): a RecyclerView adapter
// over a list, with the context's LayoutInflater at hand for subclasses.
package com.liuguangqiang.recyclerview.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected List<T> data;
    protected LayoutInflater layoutInflater;

    public BaseAdapter(Context context, List<T> data) {
        this.data = data;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {}

    @Override
    public int getItemCount() { return data == null ? 0 : data.size(); }
}
