/*
 * Shows the sport choices of a sports diary as intensity sections, built from a sticky
 * SportsDiaryLifeResponse event. The "diaryType" argument picks the data: "life" gives low, mid
 * and high sections from TypeL, and any other value gives mid and high sections from TypeS. For
 * each section, setData inflates a header with a list, stamps the intensity on every item, and
 * writes each checked item, with its computed calories, to SportsDiaryDb. It then fixes the list's
 * height so every row shows and appends the section to the container. Registration lasts from the
 * first onCreateView until onDestroy.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.ContentValues;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fennobex.R;
import com.fennobex.comm.db.SportsDiaryDb;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryLifeResponse;
import com.fennobex.model.main.sportsManagement.sportsDiary.UserData;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LifeOptionsFragment extends Fragment {
    /**
     * Every section is appended here. Nothing in this class removes sections from it.
     */
    private LinearLayout container;
    private SportsDiaryDb sdDb;
    /**
     * Kept from onCreateView because setData inflates section views later, when the event arrives.
     */
    private LayoutInflater inflater;
    /**
     * Only the exact value "life" selects TypeL. Any other value, including null, selects TypeS.
     */
    private  String diaryType;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_life_options, null);
        this.container = (LinearLayout) view.findViewById(R.id.fragment_life_container);
        this.inflater=inflater;
        Bundle bundle = getArguments();
        // The fragment needs arguments: if getArguments returns null, this line throws a
        // NullPointerException.
        diaryType=bundle.getString("diaryType");
        sdDb = SportsDiaryDb.getInstance();
        // Registered last, as a sticky answer already posted arrives at once and needs diaryType.
        // onCreateView can run again for the same fragment instance, but unregistering happens
        // only in onDestroy. Without this check, EventBus would throw on the second register.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }else{
            // Already registered, so the sticky answer is not delivered again; build the new view from it.
            SportsDiaryLifeResponse sticky = EventBus.getDefault().getStickyEvent(SportsDiaryLifeResponse.class);
            if(sticky != null){
                onEvent(sticky);
            }
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Paired with the register call in onCreateView, so events keep arriving while the view is
        // torn down and rebuilt.
        EventBus.getDefault().unregister(this);
    }

    /**
     * With EventBus defaults, the handler runs on the thread that posts the event, or the one that
     * registers when the event is sticky. It builds and adds views, so that thread has to be the
     * main thread.
     */
    @Subscribe(sticky = true)
    public void onEvent(SportsDiaryLifeResponse response){
        // Each call appends a new set of sections and inserts the checked items into the database
        // again. A second event on the same view therefore adds a second set of sections and rows.
        if("life".equals(diaryType)){
            SportsDiaryLifeResponse.Data.TypeLBean typeLBean = response.getData().getTypeL();
            // Sections are appended in call order, so they appear low, mid, high from top to
            // bottom.
            setData(typeLBean,1);
            setData(typeLBean,2);
            setData(typeLBean,3);
        }else{
            SportsDiaryLifeResponse.Data.TypeSBean sBean = response.getData().getTypeS();
            // TypeS has no low-intensity list, so only two sections are built.
            setData(sBean,2);
            setData(sBean,3);
        }

    }

    /**
     * Builds one section for intensity type 1, 2 or 3 from the matching TypeL list. It fills the
     * section's list, saves the checked items, sizes the ListView to its content and adds the
     * section to the container.
     */
    private void setData(SportsDiaryLifeResponse.Data.TypeLBean typeLBean, int type) {
        Log.i("tag", "setData: ");
        List<SportsDiaryLifeResponse.Data.SortBean> sortList = new ArrayList<>();
        View view = inflater.inflate(R.layout.sports_life_item, null);
        ImageView sports_life_item_iv = (ImageView) view.findViewById(R.id.sports_life_item_iv);
        TextView sports_life_item_tv = (TextView) view.findViewById(R.id.sports_life_item_tv);
        ListView sports_life_item_lv = (ListView) view.findViewById(R.id.sports_life_item_lv);
        // The adapter is created over sortList before the list is filled. The notifyDataSetChanged
        // call at the end makes it show the final contents.
        SportsDiaryLifeLvAdapter adapter = new SportsDiaryLifeLvAdapter(sortList, getActivity(), getFragmentManager(), diaryType);
        sports_life_item_lv.setAdapter(adapter);
        switch (type) {
            case 1:
                sports_life_item_iv.setImageResource(R.drawable.di);
                sports_life_item_tv.setText("低强度");
                List<SportsDiaryLifeResponse.Data.SortBean> sortD = typeLBean.getSortD();
                sortList.clear();
                // getSortD must not return null, or addAll throws. The same holds for getSortZ and
                // getSortG below.
                sortList.addAll(sortD);
                break;
            case 2:
                sports_life_item_iv.setImageResource(R.drawable.zh);
                sports_life_item_tv.setText("中强度");
                List<SportsDiaryLifeResponse.Data.SortBean> sortZ = typeLBean.getSortZ();
                sortList.clear();
                sortList.addAll(sortZ);
                break;
            case 3:
                sports_life_item_iv.setImageResource(R.drawable.gao);
                sports_life_item_tv.setText("高强度");
                List<SportsDiaryLifeResponse.Data.SortBean> sortG = typeLBean.getSortG();
                sortList.clear();
                sortList.addAll(sortG);
                break;
        }
        for (int i = 0; i < sortList.size(); i++) {
            // The type is set on every item, checked or not. Checked items carry it into the
            // "type" column, which LifeTimeFragment reads to pick their section.
            sortList.get(i).setType(type);
            if (sortList.get(i).isChecked()) {
                // Calories are the item's kcal times UserData.userweight times its sport time. For
                // example, kcal 0.05, weight 60 and time 30 give 0.05 * 60 * 30 = 90.
                double sportKcal =sortList.get(i).getKcal()*UserData.userweight * sortList.get(i).getSportTime();
                sortList.get(i).setSportKcal(sportKcal);
                ContentValues values = new ContentValues();
                values.put("type", sortList.get(i).getType());
                // Only checked items reach this point, so this column is always 1 here.
                values.put("checked", sortList.get(i).isChecked() ? 1 : 0);
                values.put("sport_id", sortList.get(i).getSportId());
                values.put("sport_time", sortList.get(i).getSportTime());
                values.put("sport_name", sortList.get(i).getSportName());
                values.put("kcal", sortList.get(i).getKcal());
                // LifeTimeFragment selects rows by this column.
                values.put("diary_type", diaryType);
                values.put("sport_kcal", sportKcal);
                sdDb.insert(values);
            }
        }
        // Sets the list's height to the sum of its row heights plus the dividers between rows, so
        // every row shows at once. For example, 3 rows of 100 px with 2 px dividers give 304. With
        // zero rows the result is 0.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing a null convertView creates a new row each time. measure(0, 0) asks for the
            // row's unconstrained natural size.
            View listItem = adapter.getView(i, null, sports_life_item_lv);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = sports_life_item_lv.getLayoutParams();
        params.height = totalHeight
                + (sports_life_item_lv.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        sports_life_item_lv.setLayoutParams(params);
        adapter.notifyDataSetChanged();
        // The section is appended after any sections already in the container.
        container.addView(view);
    }
    /**
     * Same steps as the TypeL overload, but only types 2 and 3 are handled. Any other type leaves
     * the list empty and the header unset.
     */
    private void setData(SportsDiaryLifeResponse.Data.TypeSBean typeLBean, int type) {
        Log.i("tag", "setData: ");
        List<SportsDiaryLifeResponse.Data.SortBean> sortList = new ArrayList<>();
        View view = inflater.inflate(R.layout.sports_life_item, null);
        ImageView sports_life_item_iv = (ImageView) view.findViewById(R.id.sports_life_item_iv);
        TextView sports_life_item_tv = (TextView) view.findViewById(R.id.sports_life_item_tv);
        ListView sports_life_item_lv = (ListView) view.findViewById(R.id.sports_life_item_lv);
        SportsDiaryLifeLvAdapter adapter = new SportsDiaryLifeLvAdapter(sortList, getActivity(), getFragmentManager(),diaryType);
        sports_life_item_lv.setAdapter(adapter);
        switch (type) {
            case 2:
                sports_life_item_iv.setImageResource(R.drawable.zh);
                sports_life_item_tv.setText("中强度");
                List<SportsDiaryLifeResponse.Data.SortBean> sortS2 = typeLBean.getSortZ();
                sortList.clear();
                sortList.addAll(sortS2);
                break;
            case 3:
                sports_life_item_iv.setImageResource(R.drawable.gao);
                sports_life_item_tv.setText("高强度");
                List<SportsDiaryLifeResponse.Data.SortBean> sortS3 = typeLBean.getSortG();
                sortList.clear();
                sortList.addAll(sortS3);
                break;
        }
        for (int i = 0; i < sortList.size(); i++) {
            sortList.get(i).setType(type);
            if (sortList.get(i).isChecked()) {
                double sportKcal =sortList.get(i).getKcal()*UserData.userweight * sortList.get(i).getSportTime();
                sortList.get(i).setSportKcal(sportKcal);
                ContentValues values = new ContentValues();
                values.put("type", sortList.get(i).getType());
                values.put("checked", sortList.get(i).isChecked() ? 1 : 0);
                values.put("sport_id", sortList.get(i).getSportId());
                values.put("sport_time", sortList.get(i).getSportTime());
                values.put("sport_name", sortList.get(i).getSportName());
                values.put("kcal", sortList.get(i).getKcal());
                values.put("diary_type", diaryType);
                values.put("sport_kcal", sportKcal);
                sdDb.insert(values);
            }
        }
        // Same height calculation as in the TypeL overload: the row heights plus one divider
        // between each pair of rows.
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, sports_life_item_lv);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = sports_life_item_lv.getLayoutParams();
        params.height = totalHeight
                + (sports_life_item_lv.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));
        sports_life_item_lv.setLayoutParams(params);
        adapter.notifyDataSetChanged();
        container.addView(view);
    }
}
