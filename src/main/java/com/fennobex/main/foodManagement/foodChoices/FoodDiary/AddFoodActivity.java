/*
 * Lets the user pick foods and quantities for one meal, identified by the eatSort extra, and
 * returns the picks to the caller. sendRequest fetches the food categories and lays them out as
 * five-tile pages in a ViewPager with one indicator dot per page, then clicks the first tile once.
 * onLimiteClick handles a tile: it sets the category's recommended kcal and loads its foods
 * through sendListRequest, which caches each category's list in mFoodMap. Quantities arrive in
 * setData, which keeps saveList and saveIdList index-aligned, and the Save button sends saveList
 * back as "BackSaveList".
 */
package com.fennobex.main.foodManagement.foodChoices.FoodDiary;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.log.Logg;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.BadgeView;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodCatoryResponse;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodDiaryDiaryResponse;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AddFoodActivity extends RootActivity implements PageRuler,ViewPager.OnPageChangeListener,FoodInputDialogFragment.OnDataInputListener, TextWatcher,FoodListLvAdapter.onDataNotifyListener{


    private ViewPager viewPager;
    private LinearLayout indicator;
    private ViewPagerAdapter viewPagerAdapter;
    /**
     * Finished category pages, used as the ViewPager's pages in order; a page is added once it
     * holds five tiles or the last tile.
     */
    private List<View> views = new ArrayList<>();
    /**
     * Indicator dots, one per page; index i matches page position i in onPageSelected.
     */
    private List<ImageView> imageViews = new ArrayList<>();
    /**
     * Name labels of every category tile, so onLimiteClick can reset them all to grey before
     * highlighting the chosen one.
     */
    private List<TextView> tvs = new ArrayList<>();
    private ViewGroup.LayoutParams catoryParams;
    /**
     * Row of the page currently being filled; sendRequest swaps in a fresh container and row after
     * each finished page.
     */
    private LinearLayout containerLL;
    private View container;
    private LayoutInflater inflater;
    private List<FoodCatoryResponse.Data.CatListBean> catList;
    private int eatSort;
    private List<FoodListResponse.DataBean> mFoodList;
    private FoodListLvAdapter adapter;
    private ListView listView;
    private EditText editText;
    private TextView search;
    private BadgeView badgeView;
    private TextView num;
    private int total;
    private Map<String, List<Map<String, String>>> mSaveMap ;
    /**
     * Foods chosen so far, with their quantities. saveIdList holds the food code of each entry at
     * the same index, and both lists are handed to the adapter, so they are changed in place and
     * never reassigned.
     */
    private ArrayList<FoodListResponse.DataBean> saveList;
    private List<String> saveIdList;
    private ArrayList<FoodDiaryDiaryResponse.Data.RecommendKcalBean> recommendKcalList;
    private boolean defaultClick;
    private TextView suggestTitle;
    /**
     * Recommended kcal of the selected category, shared by reference with the adapter.
     * clearRecomKcal and append edit it in place so the adapter sees each new value without being
     * rebuilt.
     */
    private StringBuffer recomKcal = new StringBuffer("0");
    private String foodCatoryId;
    /**
     * Category code (mascterType) to the ifRecommend flag from the category list; decides whether
     * suggestTitle is shown after a tile is chosen.
     */
    private Map<String,Boolean> hasFoodMap = new HashMap();
    /**
     * Category code to the full food list the server returned for it; serves repeat selections
     * without a request and is the source the search box filters.
     */
    private Map<String, List<FoodListResponse.DataBean>> mFoodMap;
    /**
     * Whether the currently selected category carries a recommendation, updated on every tile
     * selection.
     */
    public static boolean isVisible;
    @Override
    public void initBar() {
        // The right-hand text button acts as Save and ends the screen with RESULT_OK and the
        // current selection.
        nvSetTitle("添加食物");
        nvShowRightTextView(true);
        TextView rightTextView = (TextView) nvGetRightTextView();
        rightTextView.setText("保存");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putParcelableArrayListExtra("BackSaveList", saveList);
                setResult(Activity.RESULT_OK,intent);
                finish();
            }
        });
        // Badge next to Save; noDataNotify writes the number of chosen foods into it.
        num = (TextView) nvGetRightNum();
    }

    /**
     * Empties the shared kcal buffer; callers append the new value right after, so the adapter
     * never keeps a stale number.
     */
    private void clearRecomKcal(){
        if (recomKcal.length() > 0){
            recomKcal.delete(0,recomKcal.length());
        }
    }

    @Override
    public void initData() {

        // All working lists are created before the adapter is built below, because the adapter
        // keeps references to mFoodList, saveList and saveIdList.
        catList = new ArrayList<>();
        mFoodMap = new HashMap<>();
        mSaveMap = new HashMap<>();
        mFoodList = new ArrayList<>();
        saveList = new ArrayList<>();
        saveIdList = new ArrayList<>();
        isVisible = false;

        Intent intent = getIntent();
        // Meal type sent with both requests; 1 when the caller passes none.
        eatSort = intent.getIntExtra("eatSort",1);
        recommendKcalList = getIntent().getParcelableArrayListExtra("recommendKcalList");

        // The suggestion title starts visible only when the caller passed at least one
        // recommendation.
        if (recommendKcalList != null && recommendKcalList.size() > 0){
            suggestTitle.setVisibility(View.VISIBLE);
        }else {
            suggestTitle.setVisibility(View.INVISIBLE);
        }

        // This local shadows the field. Its items are copied into the field's list so the adapter
        // and setData share one instance, and each food code is added to saveIdList in the same
        // order to keep the two lists index-aligned.
        ArrayList<FoodListResponse.DataBean> saveList = getIntent().getParcelableArrayListExtra("saveList");
        if (saveList != null){
            this.saveList.addAll(saveList);
            for (int i = 0; i < this.saveList.size(); i++) {
                saveIdList.add(this.saveList.get(i).getFoodCode());
            }
        }

        // The request only completes later, and handling its response clicks the first tile, which
        // reaches onLimiteClick and calls adapter; the adapter built just below must exist by
        // then.
        sendRequest();
        adapter = new FoodListLvAdapter(mFoodList,recomKcal,this.saveList,saveIdList,mContext,getSupportFragmentManager());
        listView.setAdapter(adapter);
        adapter.setOnDataNotifyListener(this);
    }

    @Override
    public void initView() {

        viewPager =  findViewById(R.id.food_catory_banner_vp);
        viewPager.setOnPageChangeListener(this);
        indicator = findViewById(R.id.food_catory_indicator);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // First empty page container; sendRequest fills it with tiles and starts a new one after
        // every five.
        container = inflater.inflate(R.layout.food_catory_container,null);
        containerLL = container.findViewById(R.id.food_catory_container);
        listView = findViewById(R.id.search_lv);
        editText = findViewById(R.id.search_input);
        search = findViewById(R.id.search);
        // The activity itself filters the food list as the search text changes (onTextChanged).
        editText.addTextChangedListener(this);
        suggestTitle = findViewById(R.id.suggest_title);
    }

    @Override
    public void noDataNotify(int count) {

        // The badge shows how many foods are saved, taken from saveIdList rather than the count
        // argument: for example three saved foods show "3", and none hides it.
        int totalNum = saveIdList.size();

        if (0 < totalNum){
            num.setVisibility(View.VISIBLE);
            num.setText(""+totalNum);
        }else {
            num.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window feature has to be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_food);
        super.onCreate(savedInstanceState);
        // initBar runs first because it sets num, and initView before initData because initData
        // uses suggestTitle and listView.
        initBar();
        initView();
        initData();
    }

    @Override
    public void flushPage() {
    }

    @Override
    public void saveData() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onLimiteClick(View v) {
        // Every label goes back to grey, then the tapped tile's label takes the main colour, so
        // exactly one category looks selected.
        for (int i = 0; i < tvs.size(); i++) {
            tvs.get(i).setTextColor(Color.parseColor("#666666"));
        }
        ((TextView) v.findViewById(R.id.tv_name)).setTextColor(getResources().getColor(R.color.bg_color_main));
        // The kcal falls back to "0" for a category with no matching recommendation; a match below
        // replaces it.
        clearRecomKcal();
        recomKcal.append("0");
        // The tag is the category code (mascterType) that sendRequest stored on the tile.
        foodCatoryId = (String) v.getTag();
        // Use the recommended kcal of the selected category, if any
        if (recommendKcalList != null){
            for (int i = 0; i < recommendKcalList.size(); i++) {
                // Recommendations are matched by mcType against the category code, and the first
                // match wins.
                if (recommendKcalList.get(i).getMcType().equals(foodCatoryId)){
                    clearRecomKcal();
                    recomKcal.append(recommendKcalList.get(i).getReKcal());
                    break;
                }
            }
        }
        adapter.notifyDataSetChanged();
        // Reads the ifRecommend flag that sendRequest stored for this category.
        isVisible = hasFoodMap.get(foodCatoryId);
        if (isVisible){
            suggestTitle.setVisibility(View.VISIBLE);
        }else {
            suggestTitle.setVisibility(View.INVISIBLE);
        }
        // Loads the category's foods from mFoodMap if already fetched, otherwise from the server.
        sendListRequest(foodCatoryId);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageSelected(int position) {
        // Clears every dot and selects only the one at the new page position.
        for (int i = 0; i < imageViews.size(); i++) {
            imageViews.get(i).setSelected(false);
        }
        imageViews.get(position).setSelected(true);
    }

    @Override
    public void setData(String text, String data, int position ,String foodCode,int foodCount) {

        // data is the entered quantity as text; Integer.valueOf throws NumberFormatException if it
        // is not a whole number.
        FoodListResponse.DataBean dataBean = new FoodListResponse.DataBean(foodCode, Integer.valueOf(data),text,foodCount);

        // A non-zero quantity adds the food, or replaces its entry at the same index if the code
        // is already saved. A zero quantity removes the entry from both lists at one index.
        // Example: saveIdList [A, B] and B set to 0 gives index 1, leaving [A] in both lists.
        if (Integer.valueOf(data) != 0){
            if (!saveIdList.contains(foodCode)){
                saveList.add(dataBean);
                saveIdList.add(foodCode);
            }else if (saveIdList.contains(foodCode)){
                saveList.set(saveIdList.indexOf(foodCode),dataBean);
            }
        }else if (saveIdList.contains(foodCode)){
            int index = saveIdList.indexOf(foodCode);
            saveList.remove(index);
            saveIdList.remove(index);
        }
        // position indexes mFoodList, the list on screen, which may be a search-filtered subset.
        mFoodList.get(position).setFoodCount(Integer.valueOf(data));
        adapter.notifyDataSetChanged();
        // Scrolls to the row just above the adapter's selected index.
        listView.smoothScrollToPosition(adapter.getSelectedIndex() - 1);
        hideSoftInput();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing to filter until the current category's foods are cached, or while no category is
        // selected.
        if (mFoodMap.get(foodCatoryId) == null){
            return;
        }
        List<FoodListResponse.DataBean> list = new ArrayList();

        for (int i = 0; i < mFoodMap.get(foodCatoryId).size(); i++) {
            // Case-sensitive substring match on the food name. Empty text matches every item, so
            // clearing the box restores the full category list.
            if (mFoodMap.get(foodCatoryId).get(i).getFoodName().contains(s)){
                list.add(mFoodMap.get(foodCatoryId).get(i));
            }
        }
        // mFoodList is refilled in place rather than replaced because the adapter holds this same
        // list instance.
        mFoodList.clear();
        mFoodList.addAll(list);
        adapter.notifyDataSetChanged();
    }
    public void sendListRequest (String catoryId){
        // Cache hit: show the stored list at once and skip the network call.
        if (mFoodMap.get(catoryId) != null){
            mFoodList.clear();
            mFoodList.addAll(mFoodMap.get(catoryId));
            adapter.notifyDataSetChanged();
            return;
        }
        // LinkedHashMap keeps the parameters in insertion order when APIUtils builds the request.
        Map<String, Object> params  = new LinkedHashMap<>();
        CommonDataSharedPrefes instance = new CommonDataSharedPrefes(mContext);
        String userCode = instance.getUserCode();
        String userToken = instance.getUserToken();
        params.put("userCode",userCode);
        params.put("foodCatoryId",catoryId);
        params.put("eatSort",eatSort);
        params.put("ifMapData",true);
        Map<String, String> userDiet = APIUtils.getParams(mContext, "hrms.userDiet.sameTypeFoodList", params);
        VolleyRequest.postStringRegister(mContext,
                UrlConstants.URL_MAIN,
                userToken,
                this,
                userDiet,
                new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String response) {

                        Logg.i(response);
                        FoodListResponse foodListResponse = null;
                        try {
                            // A body that fails to parse shows a data-format toast and leaves the
                            // list and cache untouched.
                            foodListResponse = JSON.parseObject(response, FoodListResponse.class);
                        }catch (Exception e){
                            Logg.e(e.toString());
                            ToastUtils.showToast(AddFoodActivity.this.mContext,getResources().getString(R.string.data_format_error));
                            return;
                        }
                        if (foodListResponse.isSuccess()){

                            // A late response for a category the user has already left is only
                            // cached, so it never replaces what is on screen.
                            if (catoryId.equals(foodCatoryId)){
                                mFoodList.clear();
                                mFoodList.addAll(foodListResponse.getData());
                            }
                            mFoodMap.put(catoryId,foodListResponse.getData());
                            adapter.notifyDataSetChanged();
                        }else {
                            // This response code logs the user out; any other failure shows the
                            // system-error toast.
                            if ("000004".equals(foodListResponse.getCode())) {
                                UserUtils.logout(AddFoodActivity.this.mContext);
                            } else {
                                ToastUtils.showToast(AddFoodActivity.this.mContext,R.string.error_system);
                            }
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {

                    }
                });
    }

    public void sendRequest(){
        final CommonDataSharedPrefes instance = new CommonDataSharedPrefes(mContext);

        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userCode",instance.getUserCode());
        paramsMap.put("eatSort",eatSort);
        paramsMap.put("ifMapData",true);

        Map<String, String> params = APIUtils.getParams(
                mContext,
                "hrms.userDiet.foodCatoryList",
                paramsMap);

        VolleyRequest.postStringRegister(
                mContext,
                UrlConstants.URL_MAIN,
                instance.getUserToken(),
                this,
                params,
                new VolleyInterface(mContext) {
                    @Override
                    public void onSuccess(String response) {
                        Log.i("tag", "onSuccess: "+ response);
                        // Unlike the food-list request, a parse failure here is not caught.
                        FoodCatoryResponse foodCatoryResponse = JSON.parseObject(response, FoodCatoryResponse.class);

                        if ( foodCatoryResponse.isSuccess()){
                            catList.clear();
                            catList.addAll(foodCatoryResponse.getData().getCatList());
                            // The server's count, not catList's size, sets how many tiles are
                            // built; tile i uses catList entry i.
                            int count = foodCatoryResponse.getData().getCount();
                            for (int i = 0; i < count; i++) {
                                View inflate = inflater.inflate(R.layout.activity_food_category_gallery_item, null);
                                ImageView iv = inflate.findViewById(R.id.item_iv);
                                TextView tv = inflate.findViewById(R.id.tv_name);
                                tvs.add(tv);

                                // The icon is chosen by category name; a name not listed keeps
                                // whatever image the tile layout sets.
                                if (catList.get(i).getMascterTypeName().equals("主食")){
                                    iv.setImageResource(R.mipmap.foodcatory_cereals);
                                }else if (catList.get(i).getMascterTypeName().equals("蛋类")){
                                    iv.setImageResource(R.mipmap.foodcatory_egg);
                                }else if (catList.get(i).getMascterTypeName().equals("奶类")){
                                    iv.setImageResource(R.mipmap.foodcatory_milk);
                                }else if (catList.get(i).getMascterTypeName().equals("蔬菜")){
                                    iv.setImageResource(R.mipmap.foodcatory_vegetable);
                                }else if (catList.get(i).getMascterTypeName().equals("速食")){
                                    iv.setImageResource(R.mipmap.foodcatory_fastfood);
                                }else if (catList.get(i).getMascterTypeName().equals("水果")){
                                    iv.setImageResource(R.mipmap.foodcatory_fruit);
                                }else if (catList.get(i).getMascterTypeName().equals("大豆类")){
                                    iv.setImageResource(R.mipmap.foodcatory_beans);
                                }else if (catList.get(i).getMascterTypeName().equals("肉类")){
                                    iv.setImageResource(R.mipmap.foodcatory_meat);
                                }else if (catList.get(i).getMascterTypeName().equals("坚果")){
                                    iv.setImageResource(R.mipmap.foodcatory_nut);
                                }else if (catList.get(i).getMascterTypeName().equals("水产")){
                                    iv.setImageResource(R.mipmap.foodcatory_fish);
                                }

                                tv.setText(catList.get(i).getMascterTypeName());

                                inflate.setOnClickListener(getFastClickListener());

                                String mascterType = catList.get(i).getMascterType();
                                hasFoodMap.put(mascterType,catList.get(i).isIfRecommend());

                                // onLimiteClick reads this tag as the selected category code.
                                inflate.setTag(mascterType);

                                catoryParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                                // Each tile is one fifth of the screen width, so a full page of
                                // five fills the width.
                                catoryParams.width = getResources().getDisplayMetrics().widthPixels / 5;
                                inflate.setLayoutParams(catoryParams);
                                containerLL.addView(inflate);

                                // Only the first tile is clicked automatically, which loads the
                                // first category when the screen opens.
                                if (!defaultClick){
                                    inflate.callOnClick();
                                    defaultClick = true;
                                }

                                // Five categories per page; the last page may hold fewer
                                if (containerLL.getChildCount() % 5 == 0 || i == count - 1){
                                    views.add(container);
                                    container = inflater.inflate(R.layout.food_catory_container,null);
                                    containerLL = container.findViewById(R.id.food_catory_container);
                                }

                                if (i == count - 1){
                                    // The ViewPager's height is set to one tile's measured height
                                    // so the pager wraps the category row.
                                    catoryParams = viewPager.getLayoutParams();
                                    inflate.measure(0,0);
                                    catoryParams.height = inflate.getMeasuredHeight();
                                    viewPager.setLayoutParams(catoryParams);
                                }
                            }
                            viewPagerAdapter = new ViewPagerAdapter();

                            viewPager.setAdapter(viewPagerAdapter);
                            // Every page stays attached, so the built pages are never destroyed
                            // and re-added while swiping.
                            viewPager.setOffscreenPageLimit(views.size());

                            // One indicator dot per page, in page order, matching imageViews to
                            // page positions.
                            for (int i = 0; i < views.size(); i++) {
                                ImageView iv = new ImageView(mContext);
                                iv.setImageResource(R.drawable.indicator_selector);
                                LinearLayout.LayoutParams inParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                inParams.setMarginStart(10);
                                inParams.setMarginEnd(10);
                                iv.setLayoutParams(inParams);
                                indicator.addView(iv);
                                imageViews.add(iv);
                            }
                            indicator.getChildAt(0).setSelected(true);
                        }else {
                            if ("000004".equals(foodCatoryResponse.getCode())) {
                                UserUtils.logout(AddFoodActivity.this.mContext);
                            } else {
                                ToastUtils.showToast(AddFoodActivity.this.mContext,getResources().getString(R.string.error_system));
                            }
                        }
                    }
                    @Override
                    public void onError(VolleyError error) {
                    }
                }
        );
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * Serves the prebuilt pages in views. instantiateItem attaches the stored view and returns it
     * as the page key, isViewFromObject compares by identity, and destroyItem only detaches it, so
     * no page is ever rebuilt.
     */
    private class ViewPagerAdapter extends PagerAdapter{

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }

        @NonNull
        @Override
        public View instantiateItem(@NonNull ViewGroup container, int position) {
            View view = views.get(position);
            container.addView(view);
            return view;
        }

    }
}
