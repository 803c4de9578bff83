/*
 * Lets the user pick foods for the meal type given in the "flag" extra, per food category, in two
 * lists: usable foods and banned foods. On create it fetches the category list, builds one gallery
 * item per category and clicks the first one. That click loads the category's foods through
 * sendRequestFood, which caches each reply in foodMap by category ID so later visits skip the
 * network. Tapping a row flips the matching FoodEntity's isChecked between "1" and "2", and the
 * search box filters the current category by name. The Save button runs configSaveData to gather
 * every checked item from all cached categories, then posts them with sendRequestSave.
 */
package com.fennobex.main.foodManagement.foodChoices.ChoicesDetail;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail.FoodCategoryEntity;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail.FoodCategoryResponse;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail.FoodData;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail.FoodEntity;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesDetail.FoodResponse;
import com.fennobex.model.main.foodManagement.foodChoices.ChoicesHome.FoodHistoryResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择食物
 */
@SuppressLint("NewApi")
public class FoodChooseActivity extends RootActivity implements PageRuler {
	private LayoutInflater mInflater;
	private FoodListAdapter foodBadAdapter, foodGoodAdapter;
	private LinearLayout llGallery;
	private ImageView ivSearch;
	private EditText etSearch;
	private ListView lvGood, lvBad;
	private String categoryId;
	/**
	 * Set to 1024 and passed to setResult only after a successful save; otherwise it stays 0.
	 */
	private int resultFlag = 0;// 返回result标识

	private List<FoodCategoryEntity> foodCategoryList = new ArrayList<FoodCategoryEntity>();
	/**
	 * These two lists are the same instances handed to the adapters in initView, so they are
	 * changed in place with clear and addAll, never reassigned. They hold the same FoodEntity
	 * objects as foodMap, so a check toggled through foodMap also shows here.
	 */
	private List<FoodEntity> foodGoodList = new ArrayList<FoodEntity>(); // 可使用食物:当前显示的数据
	private List<FoodEntity> foodBadList = new ArrayList<FoodEntity>(); // 禁用食物:当前显示的数据

	/**
	 * Cache of each loaded category, keyed by category ID. Insertion order follows the order in
	 * which categories were first loaded, which also sets the order of the save lists. A category
	 * never opened has no entry and adds nothing to a save.
	 */
	private Map<String, FoodData> foodMap = new LinkedHashMap<String, FoodData>(); // 根据分类ID，存数据

	/**
	 * Request rows built by configSaveData, one map of foodCode, foodCategory and foodName for
	 * each checked item.
	 */
	private List<Map<String, String>> badFoodSaveList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> goodFoodSaveList = new ArrayList<Map<String, String>>();

	/**
	 * Meal type from the launching intent, sent as mealType with every request.
	 */
	private String flag;

	/**
	 * 配置保存数据请求list
	 */
	public void configSaveData() {
		// Both lists are cleared first so pressing Save twice does not send duplicates. Each
		// foodMap entry is then scanned and only items whose isChecked is "1" are kept; for
		// example, a category with three good foods of which one is checked adds one map to
		// goodFoodSaveList.
		badFoodSaveList.clear();
		goodFoodSaveList.clear();

		for (Map.Entry<String, FoodData> entry : foodMap.entrySet()) {

			List<FoodEntity> foodBadList = entry.getValue().getBadFoodList();

			// A category whose reply had no bad foods has a null or empty list here and adds
			// nothing.
			if (foodBadList == null || foodBadList.size() == 0) {

			} else {
				for (int i = 0; i < foodBadList.size(); i++) {
					if (foodBadList.get(i).getIsChecked().equals("1")) {// 已选择
						LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
						map.put("foodCode", foodBadList.get(i).getFoodCode());
						map.put("foodCategory", foodBadList.get(i).getFoodCategory());// 《食物分类》
						map.put("foodName", foodBadList.get(i).getFoodName());
						badFoodSaveList.add(map);
					}
				}
			}
			// 可使用食物
			List<FoodEntity> foodGoodList = entry.getValue().getGoodFoodList();
			for (int i = 0; i < foodGoodList.size(); i++) {
				if (foodGoodList.get(i).getIsChecked().equals("1")) {// 已选择
					LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
					map.put("foodCode", foodGoodList.get(i).getFoodCode());
					map.put("foodCategory", foodGoodList.get(i).getFoodCategory());// 《食物分类》
					map.put("foodName", foodGoodList.get(i).getFoodName());
					goodFoodSaveList.add(map);
				}
			}
		}
	}

