/*
 * Shows one diary day's meals for the date passed in the intent, split into four sections:
 * breakfast, lunch, extra meal and supper. onCreate runs initBar to read the date and title, then
 * initView to bind each section's ListView, HorizontalListView and label, then initData to create
 * the lists and call sendRequest. The success callback fills the sections one after another the
 * same way. It copies the server rows, turns them into FoodListResponse.DataBean entries for a
 * FoodDiaryDiaryLvAdapter, and builds a FoodPhotohLAdapter from a comma-separated photo string.
 * Both views are then resized so every row shows inside the surrounding ScrollView.
 */
package com.fennobex.main.foodManagement.foodChoices.FoodDiary;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.HorizontalListView;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodDiaryDiaryResponse;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodListResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 饮食日记每一天详情-界面
 */

public class FoodDiaryDayDetailsActivity extends RootActivity implements PageRuler {

    /**
     * Entry date taken from the "date" intent extra in initBar and sent as "entryTime"; initBar
     * has to run before initData or the request goes out with null.
     */
    private String date;

    /**
     * Suffixes map to meals in order: lv is breakfast, lv2 lunch, lv3 extra meal, lv4 supper; the
     * photo strips hlv to hlv4 follow the same order.
     */
    private ListView breakfastLv,lunchLv,addMealLv,supperLv;
    private HorizontalListView breakfastHlv,lunchHlv,addMealHlv,supperHlv;
    private TextView zaoTv, wuTv, jiaTv, wanTv;
    private ScrollView firstPage;
    private FoodDiaryDiaryLvAdapter breakfastAdapter,lunchAdapter,addMealAdapter,supperAdapter;
    private FoodPhotohLAdapter breakfastHLAdapter,lunchHLAdapter,addMealHLAdapter,supperHLAdapter;
    private ScrollView secondPage;

    /**
     * Raw server rows per meal, cleared and refilled from the response before being converted into
     * the entity lists below.
     */
    private List<FoodDiaryDiaryResponse.Data.DataBean> mBList,mLList,mAList,mSList;
    /**
     * Each adapter is built over one of these list objects, so later additions reach the screen
     * through notifyDataSetChanged without replacing the adapter.
     */
    private ArrayList<FoodListResponse.DataBean> entityBList,entityLList,entityAList,entitySList;//每日饮食列表

    /**
     * Last parsed server response; stays null until a request succeeds.
     */
    private FoodDiaryDiaryResponse response;

    /**
     * 逗号分隔的字符串转List—————图片
     *
     * @param photoUr
     */
    private List<String> getPhotoList(String photoUr) {
        // Splits on commas, so "a.jpg,b.jpg" gives two entries and trailing empty pieces are
        // dropped ("a,b," gives two). Arrays.asList returns a fixed-size list, so it cannot be
        // added to or removed from.
        List<String> photoList = Arrays.asList(photoUr.split(","));
        return photoList;

    }


    /**
     * 设置HorizontalListView高度
     *
     * @param listView
     */
    private void setHListViewHeight(HorizontalListView listView) {

        if (listView == null) return;

        ListAdapter listAdapter = listView.getAdapter();

        // Uses only the first item's height and assumes every photo cell is the same size; an
        // empty or missing adapter collapses the strip to 0.
        int hight = 0;
        if (listAdapter == null || listAdapter.getCount() == 0) {
            // pre-condition
            hight = 0;
        } else {

            View item = listAdapter.getView(0, null, listView);

            if (item != null) {
                // A measure spec of 0 means UNSPECIFIED with size 0, so the item reports its
                // natural height from its own layout.
                item.measure(0, 0);
                hight = item.getMeasuredHeight();
            }

        }

        // Relies on the strip already having layout params from the inflated layout; they are
        // edited in place and reassigned so the new height is applied.
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = hight;

        listView.setLayoutParams(params);
    }

