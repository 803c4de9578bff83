/*
 * Daily activity-diary screen with two tabs, each a LifeOptionsFragment told by its "diaryType"
 * argument whether to show life activities or sports. On creation it clears the SportsDiaryDb
 * store, removes any old sticky SportsDiaryLifeResponse, and asks the server for today's kcal
 * data, which it posts as a sticky EventBus event for the pages. onChange shows the number of
 * stored rows as a badge. The save button totals the rows, uploads them, and on success clears the
 * store and finishes with RESULT_OK.
 */
package com.fennobex.main.sportsManagement.sportsDiary;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.google.android.material.tabs.TabLayout;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.db.SportsDiaryDb;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.model.comm.web.RootResponse;
import com.fennobex.model.main.sportsManagement.sportsDiary.SportsDiaryLifeResponse;
import com.fennobex.model.main.sportsManagement.sportsDiary.UserData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 运动日记
 */
public class SportsDiaryActivity extends RootActivity implements PageRuler, SportsDiaryLifeLvAdapter.OnSelectListenter {
    /**
     * submit_tv is the toolbar's save button; number is the toolbar badge that onChange fills with
     * the row count.
     */
    private TextView submit_tv,number;
    private LifeOptionsFragment lifeOptionsFragment,sportsFragment;
    private List<Fragment> mFragmentList;
    private List<String> mTitleList;
    private TabLayout tab;
    private ViewPager viewPager;
    private SportDiaryLifeVpAdapter adapter;
    /**
     * tenergyTotal and sb are rebuilt by upLoadSportDiaryData on every save.
     */
    private double tenergyTotal;
    private SportsDiaryDb sdDb;
    private StringBuffer sb;

    @Override
    public void initBar() {
        nvSetTitle("运动日记");
    }

    @Override
    public void initData() {

        sdDb = SportsDiaryDb.getInstance();
        // Runs before the pages and the kcal request exist, so counts and uploads start from this
        // visit's rows. The same call follows a successful save.
        sdDb.delete(null,null);
        // An earlier visit's sticky kcal answer is dropped, so the pages wait for this one.
        EventBus.getDefault().removeStickyEvent(SportsDiaryLifeResponse.class);
        sb = new StringBuffer();
        mFragmentList = new ArrayList<>();
        mTitleList = new ArrayList<>();
        mTitleList.add("生活活动");
        mTitleList.add("运动");

        // Both tabs use the same fragment class; the "life" or "sport" value in diaryType is all
        // that tells them apart. The arguments must be set before the pager adds the fragment.
        lifeOptionsFragment = new LifeOptionsFragment();

        Bundle lifeOpArgs = new Bundle();
        lifeOpArgs.putString("diaryType","life");
        lifeOptionsFragment.setArguments(lifeOpArgs);
        mFragmentList.add(lifeOptionsFragment);


        sportsFragment = new LifeOptionsFragment();


        Bundle sprtsOpArgs = new Bundle();
        sprtsOpArgs.putString("diaryType","sport");

        sportsFragment.setArguments(sprtsOpArgs);
        mFragmentList.add(sportsFragment);

        // tab and viewPager are found in initView, so initView must run before this method.
        tab.setTabMode(TabLayout.MODE_FIXED);
        tab.addTab(tab.newTab().setText(mTitleList.get(0)));
        tab.addTab(tab.newTab().setText(mTitleList.get(1)));

        adapter = new SportDiaryLifeVpAdapter(
                getSupportFragmentManager(),
                mContext, mFragmentList,mTitleList
        );
        viewPager.setAdapter(adapter);
        viewPager.setOffscreenPageLimit(0);
        // setupWithViewPager fills the tabs from the adapter's page titles, which are the same two
        // strings added above.
        tab.setupWithViewPager(viewPager);
    }

