/*
 * Binds each label to a grid cell made of a background layout, an icon and a text, and picks the
 * drawables and text color from the label's selected flag and the two id-to-icon maps. A tap first
 * sets the text color and icon from the state before the toggle, then passes the view and position
 * to the registered MyOnItemClickListener, which flips the flag and sets the background.
 * setImageResource must be called before the grid is drawn, because getView reads both maps.
 */
package com.fennobex.yun;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fennobex.R;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.yun.domain.LabelInfo_yun;
import com.fennobex.yun.domain.MyOnItemClickListener;

import java.util.List;
import java.util.Map;

public class LabelGridViewAdapter_yun extends BaseAdapter {
    /**
     * The list instance the activity fills; setData replaces this reference and triggers a redraw.
     */
    private List<LabelInfo_yun> itemGridList;
    private Context mContext;
    private final CommonDataSharedPrefes commP;
    private MyOnItemClickListener myOnItemClickListener;

    private Map<Integer, Integer> imageResourceDefaultMap;
    private Map<Integer, Integer> imageResourceSelectedMap;

    public LabelGridViewAdapter_yun(Context context, List<LabelInfo_yun> itemGridList) {
        this.mContext = context;
        this.itemGridList = itemGridList;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Recycled cells are reused, so every view below is reset from the current item instead of
        // keeping what the previous item set.
        if (null == convertView) {
            convertView = View.inflate(mContext, R.layout.label_gridview_item_yun, null);
        }
        final RelativeLayout rl = (RelativeLayout) convertView.findViewById(R.id.rl_label);
        final ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
        final TextView tvGridView = (TextView) convertView.findViewById(R.id.tv_gridView);
        final LabelInfo_yun labelInfoYunLabelInfoYun = itemGridList.get(position);
        int resId = labelInfoYunLabelInfoYun.isSelected() == 1 ? R.drawable.bg_label_item_selected : R.drawable.bg_label_item_unselected;
        // The map lookup is unboxed, so the label id must be a key in whichever map is chosen.
        int resId_src = labelInfoYunLabelInfoYun.isSelected() == 1 ? imageResourceSelectedMap.get(labelInfoYunLabelInfoYun.id).intValue() : imageResourceDefaultMap.get(labelInfoYunLabelInfoYun.id).intValue();

        iv.setImageResource(resId_src);
        rl.setBackground(mContext.getResources().getDrawable(resId));
        int resId_color = labelInfoYunLabelInfoYun.isSelected() == 1 ? R.color.white : R.color.black;
        tvGridView.setTextColor(mContext.getResources().getColor(resId_color));
        String labelText_temp = labelInfoYunLabelInfoYun.getLabeltext();
        // 超过5个字时换行显示
        if (labelText_temp.length() > 5) {
            // For example, a seven-character text shows its first five characters, a line break,
            // then the last two.
            tvGridView.setText(labelText_temp.substring(0, 5) + "\n" + labelText_temp.substring(5));
        } else {
            tvGridView.setText(labelInfoYunLabelInfoYun.getLabeltext());
        }

        // A new listener is attached on every bind, so it captures this position and these views
        // rather than those of an earlier item.
        rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no listener registered, a tap changes neither the cell's look nor the flag.
                if (myOnItemClickListener != null) {
                    // Color and icon are chosen for the state the item is about to enter, so a
                    // selected item (1) gets black text and the default icon.
                    int resId_color = labelInfoYunLabelInfoYun.isSelected() == 1 ? R.color.black : R.color.white;
                    tvGridView.setTextColor(mContext.getResources().getColor(resId_color));
                    int resId_src = labelInfoYunLabelInfoYun.isSelected() == 1 ? imageResourceDefaultMap.get(labelInfoYunLabelInfoYun.id) : imageResourceSelectedMap.get(labelInfoYunLabelInfoYun.id);
                    iv.setImageResource(resId_src);

                    myOnItemClickListener.onItemClick(v, position);

                }
            }
        });
        return convertView;
    }

    public void setData(List<LabelInfo_yun> itemGridList) {
        this.itemGridList = itemGridList;
        notifyDataSetChanged();
    }

    public void setImageResource(Map<Integer, Integer> resourceDefaultMap, Map<Integer, Integer> resourceSelectedMap) {
        this.imageResourceDefaultMap = resourceDefaultMap;
        this.imageResourceSelectedMap = resourceSelectedMap;
    }

    public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
        this.myOnItemClickListener = myOnItemClickListener;
    }

}
