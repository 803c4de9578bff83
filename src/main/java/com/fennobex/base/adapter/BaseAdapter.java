package com.fennobex.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Recycler adapter over a list of items. The view type returned by getItemViewType is the index
 * of the row layout in the list given to the constructor; subclasses bind rows in convert.
 */
public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseRecyclerHolder> {
    private Context mContext;
    private List<Integer> mLayoutIds;
    private List<T> mData = new ArrayList<>();

    public BaseAdapter(Context context, int layoutResId) {
        this(context, Collections.singletonList(layoutResId));
    }

    public BaseAdapter(Context context, List<Integer> layoutIds) {
        mContext = context;
        mLayoutIds = layoutIds;
    }

    public List<T> getmData() {
        return mData;
    }

    /**
     * Keeps the given list itself (callers add pages to it and hand it in again) and redraws.
     */
    public void setData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public BaseRecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(mLayoutIds.get(viewType), parent, false);
        return new BaseRecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseRecyclerHolder holder, int position) {
        convert(holder, position);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public abstract void convert(BaseRecyclerHolder holder, int position);
}
