package com.fennobex.main.monitoringData.monitoringDataDetail.bloodPressure;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Items of a CoverFlow picker. Every item view is a plain TextView, because the CoverFlow
 * recolours them and callers read the selected one's text.
 */
public class ScrollPickerAdapter extends BaseAdapter {
    private List<String> mData;
    private Context mContext;

    public ScrollPickerAdapter(List<String> data, Context context) {
        mData = data;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, 0, padding, 0);
        }
        textView.setText(mData.get(position));
        return textView;
    }
}
