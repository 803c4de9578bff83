/*
 * Loads the current user's food diary from the server and shows it as four meal sections
 * (breakfast, lunch, extra meal, supper). Each section has a vertical list of foods and a
 * horizontal strip of photos. onCreateView binds the views, then initData creates the backing
 * lists and sends the request. The success callback refills each meal's lists, attaches adapters
 * on the first load or notifies them on later loads, and resizes every list to fit its content.
 * Tapping a meal header opens a details activity with that meal's photos and the whole response,
 * and a RESULT_OK return repeats the request so the sections show any changes.
 */
package com.fennobex.main.foodManagement.foodChoices.FoodDiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener itself so the four meal headers share one onClick that switches on
 * the view id.
 */
public class FoodDiaryDiaryFragment extends Fragment implements View.OnClickListener{
    private Context mContext;
    /**
     * The four meal headers; onClick maps each one to a single meal's title and photo list.
     */
    private TextView zaoTv,wuTv,jiaTv,wanTv;
    private ListView breakfastLv,lunchLv,addMealLv,supperLv;
    private HorizontalListView breakfastHlv,lunchHlv,addMealHlv,supperHlv;
    /**
     * Latest parsed diary. onSuccess replaces it on every reply, including failed ones, and
     * onClick forwards it to the details screen.
     */
    private FoodDiaryDiaryResponse response;
    /**
     * Created on the first successful load and reused afterwards, so later loads only call
     * notifyDataSetChanged.
     */
    private FoodDiaryDiaryLvAdapter breakfastAdapter,lunchAdapter,addMealAdapter,supperAdapter;
    private FoodPhotohLAdapter breakfastHLAdapter, lunchHLAdapter, addMealHLAdapter, supperHLAdapter;
    /**
     * Rows handed to the meal list adapters, rebuilt from the server rows with weight and energy
     * cut to whole numbers.
     */
    private ArrayList<FoodListResponse.DataBean> entityBList,entityLList,entityAList,entitySList;
    /**
     * Server rows for each meal, copied from the response before conversion.
     */
    private List<FoodDiaryDiaryResponse.Data.DataBean> mBList,mLList,mAList,mSList;
    /**
     * Photo URLs for each meal, split from the comma-separated URL strings in the response.
     */
    private List<String> mHlvBList,mHlvLList,mHlvAList,mHlvSList;
    private ScrollView firstPage,secondPage;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_food_diary, container, false);
        mContext=getActivity();
        // initView must run before initData, because the request's callback writes into the views
        // that initView finds.
        initView(view);
        initData();
        return view;
    }

    private void initData() {
        // Every list is created only here and is later only cleared and refilled, so the adapters
        // built on them keep working on the same instances across reloads.
        mBList=new ArrayList<>();
        mLList=new ArrayList<>();
        mAList=new ArrayList<>();
        mSList=new ArrayList<>();
        mHlvBList=new ArrayList<>();
        mHlvAList=new ArrayList<>();
        mHlvLList=new ArrayList<>();
        mHlvSList=new ArrayList<>();
        entityAList=new ArrayList<>();
        entityBList=new ArrayList<>();
        entityLList=new ArrayList<>();
        entitySList=new ArrayList<>();
        //发送请求
        sendRequest();
    }

    private void initView(View view) {
        firstPage = view.findViewById(R.id.fragment_food_diary_first);
        breakfastLv = view.findViewById(R.id.fm_food_diary_lv);
        lunchLv = view.findViewById(R.id.fm_food_diary_lv2);
        addMealLv = view.findViewById(R.id.fm_food_diary_lv3);
        supperLv = view.findViewById(R.id.fm_food_diary_lv4);
        breakfastHlv = view.findViewById(R.id.fm_food_diary_hlv);
        lunchHlv = view.findViewById(R.id.fm_food_diary_hlv2);
        addMealHlv = view.findViewById(R.id.fm_food_diary_hlv3);
        supperHlv = view.findViewById(R.id.fm_food_diary_hlv4);
        zaoTv = view.findViewById(R.id.food_diary_zao_tv);
        zaoTv.setOnClickListener(this);
        wuTv = view.findViewById(R.id.food_diary_wu_tv);
        wuTv.setOnClickListener(this);
        jiaTv = view.findViewById(R.id.food_diary_jia_tv);
        jiaTv.setOnClickListener(this);
        wanTv = view.findViewById(R.id.food_diary_wan_tv);
        wanTv.setOnClickListener(this);
    }
    public void sendRequest(){
        final CommonDataSharedPrefes sp = new CommonDataSharedPrefes(mContext);
        Map<String, Object> params = new HashMap<>();
        // The stored user code selects whose diary is loaded. APIUtils.getParams turns the method
        // name and params into the form fields posted to URL_MAIN with the saved token.
        params.put("userCode", sp.getUserCode());
        params.put("ifMapData", true);
        Map<String,String> map = APIUtils.getParams(mContext,"hrms.userDiet.foodDiaryUrecipe",params);
        VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, sp.getUserToken(), this, map, new VolleyInterface(mContext) {
            @Override
            public void onSuccess(String result) {
                Log.i("tag", "onSuccess: "+result);
                // Parsing happens before the success check, so a failed reply still replaces the
                // previous response.
                response=JSON.parseObject(result,FoodDiaryDiaryResponse.class);
                if (response!=null&&response.isSuccess()){
                    // Clearing before refilling keeps repeated loads, such as the reload after the
                    // details screen, from appending duplicates. Each raw server list is cleared
                    // just before its own meal is refilled.
                    entityBList.clear();
                    entityAList.clear();
                    entityLList.clear();
                    entitySList.clear();
                    mHlvAList.clear();
                    mHlvBList.clear();
                    mHlvLList.clear();
                    mHlvSList.clear();
                    mBList.clear();
                    mBList.addAll(response.getData().getBreakfast().getBreakfastData());
                    for (int i = 0; i <mBList.size() ; i++) {
                        // Weight and energy arrive as strings. Each is parsed to float and cast to
                        // int, which truncates toward zero, e.g. "152.7" becomes 152. A null or
                        // non-numeric value throws here.
                        entityBList.add(new FoodListResponse.DataBean(mBList.get(i).getNewCode(), (int) Float.valueOf(mBList.get(i).getNewWeight()).floatValue(), mBList.get(i).getNewName(), (int) Float.valueOf(mBList.get(i).getEnergyKcal()).floatValue()));
                    }
                    // The first load builds the adapter on entityBList and attaches it. Later
                    // loads only notify, because the adapter was built on the same list that was
                    // just refilled.
                    if(breakfastAdapter==null) {
                        breakfastAdapter = new FoodDiaryDiaryLvAdapter(entityBList, mContext);
                    }
                    if (breakfastLv.getAdapter()==null){
                        breakfastLv.setAdapter(breakfastAdapter);
                    }else {
                        breakfastAdapter.notifyDataSetChanged();
                    }
                    String breakfastUrl = response.getData().getBreakfast().getBreakfastUrl();
                    // An empty URL string yields no photos, leaving the strip empty.
                    List<String> typeList1 = getPhotoList(breakfastUrl);
                    mHlvBList.addAll(typeList1);
                    if(breakfastHLAdapter==null){
                        breakfastHLAdapter=new FoodPhotohLAdapter(mContext);
                        breakfastHLAdapter.setPhotoList(mHlvBList);
                    }
                    if (breakfastHlv.getAdapter()==null){
                        breakfastHlv.setAdapter(breakfastHLAdapter);
                    }else {
                        breakfastHLAdapter.notifyDataSetChanged();
                    }
                    // Heights are recomputed after the adapter is attached or notified, so the
                    // measured rows match the new data.
                    setHListViewHeight(breakfastHlv);
                    setListViewHeight(breakfastLv);
                    // Lunch, extra meal and supper below repeat the breakfast steps with their own
                    // lists, adapters and views.
                    mLList.clear();
                    mLList.addAll(response.getData().getLunch().getLunchData());
                    for (int i = 0; i < mLList.size(); i++) {
                        entityLList.add(new FoodListResponse.DataBean(mLList.get(i).getNewCode(), (int) Float.valueOf(mLList.get(i).getNewWeight()).floatValue(), mLList.get(i).getNewName(), (int) Float.valueOf(mLList.get(i).getEnergyKcal()).floatValue()));
                    }
                    if (lunchAdapter==null){
                        lunchAdapter = new FoodDiaryDiaryLvAdapter(entityLList, mContext);
                    }
                    if(lunchLv.getAdapter()==null){
                        lunchLv.setAdapter(lunchAdapter);
                    }else {
                        lunchAdapter.notifyDataSetChanged();
                    }
                    String lunchUrl = response.getData().getLunch().getLunchUrl();
                    List<String> typeList2=getPhotoList(lunchUrl);
                    mHlvLList.addAll(typeList2);
                    if (lunchHLAdapter==null){
                        lunchHLAdapter=new FoodPhotohLAdapter(mContext);
                        lunchHLAdapter.setPhotoList(mHlvLList);
                    }
                    if (lunchHlv.getAdapter()==null){
                        lunchHlv.setAdapter(lunchHLAdapter);
                    }else {
                        lunchHLAdapter.notifyDataSetChanged();
                    }
                    setHListViewHeight(lunchHlv);
                    setListViewHeight(lunchLv);
                    mAList.clear();
                    mAList.addAll(response.getData().getAddmeal().getAddmealData());
                    for (int i = 0; i <mAList.size() ; i++) {
                        entityAList.add(new FoodListResponse.DataBean(mAList.get(i).getNewCode(), (int) Float.valueOf(mAList.get(i).getNewWeight()).floatValue(), mAList.get(i).getNewName(), (int) Float.valueOf(mAList.get(i).getEnergyKcal()).floatValue()));
                    }
                    if (addMealAdapter==null){
                        addMealAdapter = new FoodDiaryDiaryLvAdapter(entityAList,mContext);
                    }
                    if (addMealLv.getAdapter()==null){
                        addMealLv.setAdapter(addMealAdapter);
                    }else {
                        addMealAdapter.notifyDataSetChanged();
                    }
                    String addmealUrl = response.getData().getAddmeal().getAddmealUrl();
                    List<String> typeList3 = getPhotoList(addmealUrl);
                    mHlvAList.addAll(typeList3);
                    if (addMealHLAdapter==null){
                        addMealHLAdapter=new FoodPhotohLAdapter(mContext);
                        addMealHLAdapter.setPhotoList(mHlvAList);
                    }
                    // Unlike the other meals, the extra-meal strip is attached only when its URL
                    // string is not empty. If it is empty on the first load, the else branch just
                    // notifies the unattached adapter, the strip has no adapter, and
                    // setHListViewHeight sets its height to 0.
                    if (addMealHlv.getAdapter()==null&&!"".equals(addmealUrl)){
                        addMealHlv.setAdapter(addMealHLAdapter);
                    }else {
                        addMealHLAdapter.notifyDataSetChanged();
                    }
                    setHListViewHeight(addMealHlv);
                    setListViewHeight(addMealLv);
                    mSList.clear();
                    mSList.addAll(response.getData().getSupper().getSupperData());
                    for (int i = 0; i <mSList.size() ; i++) {
                        entitySList.add(new FoodListResponse.DataBean(mSList.get(i).getNewCode(), (int) Float.valueOf(mSList.get(i).getNewWeight()).floatValue(), mSList.get(i).getNewName(), (int) Float.valueOf(mSList.get(i).getEnergyKcal()).floatValue()));
                    }
                    if (supperAdapter==null){
                        supperAdapter = new FoodDiaryDiaryLvAdapter(entitySList, mContext);
                    }
                    if (supperLv.getAdapter()==null){
                        supperLv.setAdapter(supperAdapter);
                    }else {
                        supperAdapter.notifyDataSetChanged();
                    }
                    String supperUrl = response.getData().getSupper().getSupperUrl();
                    List<String> typeList4 = getPhotoList(supperUrl);
                    mHlvSList.addAll(typeList4);
                    if (supperHLAdapter==null){
                        supperHLAdapter=new FoodPhotohLAdapter(mContext);
                        supperHLAdapter.setPhotoList(mHlvSList);
                    }
                    if (supperHlv.getAdapter()==null){
                        supperHlv.setAdapter(supperHLAdapter);
                    }else {
                        supperHLAdapter.notifyDataSetChanged();
                    }
                    setHListViewHeight(supperHlv);
                    setListViewHeight(supperLv);
                }else {
                    // Code "000004" logs the user out. Any other failure, including a null parse
                    // result, shows a system error toast and makes the four meal headers
                    // unclickable.
                    if (response!=null&&"000004".equals(response.getCode())){
                        UserUtils.logout(mContext);
                    }else {
                        ToastUtils.showToast(mContext,getResources().getString(R.string.error_system));
                        zaoTv.setClickable(false);
                        wuTv.setClickable(false);
                        jiaTv.setClickable(false);
                        wanTv.setClickable(false);
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {

            }
        });
    }
    /**
     * Keeps the comma-separated pieces up to the first empty one, e.g. "a.jpg,,b.jpg" gives
     * [a.jpg]. For "" split returns one empty piece, so the result is an empty list. split drops
     * trailing empty pieces, so "a.jpg,b.jpg," keeps both. A null url throws.
     */
    private List<String> getPhotoList(String url){
        List<String> typeList = new ArrayList<>();
        String[] photos = url.split(",");
        for (int i=0;i<photos.length;i++){
            if ("".equals(photos[i])){
                break;
            }else {
                typeList.add(photos[i]);
            }
        }
        return typeList;
    }
    /**
     * 动态设置listView高度
     */
    private void setListViewHeight(ListView lv) {
        // Does nothing until an adapter is attached, which is why onSuccess calls it only after
        // setAdapter or notifyDataSetChanged.
        if (lv == null) {
            return;
        }
        ListAdapter adapter = lv.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        // Each row is built without a recycled view and measured with UNSPECIFIED specs (0, 0), so
        // it reports its natural height. This makes the list as tall as all its rows, so every row
        // shows without the list scrolling on its own.
        for (int i = 0; i < adapter.getCount(); i++) {
            View listItem = adapter.getView(i, null, lv);
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = lv.getLayoutParams();
        // Adds the row heights and one divider between each pair of rows. Three 40px rows with a
        // 2px divider give 120 + 2 * 2 = 124. Math.max keeps an empty list at 0 instead of
        // subtracting one divider.
        params.height = totalHeight + (lv.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
        lv.setLayoutParams(params);
    }
    /**
     * 动态设置hListView高度
     *
     */
    private void setHListViewHeight(HorizontalListView hlv) {
        // Only the first item is measured, so the strip takes the height of that item. With no
        // adapter or no items the height becomes 0, which collapses the strip.
        if (hlv == null) {
            return;
        }
        ListAdapter adapter = hlv.getAdapter();
        int totalHeight=0;
        if (adapter == null||adapter.getCount() == 0) {
            totalHeight = 0;

        }else {
            View listItem = adapter.getView(0, null, hlv);
            if (null != listItem) {
                listItem.measure(0, 0);
                totalHeight = listItem.getMeasuredHeight();
            }
        }
        ViewGroup.LayoutParams params = hlv.getLayoutParams();
        params.height = totalHeight ;
        hlv.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        // Until a diary has loaded there is nothing to open.
        if (supperHLAdapter == null || !response.isSuccess()) {
            return;
        }
        // One intent carries the tapped meal's title and photo list. A click from any other view
        // id matches no case and sends neither.
        Intent intent=new Intent(mContext,FoodDiaryDetailsActivity.class);
        switch (v.getId()){
            case R.id.food_diary_zao_tv:
                intent.putExtra("title","早餐");
                intent.putStringArrayListExtra("photoList",breakfastHLAdapter.getPhotoArrayList());
                break;
            case R.id.food_diary_wu_tv:
                intent.putExtra("title","午餐");
                intent.putStringArrayListExtra("photoList",lunchHLAdapter.getPhotoArrayList());
                break;
            case R.id.food_diary_jia_tv:
                intent.putExtra("title","加餐");
                intent.putStringArrayListExtra("photoList",addMealHLAdapter.getPhotoArrayList());
                break;
            case R.id.food_diary_wan_tv:
                intent.putExtra("title","晚餐");
                intent.putStringArrayListExtra("photoList",supperHLAdapter.getPhotoArrayList());
                break;
        }
        // The whole response and its elevel go along whichever meal was tapped.
        intent.putExtra("data",response);
        intent.putExtra("elevel",response.getData().getElevel());
        // The details screen's result comes back through onActivityResult below.
        startActivityForResult(intent,10);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK return reloads the diary through the
        // same clear-and-refill path.
        if (resultCode==Activity.RESULT_OK){
            sendRequest();
        }
    }
}