	@Override
	public void initBar() {
		nvSetTitle("选择食物");
		TextView tv = (TextView) nvGetRightTextView();
		tv.setText("保存");
		tv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// configSaveData must run first, because sendRequestSave posts the lists it fills.
				configSaveData();
				sendRequestSave();
			}
		});
	}

	@Override
	public void initData() {
		flag = getIntent().getStringExtra("flag");
	}

	public void initGallery() {
		// One inflated item per category is added to llGallery in list order, so child index i
		// matches foodCategoryList index i.
		for (int i = 0; i < foodCategoryList.size(); i++) {
			final View galleryItem = mInflater.inflate(R.layout.activity_food_category_gallery_item, llGallery, false);
			ImageView iv = (ImageView) galleryItem.findViewById(R.id.iv);
			// The icon is chosen by exact category name; a name not listed keeps the layout's
			// default background.
			if (foodCategoryList.get(i).getCategoryName().equals("主食类")) {
				iv.setBackgroundResource(R.drawable.icons_food_zsl);
			} else if (foodCategoryList.get(i).getCategoryName().equals("蛋类")) {
				iv.setBackgroundResource(R.drawable.icons_food_dl);
			} else if (foodCategoryList.get(i).getCategoryName().equals("奶类")) {
				iv.setBackgroundResource(R.drawable.icons_food_nl);
			} else if (foodCategoryList.get(i).getCategoryName().equals("豆制品类")) {
				iv.setBackgroundResource(R.drawable.icons_food_dzpl);
			} else if (foodCategoryList.get(i).getCategoryName().equals("蔬菜")) {
				iv.setBackgroundResource(R.drawable.icons_food_sc);
			} else if (foodCategoryList.get(i).getCategoryName().equals("水果")) {
				iv.setBackgroundResource(R.drawable.icons_food_sg);
			} else if (foodCategoryList.get(i).getCategoryName().equals("坚果类")) {
				iv.setBackgroundResource(R.drawable.icons_food_jg);
			} else if (foodCategoryList.get(i).getCategoryName().equals("肉类")) {
				iv.setBackgroundResource(R.drawable.icons_food_rl);
			}
			TextView tv = (TextView) galleryItem.findViewById(R.id.tv_name);
			tv.setText(foodCategoryList.get(i).getCategoryName());

			// Copied to a final local so the click listener can look up its own category.
			final int index = i;
			// 点击动作
			galleryItem.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The search text is cleared so the new category opens unfiltered.
					etSearch.setText("");
					// Every item is reset to white before the tapped one is highlighted, so only
					// one shows as selected.
					for (int i = 0; i < llGallery.getChildCount(); i++) {
						llGallery.getChildAt(i).setBackgroundResource(R.color.white);
					}
					galleryItem.setBackgroundResource(R.color.item_focus_bg);
					categoryId = foodCategoryList.get(index).getCategoryId();
					sendRequestFood();
				}
			});
			llGallery.addView(galleryItem);
		}
	}

	@Override
	public void initView() {
		initBar();

		llGallery = (LinearLayout) findViewById(R.id.ll_gallery);

		etSearch = (EditText) findViewById(R.id.et_search);

		// 可使用食物
		lvGood = (ListView) findViewById(R.id.lv_good);
		foodGoodAdapter = new FoodListAdapter(mContext);
		foodGoodAdapter.setEntityList(foodGoodList);
		lvGood.setAdapter(foodGoodAdapter);
		lvGood.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				// The adapter's getItemId returns the position, so id indexes the displayed list
				// directly.
				FoodEntity entity = foodGoodList.get((int) id);
				// Toggles the matching entry in foodMap between "1" (checked) and "2", and updates
				// this row's icon directly instead of reloading the list.
				if (isHaveCheckGood(entity)) {
					setCheckedValueGood(entity, "2");
					iv.setBackgroundResource(R.drawable.icons_food_xin_normal);
				} else {
					setCheckedValueGood(entity, "1");
					iv.setBackgroundResource(R.drawable.icons_food_xin_press);
				}
			}
		});

		// 禁用食物
		lvBad = (ListView) findViewById(R.id.lv_bad);
		foodBadAdapter = new FoodListAdapter(mContext);
		foodBadAdapter.setEntityList(foodBadList);
		lvBad.setAdapter(foodBadAdapter);
		lvBad.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView iv = (ImageView) view.findViewById(R.id.iv);
				// Same toggle as the usable list, applied to the banned list of the entity's
				// category.
				FoodEntity entity = foodBadList.get((int) id);
				if (isHaveCheckBad(entity)) {
					setCheckedValueBad(entity, "2");
					iv.setBackgroundResource(R.drawable.icons_food_xin_normal);
				} else {
					setCheckedValueBad(entity, "1");
					iv.setBackgroundResource(R.drawable.icons_food_xin_press);
				}

			}
		});
	}

	/**
	 * Looks up the entity's category in foodMap through its foodCategory, which must equal a key
	 * used there or the lookup yields null. The scan stops at the first entry with the same
	 * foodCode and returns true only when that entry's isChecked is "1". With no match it returns
	 * false.
	 */
	public boolean isHaveCheckBad(FoodEntity entity) {
		boolean isHave = false;
		for (int i = 0; i < foodMap.get(entity.getFoodCategory()).getBadFoodList().size(); i++) {
			if (foodMap.get(entity.getFoodCategory()).getBadFoodList().get(i).getFoodCode() == entity.getFoodCode()) {// 已存在foodcode
				if (foodMap.get(entity.getFoodCategory()).getBadFoodList().get(i).getIsChecked().equals("1")) {
					isHave = true;
					break;
				}
				break;
			}
		}
		return isHave;
	}

	/**
	 * Same check as isHaveCheckBad, run on the good list of the entity's category.
	 */
	public boolean isHaveCheckGood(FoodEntity entity) {
		boolean isHave = false;
		for (int i = 0; i < foodMap.get(entity.getFoodCategory()).getGoodFoodList().size(); i++) {
			if (foodMap.get(entity.getFoodCategory()).getGoodFoodList().get(i).getFoodCode() == entity.getFoodCode()) {// 已存在foodcode
				if (foodMap.get(entity.getFoodCategory()).getGoodFoodList().get(i).getIsChecked().equals("1")) {
					isHave = true;
					break;
				}
				break;
			}
		}
		return isHave;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before setContentView, because Android rejects window
		// features once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_food_choose);
		super.onCreate(savedInstanceState);
		mInflater = LayoutInflater.from(this);
		initView();
		// initData sets flag before sendRequestFoodCategory puts it into the request. initView
		// runs first so llGallery and the adapters exist when the reply arrives.
		initData();
		sendRequestFoodCategory();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 在当前分类的食物中按名称搜索
	 * 
	 * @param search
	 *            搜索关键字
	 */
	public void searchFood(String search) {
		// There is no entry until the current category's foods have arrived, so typing before then
		// does nothing.
		if (foodMap.get(categoryId) == null) {
			return;
		}

		// Case-sensitive substring match on foodName across both lists of the current category.
		// For example, "apple" keeps "green apple" but not "Apple pie", and an empty search keeps
		// every food because indexOf("") is 0.
		List<FoodEntity> temp = new ArrayList<FoodEntity>();
		for (int i = 0; i < foodMap.get(categoryId).getGoodFoodList().size(); i++) {
			if (foodMap.get(categoryId).getGoodFoodList().get(i).getFoodName().indexOf(search) != -1) {// 搜索关键字
				temp.add(foodMap.get(categoryId).getGoodFoodList().get(i));
			}
		}
		List<FoodEntity> temp2 = new ArrayList<FoodEntity>();
		for (int i = 0; i < foodMap.get(categoryId).getBadFoodList().size(); i++) {
			if (foodMap.get(categoryId).getBadFoodList().get(i).getFoodName().indexOf(search) != -1) {
				temp2.add(foodMap.get(categoryId).getBadFoodList().get(i));
			}
		}

		// 可使用食物
		foodGoodList.clear();
		foodGoodList.addAll(temp);
		foodGoodAdapter.notifyDataSetChanged();

		// 禁用食物
		foodBadList.clear();
		foodBadList.addAll(temp2);
		foodBadAdapter.notifyDataSetChanged();
	}

	/**
	 * 当前分类的食物请求
	 */
	public void sendRequestFood() {
		// The watcher reruns searchFood with the trimmed box text on every change.
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				searchFood(etSearch.getText().toString().trim());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// On a cache hit the stored lists are shown and the method returns without a request. A
		// null stored list leaves the shown list empty after the clear.
		if (foodMap.get(categoryId) == null) {

		} else {// 已存在
				// 可使用食物
			foodGoodList.clear();
			if (foodMap.get(categoryId).getGoodFoodList() == null) {

			} else {
				foodGoodList.addAll(foodMap.get(categoryId).getGoodFoodList());
				foodGoodAdapter.notifyDataSetChanged();
			}

			// 禁用食物
			foodBadList.clear();
			if (foodMap.get(categoryId).getBadFoodList() == null) {

			} else {
				foodBadList.addAll(foodMap.get(categoryId).getBadFoodList());
				foodBadAdapter.notifyDataSetChanged();
			}
			return;
		}

		// Captured so the reply is cached under the category it was requested for, even if
		// categoryId changes before the reply arrives.
		final String requestCategoryId = categoryId;
		Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
		dataMap.put("userCode", new CommonDataSharedPrefes(mContext).getUserCode());
		dataMap.put("mealType", flag);
		dataMap.put("categroy", categoryId);
		dataMap.put("recommend", false);// 推荐标识
		Map<String, String> params = APIUtils.getParams(mContext, "well.app.userFood.meal.getMealFood", dataMap);

		VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, params, new VolleyInterface(mContext) {

			@Override
			public void onSuccess(String result) {
				Logg.i(result);
				FoodResponse foodResponse;
				try {
					// On a parse failure a format-error toast is shown and the cache is left
					// untouched, so the next tap on this category requests again.
					foodResponse = JSON.parseObject(result, FoodResponse.class);
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
					return;
				}

				if (foodResponse.isSuccess()) {
					FoodData foodData = new FoodData();
					if (foodResponse.getData().getBadFoods() == null) {

					} else {
						// Null lists from the server are simply not passed to FoodData.
						foodData.setBadFoodList(foodResponse.getData().getBadFoods());
					}
					if (foodResponse.getData().getGoodFoods() == null) {

					} else {
						foodData.setGoodFoodList(foodResponse.getData().getGoodFoods());
					}

					foodMap.put(requestCategoryId, foodData);
					// Another category may have been chosen while this reply was pending.
					if (foodMap.get(categoryId) != foodData) {
						return;
					}
					// 可使用食物
					foodGoodList.clear();
					foodGoodList.addAll(foodMap.get(categoryId).getGoodFoodList());
					foodGoodAdapter.notifyDataSetChanged();

					// 禁用食物
					foodBadList.clear();
					if (foodData.getBadFoodList() == null || foodData.getBadFoodList().size() == 0) {
						foodBadAdapter.notifyDataSetChanged();
					} else {
						foodBadList.addAll(foodMap.get(categoryId).getBadFoodList());
						foodBadAdapter.notifyDataSetChanged();
					}

				} else {
					// Any unsuccessful response shows a system-error toast, and nothing is cached.
					ToastUtils.showToast(mContext,R.string.error_system);
				}

			}

			@Override
			public void onError(VolleyError error) {
				ToastUtils.showToast(mContext,R.string.error_system);
			}
		});
	}

	/**
	 * 食物类别请求
	 */
	public void sendRequestFoodCategory() {
		Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
		dataMap.put("userCode", new CommonDataSharedPrefes(mContext).getUserCode());
		dataMap.put("mealType", flag);
		dataMap.put("recommend", false);// 推荐标识
		Map<String, String> params = APIUtils.getParams(mContext, "well.app.userFood.meal.foodCategory", dataMap);

		VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, params, new VolleyInterface(mContext) {

			@Override
			public void onSuccess(String result) {
				Logg.i(result);
				FoodCategoryResponse foodCategoryResponse;
				try {
					foodCategoryResponse = JSON.parseObject(result, FoodCategoryResponse.class);
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
					return;
				}

				if (foodCategoryResponse.isSuccess()) {
					// Replacing foodCategoryList is fine here, since only initGallery and the
					// gallery click listeners read it.
					foodCategoryList = foodCategoryResponse.getData();
					if (foodCategoryList != null && foodCategoryList.size() > 0) {
						// With a non-empty list the gallery is built and its first item clicked,
						// which loads the first category. An empty or null list leaves the screen
						// with no category and no foods.
						initGallery();
						llGallery.getChildAt(0).callOnClick();
					}
				} else if ("000004".equals(foodCategoryResponse.getCode())) {
					// A response whose code equals this string sends the user through
					// UserUtils.reLogin instead of showing an error.
					UserUtils.reLogin(mContext);
				}else{
					ToastUtils.showToast(mContext,R.string.error_system);
				}

			}

			@Override
			public void onError(VolleyError error) {
				ToastUtils.showToast(mContext,R.string.error_system);
			}
		});
	}

	/**
	 * save保存请求
	 */
	public void sendRequestSave() {
		Map<String, Object> dataMap = new LinkedHashMap<String, Object>();
		dataMap.put("userCode", new CommonDataSharedPrefes(mContext).getUserCode());
		dataMap.put("mealType", flag);
		// These lists come from configSaveData; a category never opened adds nothing to them.
		dataMap.put("badFood", badFoodSaveList);
		dataMap.put("goodFood", goodFoodSaveList);
		Map<String, String> params = APIUtils.getParams(mContext, "well.app.userFood.meal.save", dataMap);

		VolleyRequest.postString(mContext, UrlConstants.URL_MAIN, this, params, new VolleyInterface(mContext) {

			@Override
			public void onSuccess(String result) {
				Logg.i(result);
				FoodHistoryResponse foodHistoryResponse;
				try {
					foodHistoryResponse = JSON.parseObject(result, FoodHistoryResponse.class);
				} catch (Exception e) {
					Logg.e(e.toString());
					ToastUtils.showToast(mContext, getResources().getString(R.string.data_format_error));
					return;
				}

				if (foodHistoryResponse.isSuccess()) {
					ToastUtils.showToast(mContext, getResources().getString(R.string.operation_success));
					// Only a successful save sets the result code; the screen stays open
					// afterward.
					resultFlag = 1024;
					setResult(resultFlag);
				} else if ("000004".equals(foodHistoryResponse.getCode())) {
					UserUtils.reLogin(mContext);
				}else{
					ToastUtils.showToast(mContext,R.string.error_system);
				}
			}

			@Override
			public void onError(VolleyError error) {
				ToastUtils.showToast(mContext,R.string.error_system);
				Logg.i(error.getMessage());
			}
		});
	}

	/**
	 * 查找已选择数据，赋值
	 */
	public void setCheckedList(List<FoodEntity> list1, List<FoodEntity> list2) {
		// Appends every item of list1 whose isChecked is "1" to list2, without clearing list2
		// first.
		for (int i = 0; i < list1.size(); i++) {
			if (list1.get(i).getIsChecked().equals("1")) {
				list2.add(list1.get(i));
			}
		}
	}

	/**
	 * 食物数据set Bad
	 */
	public void setCheckedValueBad(FoodEntity entity, String isChecked) {
		// Sets isChecked on the first entry with the same foodCode in the entity's cached
		// category, then exits the loop. With no match nothing changes.
		for (int i = 0; i < foodMap.get(entity.getFoodCategory()).getBadFoodList().size(); i++) {
			if (foodMap.get(entity.getFoodCategory()).getBadFoodList().get(i).getFoodCode() == entity.getFoodCode()) {// 已存在foodcode
				foodMap.get(entity.getFoodCategory()).getBadFoodList().get(i).setIsChecked(isChecked);
				break;
			}
		}
	}

	/**
	 * 食物数据set Good
	 */
	public void setCheckedValueGood(FoodEntity entity, String isChecked) {
		// Same update as setCheckedValueBad, applied to the good list.
		for (int i = 0; i < foodMap.get(entity.getFoodCategory()).getGoodFoodList().size(); i++) {
			if (foodMap.get(entity.getFoodCategory()).getGoodFoodList().get(i).getFoodCode() == entity.getFoodCode()) {// 已存在foodcode
				foodMap.get(entity.getFoodCategory()).getGoodFoodList().get(i).setIsChecked(isChecked);
				break;
			}
		}
	}

	@Override
	public void saveData() {

	}

	@Override
	public void flushPage() {

	}
}