    /**
     * 根据ListView的所有子项的高度,修改ListView的高度
     *
     * @param lv listview
     */
    private void setListViewHeight(ListView lv) {
        // Fixes the ListView to the full height of its rows so it scrolls with the outer
        // ScrollView instead of scrolling on its own.
        if (lv == null)
            return;

        ListAdapter adapter = lv.getAdapter();
        if (adapter == null) {
            return;
        }


        int totalHeight = 0;

        for (int i = 0; i < adapter.getCount(); i++) {
            // Passing null as convertView inflates a fresh row for every position just to measure
            // it, so cost grows with the row count.
            View listItem = adapter.getView(i, null, lv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Example: three rows of 60 px with a 2 px divider give 180 + 2 × 2 = 184; Math.max keeps
        // the divider term at 0 when the adapter is empty.
        params.height = totalHeight
                + (lv.getDividerHeight() * Math.max(adapter.getCount() - 1, 0));

        lv.setLayoutParams(params);
    }

    @Override
    public void initBar() {

        // Read here because initBar runs first in onCreate, before sendRequest uses it.
        date = getIntent().getStringExtra("date");

        nvSetTitle(getIntent().getStringExtra("title"));
    }

    @Override
    public void initData() {
        mBList=new ArrayList<>();
        mLList=new ArrayList<>();
        mAList=new ArrayList<>();
        mSList=new ArrayList<>();
        entityBList=new ArrayList<>();
        entityLList=new ArrayList<>();
        entityAList=new ArrayList<>();
        entitySList=new ArrayList<>();
        sendRequest();
    }

    @Override
    public void initView() {
        firstPage = (ScrollView) findViewById(R.id.fragment_food_diary_first);
        breakfastLv = (ListView) findViewById(R.id.fm_food_diary_lv);//早餐列表listView
        lunchLv = (ListView) findViewById(R.id.fm_food_diary_lv2);//午餐列表listView
        addMealLv = (ListView) findViewById(R.id.fm_food_diary_lv3);//加餐列表listView
        supperLv = (ListView) findViewById(R.id.fm_food_diary_lv4);//晚餐列表listView

        breakfastHlv = (HorizontalListView) findViewById(R.id.fm_food_diary_hlv);//早餐图片listView
        lunchHlv = (HorizontalListView) findViewById(R.id.fm_food_diary_hlv2);//午餐
        addMealHlv = (HorizontalListView) findViewById(R.id.fm_food_diary_hlv3);//加餐
        supperHlv = (HorizontalListView) findViewById(R.id.fm_food_diary_hlv4);//晚餐

        zaoTv = (TextView) findViewById(R.id.food_diary_zao_tv);//早
        wuTv = (TextView) findViewById(R.id.food_diary_wu_tv);//午
        jiaTv = (TextView) findViewById(R.id.food_diary_jia_tv);//加
        wanTv = (TextView) findViewById(R.id.food_diary_wan_tv);//晚
    }

    @Override
    public void saveData() {

    }



    @Override
    public void flushPage() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before setContentView, otherwise Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_food_diary_day_details);

        // Runs after setContentView, then the three init hooks run in the order bar, views, data,
        // because the request callback needs the views already bound.
        super.onCreate(savedInstanceState);
        initBar();
        initView();
        initData();
    }

