/*
 * Shows a list of AptitudeInfo_yun labels in a grid, with each cell's background reflecting the
 * item's selected flag. A tap on a cell's text is forwarded by position to an optional listener.
 * The adapter never changes selection itself, so a change only appears after setData swaps the
 * list and notifies the grid.
 */
package com.fennobex.yun;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.yun.domain.AptitudeInfo_yun;
import com.fennobex.yun.domain.MyOnItemClickListener;

import java.util.List;

public class MyGridViewAdapter_yun extends BaseAdapter {
    private Context mContext;
    private List<AptitudeInfo_yun> itemGridList;
    private MyOnItemClickListener myOnItemClickListener;
    private final CommonDataSharedPrefes commP;

    /**
     * The list is held by reference and must not be null, because getCount and getView read it
     * directly.
     */
    public MyGridViewAdapter_yun(Context context, List<AptitudeInfo_yun> itemGridList) {
        this.mContext = context;
        this.itemGridList = itemGridList;
        this.commP = new CommonDataSharedPrefes(this.mContext);
    }

    @Override
    public int getCount() {
        return itemGridList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemGridList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reuses the recycled cell when one is given. Background, text and click listener are set
        // again on every call, so a reused cell keeps none of its earlier item's state.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gridview_item_yun, null);
        }
        TextView tv = convertView.findViewById(R.id.tv_gridView);
        AptitudeInfo_yun aptitudeInfo = itemGridList.get(position);
        // Selected items use bg_good_at_item_selected; all others use bg_good_at_item_unselected.
        int res = aptitudeInfo.isSelected() ? R.drawable.bg_good_at_item_selected : R.drawable.bg_good_at_item_unselected;
        tv.setBackground(mContext.getResources().getDrawable(res));
        aptitudeInfo.getLabeltext();
        tv.setText(aptitudeInfo.getLabeltext());
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional; without one, a tap does nothing.
                if (myOnItemClickListener != null){
                    myOnItemClickListener.onItemClick(v,position);
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference and redraws the grid.
     */
    public void setData(List<AptitudeInfo_yun> itemGridList) {
        this.itemGridList = itemGridList;
        notifyDataSetChanged();
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
