/*
 * Shows one day's sports diary as two lists, life entries and sport entries, fetched from the
 * server for the current date. onCreateView finds the views, builds both adapters over this
 * fragment's own lists, then sends the request. The success callback fills those lists in place,
 * tags each entry with a type number from 1 to 3 that the adapter turns into an icon, and sizes
 * each ListView to its full content. An empty diary swaps both sections for a clickable
 * placeholder. Both the add button and the placeholder open SportsDiaryActivity for a result, and
 * any OK result clears the lists and repeats the request.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fennobex.R;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryListDetailsResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportsDiaryListDetailsFragment extends Fragment {

    private LinearLayout life;
    private ConstraintLayout sport;
    private ImageView empty;
    private FloatingActionButton add;

    private ListView lifeListView;
    private ListView sportListView;

    /**
     * These lists are shared by reference with lifeAdapter and sportAdapter. They are created only
     * in initData, and sendRequest only appends to them, so they must be cleared before another
     * request.
     */
    private List<SportsDiaryListDetailsResponse.Data.SortBean> mLifeList;
    private List<SportsDiaryListDetailsResponse.Data.SortBean> mSportList;
    private SportsDiaryListDetailsLvAdapter lifeAdapter;
    private SportsDiaryListDetailsLvAdapter sportAdapter;

    private Context mContext;

    /**
     * Posts the diary-detail query with the stored user code and today's date, authenticated by
     * the stored token. It reads mContext and both adapters, so it may run only after initData.
     */
    private void sendRequest() {
        Log.i("tag", "sendRequest: ");
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);
        String userToken = commonDataSharedPrefes.getUserToken();
        String userCode = commonDataSharedPrefes.getUserCode();
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("userCode", userCode);
        hashMap.put("diaryTime", AppTools.getCurrentDate());
        Map<String, String> map = APIUtils.getParams(mContext, "hrms.userSport.getSportDiaryDetail", hashMap);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, userToken, this, map, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: " + result);
                SportsDiaryListDetailsResponse sportsDiaryListDetailsResponse = JSON.parseObject(result, SportsDiaryListDetailsResponse.class);
                if (sportsDiaryListDetailsResponse.isSuccess()) {
                    // An empty diary hides both sections and the add button. The placeholder image
                    // is then the only way to open the entry screen, using request code 20.
                    if (sportsDiaryListDetailsResponse.getData().isIfEmpty()) {
                        life.setVisibility(View.GONE);
                        sport.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        add.setVisibility(View.GONE);
                        empty.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                SportsDiaryListDetailsFragment.this.startActivityForResult(new Intent(mContext, SportsDiaryActivity.class), 20);
                            }
                        });
                    } else {
                        empty.setVisibility(View.GONE);
                        add.setVisibility(View.VISIBLE);
                        // Life entries are flattened from three groups in a fixed order: sortD
                        // tagged 1, then sortZ tagged 2, then sortG tagged 3. The adapter picks
                        // its icon from this tag, so the numbers here and the adapter's checks
                        // must match. For example, 2 sortD entries and 1 sortG entry give types
                        // [1, 1, 3].
                        List<SportsDiaryListDetailsResponse.Data.SortBean> lsortd = sportsDiaryListDetailsResponse.getData().getTypeL().getSortD();
                        for (int i = 0; i < lsortd.size(); i++) {
                            lsortd.get(i).setType(1);
                            mLifeList.add(lsortd.get(i));
                        }
                        List<SportsDiaryListDetailsResponse.Data.SortBean> lsortz = sportsDiaryListDetailsResponse.getData().getTypeL().getSortZ();
                        for (int i = 0; i < lsortz.size(); i++) {
                            lsortz.get(i).setType(2);
                            mLifeList.add(lsortz.get(i));
                        }
                        List<SportsDiaryListDetailsResponse.Data.SortBean> lsortg = sportsDiaryListDetailsResponse.getData().getTypeL().getSortG();
                        for (int i = 0; i < lsortg.size(); i++) {
                            lsortg.get(i).setType(3);
                            mLifeList.add(lsortg.get(i));
                        }
                        lifeAdapter.notifyDataSetChanged();

                        // Sport entries come only from sortZ and sortG, so the sport list never
                        // holds type 1.
                        List<SportsDiaryListDetailsResponse.Data.SortBean> ssortz = sportsDiaryListDetailsResponse.getData().getTypeS().getSortZ();
                        for (int i = 0; i < ssortz.size(); i++) {
                            ssortz.get(i).setType(2);
                            mSportList.add(ssortz.get(i));
                        }
                        List<SportsDiaryListDetailsResponse.Data.SortBean> ssortg = sportsDiaryListDetailsResponse.getData().getTypeS().getSortG();
                        for (int i = 0; i < ssortg.size(); i++) {
                            ssortg.get(i).setType(3);
                            mSportList.add(ssortg.get(i));
                        }
                        sportAdapter.notifyDataSetChanged();
                        // Heights are computed after notifyDataSetChanged because
                        // setListViewHeight measures every row the adapter now reports.
                        setListViewHeight(lifeListView);
                        setListViewHeight(sportListView);

                        // Each section is shown only if it ended up with at least one row. A
                        // non-empty diary with no sport entries still hides the sport block.
                        if (mLifeList != null && mLifeList.size() > 0) {
                            life.setVisibility(View.VISIBLE);
                        } else {
                            life.setVisibility(View.GONE);
                        }
                        if (mSportList != null && mSportList.size() > 0) {
                            sport.setVisibility(View.VISIBLE);
                        } else {
                            sport.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A failed response with exactly this code logs the user out; every other
                    // failure shows the generic system-error toast.
                    if ("000004".equals(sportsDiaryListDetailsResponse.getCode())) {

                        UserUtils.logout(mContext);
                    } else {
                        ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                    }

                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }

    /**
     * Sizes a ListView to show all its rows at once. It renders each row fresh through the
     * adapter, measures it with unconstrained specs (0 is UNSPECIFIED), sums the heights, and adds
     * one divider between each pair of rows. Three 100 px rows with a 2 px divider give 300 + 2 *
     * 2 = 304. An empty adapter gives 0, because Math.max stops the divider count from reaching
     * -1.
     */
    private void setListViewHeight(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + listView.getDividerHeight() * Math.max(listAdapter.getCount() - 1, 0);
        listView.setLayoutParams(params);
    }


    /**
     * Must run after initView, because it attaches the adapters to the ListViews found there. It
     * also sets mContext, which sendRequest and both click handlers read.
     */
    public void initData() {
        mLifeList = new ArrayList<>();
        mSportList = new ArrayList<>();
        mContext = getActivity();

        lifeAdapter = new SportsDiaryListDetailsLvAdapter(mLifeList, mContext);
        lifeListView.setAdapter(lifeAdapter);

        sportAdapter = new SportsDiaryListDetailsLvAdapter(mSportList, mContext);
        sportListView.setAdapter(sportAdapter);
    }

    /**
     * mContext is still unset while this runs, but the add listener reads it only on click, after
     * initData has set it.
     */
    public void initView(View view) {
        lifeListView = view.findViewById(R.id.sports_diary_list_details_life_lv);
        sportListView = view.findViewById(R.id.sports_diary_list_details_sport_lv);
        life = view.findViewById(R.id.sports_diary_list_details_life);
        sport = view.findViewById(R.id.sports_diary_list_details_sport);
        empty = view.findViewById(R.id.empty);
        add = view.findViewById(R.id.fab_add_task);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SportsDiaryListDetailsFragment.this.startActivityForResult(new Intent(mContext, SportsDiaryActivity.class), 10);
            }
        });
    }

    /**
     * Any OK result triggers a refresh, whatever the request code (10 from the add button, 20 from
     * the placeholder). Both lists are emptied and the adapters notified first, because
     * sendRequest only appends.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            Log.i("tag", "onActivityResult: ");
            mLifeList.clear();
            mSportList.clear();
            lifeAdapter.notifyDataSetChanged();
            sportAdapter.notifyDataSetChanged();
            sendRequest();
        }
    }

    /**
     * The order is needed: views first, then lists and adapters, then the first request.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_sports_diary_list_details, container, false);
        initView(view);
        initData();
        saveData();
        return view;
    }

    public void saveData() {
        sendRequest();
    }
}