    @Override
    public void initView() {
        submit_tv = (TextView) nvGetRightTextView();
        submit_tv.setText("保存");
        nvShowRightTextView(true);
        number = (TextView) nvGetRightNum();

        submit_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upLoadSportDiaryData();
            }
        });

        tab = findViewById(R.id.sports_diary_tab);
        viewPager = findViewById(R.id.sports_diary_vp);
    }

    @Override
    public void flushPage() {
    }

    @Override
    public void saveData() {
        sendRequest();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // requestWindowFeature must come before setContentView; Android throws if a window feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_sports_diary);

        super.onCreate(savedInstanceState);

        initBar();
        initView();
        // initData removes the old sticky event before saveData sends the request. The fresh
        // answer therefore reaches the pages and is not removed afterwards.
        initData();
        saveData();
    }


    private void sendRequest() {
        Log.i("tag", "sendRequest: ");
        // The request carries the stored user code and today's date under the getSportKcal method
        // name, signed with the stored token.
        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        String mUserCode = sp.getUserCode();
        String token = sp.getUserToken();
        Map<String, Object> paramsOri = new HashMap<>();
        paramsOri.put("userCode", mUserCode);
         paramsOri.put("diaryTime",AppTools.getCurrentDate());
        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userSport.getSportKcal", paramsOri);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, token, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                Log.i("tag", "onSuccess: "+response);
                 // The store is cleared again on arrival, just before the kcal data is handed to
                 // the pages.
                 sdDb = SportsDiaryDb.getInstance();
                sdDb.delete(null,null);

                final SportsDiaryLifeResponse sdlresponse = JSON.parseObject(response, SportsDiaryLifeResponse.class);
                if (sdlresponse.isSuccess()) {
                    // Posted sticky to the default EventBus, so the pages get it also when they
                    // subscribe after it came.
                    EventBus.getDefault().postSticky(sdlresponse);
                } else {
                    // 000004: not logged in
                    if ("000004".equals(sdlresponse.getCode())) {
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

    private void upLoadSportDiaryData() {
        // start from scratch so a repeated save does not count entries twice
        tenergyTotal = 0;
        sb.setLength(0);
        // Each row adds its kcal to the total and one "id=kcal=time" line to the details. For
        // example, rows (3, 120.5, 30) and (7, 80.0, 20) give tenergy "200.50" and diaryDetails
        // "3=120.5=30\n7=80.0=20\n".
        Cursor cursor = SportsDiaryDb.getInstance().query(null,null,null,null);
        double kcal = 0;
        int sportTime = 0;
        String sportId = "";
        while (cursor.moveToNext()){
            kcal = cursor.getDouble(cursor.getColumnIndex("sport_kcal"));
            tenergyTotal += kcal;
            sportId = cursor.getInt(cursor.getColumnIndex("sport_id"))+"";
            sportTime = cursor.getInt(cursor.getColumnIndex("sport_time"));
            sb.append(sportId+"="+kcal+"="+sportTime+"\n");
        }
        // The cursor is closed before the network call, so it is not held while waiting for the
        // answer.
        cursor.close();

        CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        String mUserCode = sp.getUserCode();
        String token = sp.getUserToken();
        Map<String, Object> paramsOri = new HashMap<>();
        paramsOri.put("userCode", mUserCode);
        paramsOri.put("diaryTime",AppTools.getCurrentDate());
        // The weight is read from the static UserData field at save time, so it reflects whatever
        // was last stored there.
        paramsOri.put("weight", UserData.userweight);
        // The total is sent as text rounded to two decimals, while each detail line keeps the raw
        // double's string form.
        paramsOri.put("tenergy", String.format("%.2f",tenergyTotal));
        paramsOri.put("diaryDetails",sb.toString());

        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userSport.saveSportDiary", paramsOri);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, token, this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String response) {
                Log.i("tag", "onSuccess222: "+response);
                final RootResponse baseResponse = JSON.parseObject(response, RootResponse.class);
                if (baseResponse.isSuccess()) {

                    ToastUtils.showToast(mContext, getResources().getString(R.string.operation_success));
                    // The store is cleared only after the server accepts the diary. A failed save
                    // leaves the rows in place for another try.
                    SportsDiaryDb.getInstance().delete(null,null);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // 000004: not logged in
                    if ("000004".equals(baseResponse.getCode())) {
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

    @Override
    public void onChange() {
        // sdDb is assigned in initData, so this callback depends on initData having run. INVISIBLE
        // hides the badge but keeps its space in the toolbar layout.
        if(sdDb.getCount() != 0){
            number.setText(sdDb.getCount()+"");
            number.setVisibility(View.VISIBLE);
        }else{
            number.setVisibility(View.INVISIBLE);
        }
    }
}
