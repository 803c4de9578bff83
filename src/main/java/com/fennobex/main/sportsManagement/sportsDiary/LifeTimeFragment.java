/*
 * Rebuilds a sports diary's saved entries from SportsDiaryDb and shows them in up to three
 * intensity sections. initView inflates the three section views first, and initData then reads
 * every row whose diary_type matches the "diaryType" argument. initData turns each row into a
 * checked SortBean and passes it to setData, which sends it to the list for its type. A section is
 * added to the container only when its first item arrives, so intensities with no rows never
 * appear. After each item, setListViewHeight resizes that section's ListView so every row is
 * visible.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennobex.R;
import com.fennobex.comm.db.SportsDiaryDb;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryLifeResponse;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class LifeTimeFragment extends Fragment {
    /**
     * Backing lists for types 1, 2 and 3, shown under the low, mid and high headers.
     */
    private List<SportsDiaryLifeResponse.Data.SortBean> sortD;
    private List<SportsDiaryLifeResponse.Data.SortBean> sortZ;
    private List<SportsDiaryLifeResponse.Data.SortBean> sortG;
    /**
     * A null adapter marks a section that has not yet been added to the container. setData creates
     * the adapter and adds the section on that type's first item.
     */
    private SportsDiaryTimeLvAdapter adapterD;
    private SportsDiaryTimeLvAdapter adapterZ;
    private SportsDiaryTimeLvAdapter adapterG;
    private LinearLayout container;
    /**
     * Section views for types 1, 2 and 3. The local variable named view in onCreateView is a
     * different object from this field.
     */
    private View view;
    private View view2;
    private View view3;
    private ImageView sports_life_item_iv;
    private TextView sports_life_item_tv;
    private ListView sports_life_item_lv;
    private ImageView sports_life_item_iv2;
    private TextView sports_life_item_tv2;
    private ListView sports_life_item_lv2;
    private ImageView sports_life_item_iv3;
    private TextView sports_life_item_tv3;
    private ListView sports_life_item_lv3;
    private LayoutInflater inflater;
    private SportsDiaryLifeResponse response;
    private SportsDiaryDb sdDb;
    private Context mContext;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("tag", "on11CreateView: ");
        View view = inflater.inflate(R.layout.fragment_life_options, null);
        this.container = (LinearLayout) view.findViewById(R.id.fragment_life_container);
        this.inflater = inflater;
        mContext = getActivity();
        // initView must run first: initData calls setData, which writes into the section views
        // that initView inflates.
        initView();
        initData();
        return view;
    }

    private void initData() {
        sortD = new ArrayList<>();
        sortZ = new ArrayList<>();
        sortG = new ArrayList<>();
        // Resets the adapters on each run, so the freshly inflated sections are added again to the
        // new container.
        adapterD = adapterZ = adapterG = null;
        sdDb = SportsDiaryDb.getInstance();
        Bundle bundle = getArguments();
        // The fragment needs arguments; if getArguments returns null, this line throws a
        // NullPointerException.
        String diaryType = bundle.getString("diaryType");
        Log.i("tag", "initData: " + diaryType);
        Cursor query = sdDb.query(null, "diary_type='" + diaryType + "'", null, null);
        while (query.moveToNext()) {
            int sport_id = query.getInt(query.getColumnIndex("sport_id"));
            query.getInt(query.getColumnIndex("checked"));
            int type = query.getInt(query.getColumnIndex("type"));
            int sport_time = query.getInt(query.getColumnIndex("sport_time"));
            double kcal = query.getDouble(query.getColumnIndex("kcal"));
            String sport_name = query.getString(query.getColumnIndex("sport_name"));
            SportsDiaryLifeResponse.Data.SortBean bean = new SportsDiaryLifeResponse.Data.SortBean();
            // Every loaded item is marked checked, because LifeOptionsFragment writes only checked
            // items to this table.
            bean.setChecked(true);
            bean.setSportId(sport_id);
            bean.setSportName(sport_name);
            bean.setSportTime(sport_time);
            bean.setKcal(kcal);
            bean.setType(type);
            setData(bean);
        }
        // The cursor is closed only after every row has been read and routed.
        query.close();
    }

    private void initView() {
        view = inflater.inflate(R.layout.sports_life_item, null);
        sports_life_item_iv = (ImageView) view.findViewById(R.id.sports_life_item_iv);
        sports_life_item_tv = (TextView) view.findViewById(R.id.sports_life_item_tv);
        sports_life_item_lv = (ListView) view.findViewById(R.id.sports_life_item_lv);
        view2 = inflater.inflate(R.layout.sports_life_item, null);
        sports_life_item_iv2 = (ImageView) view2.findViewById(R.id.sports_life_item_iv);
        sports_life_item_tv2 = (TextView) view2.findViewById(R.id.sports_life_item_tv);
        sports_life_item_lv2 = (ListView) view2.findViewById(R.id.sports_life_item_lv);
        view3 = inflater.inflate(R.layout.sports_life_item, null);
        sports_life_item_iv3 = (ImageView) view3.findViewById(R.id.sports_life_item_iv);
        sports_life_item_tv3 = (TextView) view3.findViewById(R.id.sports_life_item_tv);
        sports_life_item_lv3 = (ListView) view3.findViewById(R.id.sports_life_item_lv);
    }

    /**
     * Adds one item to the section for its type: 1, 2 or 3. Items with any other type are dropped
     * without being shown.
     */
    private void setData(SportsDiaryLifeResponse.Data.SortBean sortBean) {
        if(sortBean==null){
            return;
        }
        Log.i("tag", "setData: ");
        int type = sortBean.getType();
        switch (type) {
            case 1:
                sports_life_item_iv.setImageResource(R.drawable.di);
                sports_life_item_tv.setText("低强度");
                // The item is added to the list before the adapter is created, so a new adapter
                // already includes it.
                sortD.add(sortBean);
                if (adapterD == null) {
                    adapterD = new SportsDiaryTimeLvAdapter(sortD, mContext);
                    sports_life_item_lv.setAdapter(adapterD);
                    // Sections appear in the order in which their types first occur among the
                    // rows. For example, rows with types 3, 1, 3 put the high section above the
                    // low one.
                    container.addView(view);
                } else {
                    adapterD.notifyDataSetChanged();
                }
                // Each call measures every row of the section again, so the height stays correct
                // as items accumulate.
                setListViewHeight(sports_life_item_lv);

                break;
            case 2:
                sports_life_item_iv2.setImageResource(R.drawable.zh);
                sports_life_item_tv2.setText("中强度");
                sortZ.add(sortBean);
                if (adapterZ == null) {
                    adapterZ = new SportsDiaryTimeLvAdapter(sortZ, mContext);
                    sports_life_item_lv2.setAdapter(adapterZ);
                    container.addView(view2);
                } else {
                    adapterZ.notifyDataSetChanged();
                }
                setListViewHeight(sports_life_item_lv2);

                break;
            case 3:
                sports_life_item_iv3.setImageResource(R.drawable.gao);
                sports_life_item_tv3.setText("高强度");
                sortG.add(sortBean);
                if (adapterG == null) {
                    adapterG = new SportsDiaryTimeLvAdapter(sortG, mContext);
                    sports_life_item_lv3.setAdapter(adapterG);
                    container.addView(view3);
                } else {
                    adapterG.notifyDataSetChanged();
                }
                setListViewHeight(sports_life_item_lv3);
                break;
            default:
                break;
        }
    }

    /**
     * Sets the list's height to the sum of its rows' natural heights plus one divider between each
     * pair of rows. For example, 2 rows of 80 px with a 1 px divider give 161, and an empty list
     * gives 0. The list must already have an adapter.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter adapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight
                + (listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        listView.setLayoutParams(params);
    }
}
