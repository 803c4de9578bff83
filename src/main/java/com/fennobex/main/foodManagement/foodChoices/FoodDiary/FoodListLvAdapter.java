/*
 * Lists foods to add to a meal, marking the chosen ones and suggesting a gram amount for each from
 * a shared recommended-energy value. A food counts as chosen when its code is in saveIdList, and
 * its quantity is read from the same index of saveList, so the two lists must stay parallel.
 * notifyDataSetChanged moves chosen foods to the front, stores their count in selectedIndex and
 * reports it to the listener; that count divides the recommended energy among them. Tapping a row
 * opens FoodInputDialogFragment, whose result goes to the AddFoodActivity that created the
 * adapter.
 */
package com.fennobex.main.foodManagement.foodChoices.FoodDiary;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.fennobex.R;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodListResponse;

import java.util.List;

/**
 * 添加食物下方listview的适配器
 *
 */
public class FoodListLvAdapter extends BaseAdapter {
    private List<FoodListResponse.DataBean> mList;
    private List<FoodListResponse.DataBean> saveList;
    private List<String> saveIdList;
    private final LayoutInflater inflater;
    private final FragmentManager supportFragmentManager;
    private Context mContext;
    /**
     * Shared with the caller, so updates appear on the next redraw without a setter; it must hold
     * text Float.valueOf can parse.
     */
    private final StringBuffer recomKcal;
    private onDataNotifyListener onDataNotifyListener;
    /**
     * Number of chosen foods at the head of mList, recounted on each notifyDataSetChanged.
     */
    private int selectedIndex;

    public FoodListLvAdapter(List<FoodListResponse.DataBean> mList, StringBuffer recomKcal, List<FoodListResponse.DataBean> saveList, List<String> saveIdList, Context mContext, FragmentManager supportFragmentManager) {
        this.mList = mList;
        this.recomKcal = recomKcal;
        this.mContext = mContext;
        this.saveList = saveList;
        this.saveIdList = saveIdList;
        this.supportFragmentManager = supportFragmentManager;
        inflater = LayoutInflater.from(mContext);
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    class ViewHolder {
        public TextView foodName;
        public TextView foodQuality;
        public ImageView foodTj;
        public TextView suggest;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.food_list_item, viewGroup, false);
            viewHolder = new ViewHolder();
            viewHolder.foodName = (TextView) view.findViewById(R.id.food_name);
            viewHolder.foodQuality = (TextView) view.findViewById(R.id.food_quality);
            // 找到添加图标
            viewHolder.foodTj = (ImageView) view.findViewById(R.id.food_tj_iv);
            viewHolder.suggest = (TextView) view.findViewById(R.id.suggest_tv);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // The shown quantity comes from saveList at the index the food code has in saveIdList.
        if (saveIdList.contains(mList.get(position).getFoodCode())) {
            viewHolder.foodQuality.setText(saveList.get(saveIdList.indexOf(mList.get(position).getFoodCode())).getFoodCount() + "g");
            viewHolder.foodQuality.setVisibility(View.VISIBLE);
            viewHolder.foodTj.setSelected(true);
            // With no recommended energy the suggestion is a placeholder whose visibility follows
            // AddFoodActivity.isVisible.
            if ((recomKcal == null) || ((Float.valueOf(recomKcal.toString()) == 0))) {
                viewHolder.suggest.setText("···");
                if (!AddFoodActivity.isVisible) {
                    viewHolder.suggest.setVisibility(View.INVISIBLE);
                } else {
                    viewHolder.suggest.setVisibility(View.VISIBLE);
                }
            } else {
                viewHolder.suggest.setVisibility(View.VISIBLE);
                // Splits the recommended energy evenly over the chosen foods and converts it to
                // grams by the food's rate; ×100 with the g suffix reads the rate as per 100 g.
                // For 600 kcal, 3 chosen and a rate of 200: 600 × 100 / 3 / 200 = 100, shown as
                // "100g".
                viewHolder.suggest.setText((int) (Float.valueOf(recomKcal.toString()) * 100 / selectedIndex / Float.valueOf(mList.get(position).getEnergyKcal())) + "g");
            }
        } else {
            // A row not in the saved list has its count cleared, so a tap opens the dialog with a
            // fresh suggestion instead of an old entry.
            mList.get(position).setFoodCount(0);
            viewHolder.foodQuality.setVisibility(View.INVISIBLE);
            viewHolder.foodTj.setSelected(false);
            viewHolder.suggest.setText("···");
            if (!AddFoodActivity.isVisible) {
                viewHolder.suggest.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.suggest.setVisibility(View.VISIBLE);
            }
        }

        viewHolder.foodName.setText(mList.get(position).getFoodName());

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FoodInputDialogFragment fragment = new FoodInputDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                // 食物代码
                bundle.putString("id", mList.get(position).getFoodCode());
                // 食物名
                bundle.putString("name", mList.get(position).getFoodName());
                // 热率
                bundle.putInt("rate", mList.get(position).getEnergyKcal());
                if (mList.get(position).getFoodCount() == 0) {
                    // 推荐摄入热量 × 100 除以 (已选数 + 1) 除以 热率
                    bundle.putInt("recommKcal", (int) (Float.valueOf(recomKcal.toString()) * 100 / ((selectedIndex + 1)) / Float.valueOf(mList.get(position).getEnergyKcal())));
                } else {
                    bundle.putInt("recommKcal", mList.get(position).getFoodCount());
                }
                // The dialog reports to the adapter's context, which therefore has to be an
                // AddFoodActivity or this cast throws.
                fragment.setmListener((AddFoodActivity) mContext);
                fragment.setArguments(bundle);
                fragment.show(supportFragmentManager, "");
            }
        });

        return view;
    }

    public void setOnDataNotifyListener(FoodListLvAdapter.onDataNotifyListener mListener) {
        this.onDataNotifyListener = mListener;
    }

    @Override
    public void notifyDataSetChanged() {
        // 已选中的食物移到列表最前面
        selectedIndex = 0;
        // Each chosen item found at i is inserted at selectedIndex, pushing the original to i + 1,
        // where it is removed. For [A, B, C] with C chosen, inserting at 0 gives [C, A, B, C],
        // removing index 3 leaves [C, A, B], and selectedIndex becomes 1. An item already in place
        // is inserted and removed at the same spot and stays put.
        for (int i = 0; i < mList.size(); i++) {
            if (saveIdList.contains(mList.get(i).getFoodCode())) {
                mList.add(selectedIndex, mList.get(i));
                mList.remove(i + 1);
                ++selectedIndex;
            }
        }
        // The listener must be set through setOnDataNotifyListener before the first call, since it
        // is invoked here before the rows refresh.
        onDataNotifyListener.noDataNotify(selectedIndex);
        super.notifyDataSetChanged();
    }

    public interface onDataNotifyListener {
        void noDataNotify(int count);
    }
}
