/*
 * Grid adapter that shows one button per AssessData_yun entry, labelled with the entry's name.
 * Tapping a button opens HealthAssessReportActivity_yun, passing the entry's html_url with the
 * stored user code and token appended as query parameters. setData swaps in a new list and asks
 * the grid to redraw.
 */
package com.fennobex.yun;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.fennobex.R;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.yun.domain.AssessData_yun;
import com.fennobex.yun.domain.MyOnItemClickListener;

import java.util.List;
import java.util.Map;

public class AssessGridViewAdapter_yun extends BaseAdapter {

    /**
     * Must not be null, since getCount and getView call it directly. The adapter keeps the
     * caller's list reference rather than a copy.
     */
    private List<AssessData_yun> itemGridList;
    private Context mContext;
    private Map<Integer, Integer> imageResourceDefaultMap;
    private Map<Integer, Integer> imageResourceSelectedMap;
    /**
     * Read at click time, so the URL carries whatever code and token are stored when the button is
     * tapped.
     */
    private final CommonDataSharedPrefes commP;


    public AssessGridViewAdapter_yun(Context context, List<AssessData_yun> dataList) {
        this.mContext = context;
        this.itemGridList = dataList;
        commP = new CommonDataSharedPrefes(mContext);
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
        // The position doubles as the id, so ids shift whenever setData replaces the list.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled views are reused, but the listener below is set again on each bind, so a reused
        // button opens its current row's entry.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.gridview_item, null);
        }
        Button button = (Button) convertView.findViewById(R.id.tv_gridView);
        button.setText(itemGridList.get(position).name);


        //设置点击事件
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, HealthAssessReportActivity_yun.class);
                // For example, html_url "r?id=1", user code "U" and token "T" give
                // "r?id=1&userCode=U&token=T". The parameters start with "&", so they only form a
                // valid query if html_url already contains a "?".
                intent.putExtra("url",itemGridList.get(position).html_url+"&userCode="+ commP.getUserCode() +"&token="+ commP.getUserToken());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Stores the given list itself, then notifyDataSetChanged makes the grid call getCount and
     * getView again.
     */
    public void setData(List<AssessData_yun> data) {
        this.itemGridList = data;
        notifyDataSetChanged();
    }

    public void setImageResource(Map<Integer, Integer> imageResourceDefaultMap,
                                 Map<Integer, Integer> imageResourceSelectedMap) {
        this.imageResourceDefaultMap = imageResourceDefaultMap;
        this.imageResourceSelectedMap = imageResourceSelectedMap;
    }

    private MyOnItemClickListener myOnItemClickListener;
    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }
}