    /**
     * 饮食日记详情数据
     */
    public void sendRequest(){
        // Request body: the stored user code, the entry date and the flag ifMapData set to true;
        // APIUtils.getParams wraps it with the method name "hrms.userDiet.foodDiaryUrecipe".
        CommonDataSharedPrefes commonDataSharedPrefes = new CommonDataSharedPrefes(mContext);

        Map<String,Object> map = new HashMap<>();
        map.put("userCode",commonDataSharedPrefes.getUserCode());
        map.put("entryTime",date);
        map.put("ifMapData",true);

        Map<String, String> params = APIUtils.getParams(mContext, "hrms.userDiet.foodDiaryUrecipe", map);
        // Posts to the main URL with the stored user token; the result arrives in onSuccess or
        // onError below.
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, commonDataSharedPrefes.getUserToken(),this, params, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: "+result);
                // Parsed with fastjson; if parsing gives null, nothing on screen changes.
                response = JSON.parseObject(result, FoodDiaryDiaryResponse.class);
                if (response != null) {
                    if (response.isSuccess()) {
                        //设置早餐
                        mBList.clear();
                        // Breakfast rows come from data.breakfast.breakfastData.
                        mBList.addAll(response.getData().getBreakfast().getBreakfastData());
                        for (int i = 0; i < mBList.size(); i++) {
                            // Weight and kcal arrive as strings, are parsed as float and cast to
                            // int, truncating toward zero: "150.8" becomes 150. A non-numeric
                            // value throws NumberFormatException.
                            entityBList.add(new FoodListResponse.DataBean(mBList.get(i).getNewCode(),(int) Float.valueOf(mBList.get(i).getNewWeight()).floatValue(), mBList.get(i).getNewName(), (int) Float.valueOf(mBList.get(i).getEnergyKcal()).floatValue()));
                        }
                        // The adapter is created once and keeps entityBList; on a later success
                        // only notifyDataSetChanged runs.
                        if (breakfastAdapter == null) {
                            breakfastAdapter = new FoodDiaryDiaryLvAdapter(entityBList, mContext);
                        }
                        if (breakfastLv.getAdapter() == null) {
                            breakfastLv.setAdapter(breakfastAdapter);
                        } else {
                            breakfastAdapter.notifyDataSetChanged();
                        }

                        String mBUrl = response.getData().getBreakfast().getBreakfastUrl();
                        // An empty URL string means the meal has no photos and the strip keeps its
                        // layout height.
                        if (!mBUrl.equals("")) {
                            // The photo adapter and its list are set only while the adapter is
                            // still null, so the photo list is assigned once per activity
                            // instance.
                            if (breakfastHLAdapter == null) {
                                breakfastHLAdapter = new FoodPhotohLAdapter(mContext);
                                breakfastHLAdapter.setPhotoList(getPhotoList(mBUrl));
                                if (breakfastHlv.getAdapter() == null) {
                                    breakfastHlv.setAdapter(breakfastHLAdapter);
                                } else {
                                    breakfastHLAdapter.notifyDataSetChanged();
                                }
                                setHListViewHeight(breakfastHlv);
                            }
                        }
                        // Measured after the adapter is attached so the computed height covers the
                        // current rows.
                        setListViewHeight(breakfastLv);
                        //设置午餐
                        mLList.clear();
                        // Lunch follows the breakfast steps, reading data.lunch.lunchData and
                        // lunchUrl.
                        mLList.addAll(response.getData().getLunch().getLunchData());
                        for (int i = 0; i < mLList.size(); i++) {
                            // Same truncating float-to-int conversion for weight and kcal as
                            // breakfast.
                            entityLList.add(new FoodListResponse.DataBean(mLList.get(i).getNewCode(),(int) Float.valueOf(mLList.get(i).getNewWeight()).floatValue(), mLList.get(i).getNewName(), (int) Float.valueOf(mLList.get(i).getEnergyKcal()).floatValue()));
                        }
                        if (lunchAdapter == null) {
                            lunchAdapter = new FoodDiaryDiaryLvAdapter(entityLList, mContext);
                        }
                        if (lunchLv.getAdapter() == null) {
                            lunchLv.setAdapter(lunchAdapter);
                        } else {
                            lunchAdapter.notifyDataSetChanged();
                        }
                        String mLUrl = response.getData().getLunch().getLunchUrl();
                        // Empty lunchUrl skips building the lunch photo strip.
                        if (!mLUrl.equals("")) {
                            if (lunchHLAdapter == null) {
                                lunchHLAdapter = new FoodPhotohLAdapter(mContext);
                                lunchHLAdapter.setPhotoList(getPhotoList(mLUrl));
                                if (lunchHlv.getAdapter() == null) {
                                    lunchHlv.setAdapter(lunchHLAdapter);
                                } else {
                                    lunchHLAdapter.notifyDataSetChanged();
                                }
                                setHListViewHeight(lunchHlv);
                            }
                        }
                        setListViewHeight(lunchLv);
                        //设置加餐
                        mAList.clear();
                        // Extra meal follows the same steps, reading data.addmeal.addmealData and
                        // addmealUrl.
                        mAList.addAll(response.getData().getAddmeal().getAddmealData());
                        for (int i = 0; i < mAList.size(); i++) {
                            // Same truncating float-to-int conversion for weight and kcal.
                            entityAList.add(new FoodListResponse.DataBean(mAList.get(i).getNewCode(),(int) Float.valueOf(mAList.get(i).getNewWeight()).floatValue(), mAList.get(i).getNewName(), (int) Float.valueOf(mAList.get(i).getEnergyKcal()).floatValue()));
                        }
                        if (addMealAdapter == null) {
                            addMealAdapter = new FoodDiaryDiaryLvAdapter(entityAList, mContext);
                        }
                        if (addMealLv.getAdapter() == null) {
                            addMealLv.setAdapter(addMealAdapter);
                        } else {
                            addMealAdapter.notifyDataSetChanged();
                        }
                        String mAUrl = response.getData().getAddmeal().getAddmealUrl();
                        // Empty addmealUrl skips building the extra meal photo strip.
                        if (!mAUrl.equals("")) {
                            if (addMealHLAdapter == null) {
                                addMealHLAdapter = new FoodPhotohLAdapter(mContext);
                                addMealHLAdapter.setPhotoList(getPhotoList(mAUrl));
                                if (addMealHlv.getAdapter() == null) {
                                    addMealHlv.setAdapter(addMealHLAdapter);
                                } else {
                                    addMealHLAdapter.notifyDataSetChanged();
                                }
                                setHListViewHeight(addMealHlv);
                            }
                        }
                        setListViewHeight(addMealLv);
                        //设置晚餐
                        mSList.clear();
                        // Supper follows the same steps, reading data.supper.supperData and
                        // supperUrl.
                        mSList.addAll(response.getData().getSupper().getSupperData());
                        for (int i = 0; i < mSList.size(); i++) {
                            // Same truncating float-to-int conversion for weight and kcal.
                            entitySList.add(new FoodListResponse.DataBean(mSList.get(i).getNewCode(),(int) Float.valueOf(mSList.get(i).getNewWeight()).floatValue(), mSList.get(i).getNewName(), (int) Float.valueOf(mSList.get(i).getEnergyKcal()).floatValue()));
                        }
                        if (supperAdapter == null) {
                            supperAdapter = new FoodDiaryDiaryLvAdapter(entitySList, mContext);
                        }
                        if (supperLv.getAdapter() == null) {
                            supperLv.setAdapter(supperAdapter);
                        } else {
                            supperAdapter.notifyDataSetChanged();
                        }
                        String mSUrl = response.getData().getSupper().getSupperUrl();
                        // Empty supperUrl skips building the supper photo strip.
                        if (!mSUrl.equals("")) {
                            if (supperHLAdapter == null) {
                                supperHLAdapter = new FoodPhotohLAdapter(mContext);
                                supperHLAdapter.setPhotoList(getPhotoList(mSUrl));
                                if (supperHlv.getAdapter() == null) {
                                    supperHlv.setAdapter(supperHLAdapter);
                                } else {
                                    supperHLAdapter.notifyDataSetChanged();
                                }
                                setHListViewHeight(supperHlv);
                            }
                        }

                        // Last resize of the callback; each meal section is sized right after its
                        // own adapter is set up.
                        setListViewHeight(supperLv);
                    }else if ("000004".equals(response.getCode())) {
                        UserUtils.logout(mContext);
                    } else {
                        //请求失败时的处理
                        ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
                    }
                }
            }
            // Network errors do nothing here, so the sections stay empty and no message appears.
            @Override
            public void onError(VolleyError error) {
            }
        });

    }
}
