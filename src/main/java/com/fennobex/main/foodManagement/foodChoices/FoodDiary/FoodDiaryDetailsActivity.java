/*
 * Shows and edits one meal of the current day's diet diary (its foods, calories and photos) and
 * then submits it. The "title" extra picks that meal's foods and recommended calories from the
 * passed FoodDiaryDiaryResponse, and the other three meals' foods are kept in mData so the saved
 * diary covers all four. Foods are removed by swiping or replaced by the list returned from
 * AddFoodActivity, which also triggers the actual-intake total. Photos come from FoodPhotoActivity
 * and are removed by tapping. Submitting posts the photo URLs, then the food string 500 ms later
 * through mHandler, and finishes only after two onSuccess callbacks have bumped the shared
 * requestNum.
 */
package com.fennobex.main.foodManagement.foodChoices.FoodDiary;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.android.volley.VolleyError;
import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.fennobex.R;
import com.fennobex.app.PageRuler;
import com.fennobex.app.RootActivity;
import com.fennobex.comm.constants.UrlConstants;
import com.fennobex.comm.preference.CommonDataSharedPrefes;
import com.fennobex.comm.utils.APIUtils;
import com.fennobex.comm.utils.AppTools;
import com.fennobex.comm.utils.DestinyUtils;
import com.fennobex.comm.utils.NumberFormatUtils;
import com.fennobex.comm.utils.ToastUtils;
import com.fennobex.comm.utils.UserUtils;
import com.fennobex.comm.web.volley.VolleyInterface;
import com.fennobex.comm.web.volley.VolleyRequest;
import com.fennobex.comm.widget.CustomImageView;
import com.fennobex.comm.widget.HorizontalListView;
import com.fennobex.main.foodManagement.foodPicture.pictureUpload.FoodPhotoActivity;
import com.fennobex.model.comm.web.RootResponse;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodDiaryDiaryResponse;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodListResponse;
import com.fennobex.model.main.foodManagement.foodChoices.FoodDiary.FoodSaveResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//食物摄入量记录详情
public class FoodDiaryDetailsActivity extends RootActivity
		implements PageRuler, AdapterView.OnItemClickListener {

	/**
	 * Used both as the request code for AddFoodActivity and as the Handler message that recomputes
	 * and reveals the actual intake.
	 */
	private static final int ADDFOOD_RESULT = 100;
	private static final int PICFOOD_RESULT = 200;
	/**
	 * Handler message that sends the diary save request after the delayed start in the submit
	 * click.
	 */
	private static final int SENDREQUEST = 300;
	private TextView suggestKcal, realKcal;
	private FoodDiaryDiaryResponse response;
	private int diaryId;
	/**
	 * Raw diary entries of the meal being shown; converted into entityList once in initData.
	 */
	private List<FoodDiaryDiaryResponse.Data.DataBean> mList;
	/**
	 * Food lists of the other three meals, keyed "breakfast", "addMeal", "lunch" or "supper";
	 * sendRequest adds the shown meal under titleKey before building the payload.
	 */
	private Map<String, List<FoodListResponse.DataBean>> mData;
	private ArrayList<FoodDiaryDiaryResponse.Data.RecommendKcalBean> recommendKcalList;
	/**
	 * Editable food list of the shown meal; the adapter, swipe delete, calorie total and save
	 * payload all read this same list.
	 */
	private ArrayList<FoodListResponse.DataBean> entityList;
	private FoodDiaryDiaryLvAdapter adapter;
	private SwipeMenuListView lv;
	private String title;
	private PopupWindow popupWindow;
	private TextView add_food;
	private TextView food_pic;
	private TextView food_help;
	private Button button;
	/**
	 * Reused payload buffer, cleared at the start of each sendRequest.
	 */
	private StringBuffer felements;
	private String titleKey;
	/**
	 * Meal number 1 to 4, matching getTitleTypeByKey; sent as "eatSort" to the photo request and
	 * to the started activities.
	 */
	private int titleType;
	private float realTotalKcal;
	/**
	 * Counts submit responses received; reset to 0 on each submit, and the activity finishes when
	 * it reaches 2.
	 */
	private int requestNum;
	private float recomdKcal;
	private String elevel;
	private HorizontalListView hlv;
	private FoodPhotohLAdapter foodPhotohLAdapter;
	private ArrayList<String> photoList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_food_diary_details);
		super.onCreate(savedInstanceState);
		initBar();
		initView();
		initData();
	}

	@Override
	public void initBar() {

	}

	@Override
	public void initView() {
		// The navigation bar's right button opens the add-food popup through onLimiteClick.
		CustomImageView fm_navigation_item_img = (CustomImageView) nvGetRightButton();
		fm_navigation_item_img.setImageResource(R.mipmap.tj);
		fm_navigation_item_img.setOnClickListener(getFastClickListener());
		nvShowRightButton(true);
		button = findViewById(R.id.food_diary_submit);
		button.setOnClickListener(getFastClickListener());
		hlv = findViewById(R.id.fm_food_diary_details_hlv);
		suggestKcal = findViewById(R.id.suggest_kcal);
		realKcal = findViewById(R.id.real_kcal);
	}

	@Override
	public void initData() {
		mList = new ArrayList<>();
		mData = new HashMap<>();
		entityList = new ArrayList<>();
		recommendKcalList = new ArrayList<>();
		felements = new StringBuffer();
		// Assumes the starting Intent carries extras; getExtras() returning null would throw here.
		response = (FoodDiaryDiaryResponse) getIntent().getExtras().getSerializable("data");
		title = getIntent().getExtras().getString("title");
		// The int level is stored as a string because it is sent as the "eLevel" parameter.
		elevel = getIntent().getExtras().getInt("elevel") + "";
		photoList = getIntent().getStringArrayListExtra("photoList");
		// The photo strip only gets an adapter when photos were passed in; otherwise
		// foodPhotohLAdapter stays null.
		if (photoList != null) {
			foodPhotohLAdapter = new FoodPhotohLAdapter(mContext);
			foodPhotohLAdapter.setPhotoList(photoList);
			hlv.setAdapter(foodPhotohLAdapter);
			setHListViewHeight(hlv);
		}
		hlv.setOnItemClickListener(this);
		// Null is replaced because switching on a null String throws NullPointerException.
		if (title == null) {
			title = "";
		}
		nvSetTitle(title);
		// Each case shows one meal, stores the other three in mData, and sets the key and number
		// used when saving. An unmatched title leaves mList and recommendKcalList empty and
		// titleKey null.
		switch (title) {
			case "加餐":
				mList = response.getData().getAddmeal().getAddmealData();
				titleType = 2;
				mData.put("breakfast", getFoodList(response.getData().getBreakfast().getBreakfastData()));
				mData.put("lunch", getFoodList(response.getData().getLunch().getLunchData()));
				mData.put("supper", getFoodList(response.getData().getSupper().getSupperData()));
				titleKey = "addMeal";
				recommendKcalList = response.getData().getAddmeal().getRecommendKcal();
				break;
			case "午餐":
				mList = response.getData().getLunch().getLunchData();
				titleType = 3;
				mData.put("breakfast", getFoodList(response.getData().getBreakfast().getBreakfastData()));
				mData.put("addMeal", getFoodList(response.getData().getAddmeal().getAddmealData()));
				mData.put("supper", getFoodList(response.getData().getSupper().getSupperData()));
				titleKey = "lunch";
				recommendKcalList = response.getData().getLunch().getRecommendKcal();
				break;
			case "晚餐":
				mList = response.getData().getSupper().getSupperData();
				titleType = 4;
				mData.put("breakfast", getFoodList(response.getData().getBreakfast().getBreakfastData()));
				mData.put("addMeal", getFoodList(response.getData().getAddmeal().getAddmealData()));
				mData.put("lunch", getFoodList(response.getData().getLunch().getLunchData()));
				titleKey = "supper";
				recommendKcalList = response.getData().getSupper().getRecommendKcal();
				break;
			case "早餐":
				mList = response.getData().getBreakfast().getBreakfastData();
				titleType = 1;
				mData.put("addMeal", getFoodList(response.getData().getAddmeal().getAddmealData()));
				mData.put("lunch", getFoodList(response.getData().getLunch().getLunchData()));
				mData.put("supper", getFoodList(response.getData().getSupper().getSupperData()));
				titleKey = "breakfast";
				recommendKcalList = response.getData().getBreakfast().getRecommendKcal();
				break;
			default:
				break;
		}
		// Sums every recommended item; for example 300.4 and 199.8 give 500.2, shown as 500 kcal
		// by numDecimal with 0 decimals.
		for (int i = 0; i < recommendKcalList.size(); i++) {
			double recommendKcalListReKcal = recommendKcalList.get(i).getReKcal();
			recomdKcal += recommendKcalListReKcal;
		}
		// With no positive recommendation the text view keeps its layout text.
		if (recomdKcal > 0) {
			suggestKcal.setText("本次推荐摄入量：" + NumberFormatUtils.numDecimal(recomdKcal, 0) + "kcal");
		}
		// Weight and energy arrive as strings; they are parsed as float and truncated to int, so
		// "150.7" becomes 150. A non-numeric string throws NumberFormatException.
		for (int i = 0; i < mList.size(); i++) {
			FoodListResponse.DataBean entity = new FoodListResponse.DataBean(mList.get(i).getNewCode(), (int) Float
					.valueOf(mList.get(i).getNewWeight()).floatValue(), mList.get(i).getNewName(),
					(int) Float.valueOf(mList.get(i).getEnergyKcal()).floatValue());
			entityList.add(entity);
		}

		adapter = new FoodDiaryDiaryLvAdapter(entityList, mContext);
		lv = findViewById(R.id.food_diary_second_page_lv);
		lv.setAdapter(adapter);
		// The list's height is set to fit all rows, so it must be recomputed after every change to
		// entityList.
		setListViewHeight(lv);
		// Every row gets the same single delete item in its swipe menu.
		SwipeMenuCreator mSwipeCreator = new SwipeMenuCreator() {
			@Override
			public void create(SwipeMenu menu) {
				SwipeMenuItem openItem = new SwipeMenuItem(mContext);
				openItem.setTitle("删除");
				openItem.setBackground(new ColorDrawable(Color.parseColor("#fa4228")));
				openItem.setTitleColor(Color.WHITE);
				openItem.setTitleSize(15);
				openItem.setWidth((int) DestinyUtils.dp2px(mContext, 60));
				menu.addMenuItem(openItem);
			}
		};
		lv.setMenuCreator(mSwipeCreator);
		lv.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Deleting changes the saved payload too, since sendRequest reads entityList
				// directly.
				entityList.remove(position);
				adapter.notifyDataSetChanged();
				setListViewHeight(lv);
				// The total is only recomputed once it is visible, which happens after the first
				// return from AddFoodActivity.
				if (realKcal.getVisibility() == View.VISIBLE) {
					calculateTotalKcal();
				}
				return false;
			}
		});

	}

	/**
	 * Converts diary entries into food entities the same way as the loop in initData, truncating
	 * parsed weight and energy to int; an empty input gives an empty list.
	 */
	public List<FoodListResponse.DataBean> getFoodList(List<FoodDiaryDiaryResponse.Data.DataBean> foodListTitle) {
		List<FoodListResponse.DataBean> foodList = new ArrayList<>();
		for (int i = 0; i < foodListTitle.size(); i++) {
			FoodListResponse.DataBean entity = new FoodListResponse.DataBean(foodListTitle.get(i).getNewCode(),
					(int) Float.valueOf(foodListTitle.get(i).getNewWeight()).floatValue(), foodListTitle.get(i).getNewName(),
					(int) Float.valueOf(foodListTitle.get(i).getEnergyKcal()).floatValue());
			foodList.add(entity);
		}
		return foodList;
	}

	@Override
	public void flushPage() {

	}

	@Override
	public void saveData() {

	}

	/**
	 * Sizes the horizontal strip to the measured height of its first item, so all items are
	 * assumed equally tall; with no items the strip collapses to height 0.
	 */
	private void setHListViewHeight(HorizontalListView hlv) {
		if (hlv == null) {
			return;
		}
		View listItem;
		int totalHeight = 0;
		ListAdapter mAdapter = hlv.getAdapter();

		if (mAdapter == null || mAdapter.getCount() == 0) {
			totalHeight = 0;
		} else {
			// measure(0, 0) passes UNSPECIFIED for both dimensions, giving the item's natural
			// size.
			listItem = mAdapter.getView(0, null, hlv);
			if (listItem != null) {
				listItem.measure(0, 0);
				totalHeight = listItem.getMeasuredHeight();
			}
		}

		ViewGroup.LayoutParams params = hlv.getLayoutParams();
		params.height = totalHeight;
		hlv.setLayoutParams(params);
	}

	//计算动态加载listView的高度
	private void setListViewHeight(SwipeMenuListView lv) {

		// 获取ListView对应的Adapter
		if (lv == null) {
			return;
		}
		ListAdapter mAdapter = lv.getAdapter();
		if (mAdapter == null) {
			return;
		}

		int totalHeight = 0;
		// Each row is inflated and measured in turn, so the cost grows with the number of foods.
		for (int i = 0, len = mAdapter.getCount(); i < len; i++) {
			// 计算子项View 的宽高
			View listItem = mAdapter.getView(i, null, lv);
			listItem.measure(0, 0);
			// 计算所有子项View 的宽高
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = lv.getLayoutParams();
		// Adds one divider between each pair of rows; three rows of 100 px with a 2 px divider
		// give 300 + 2 × 2 = 304 px.
		params.height = totalHeight + (lv.getDividerHeight() * Math.max(mAdapter.getCount() - 1, 0));
		//listView.getDividerHeight()获取子项间分隔符占用的高度
		//params.height最后得到整个ListView完整显示需要的高度
		lv.setLayoutParams(params);
	}

	/**
	 * Inflates the menu with add-food, food-photo and help entries, dims the activity window to
	 * half alpha while it shows, and restores full alpha on dismiss.
	 */
	private void showPopWindon() {
		View view = LayoutInflater.from(mContext).inflate(R.layout.add_food_pop_window, null);
		add_food = view.findViewById(R.id.add_food);
		food_pic = view.findViewById(R.id.food_pic);
		food_help = view.findViewById(R.id.food_help);
		add_food.setOnClickListener(getFastClickListener());
		food_pic.setOnClickListener(getFastClickListener());
		food_help.setOnClickListener(getFastClickListener());
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置popWindow成员变量,可获得焦点,否则无法点击
		popupWindow.setFocusable(true);
		//设置 back键和 popwindow 消失
		popupWindow.setOutsideTouchable(true);
		// A background drawable is set so that outside touches and the back key can dismiss the
		// popup.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		popupWindow.setAnimationStyle(R.style.anim_menu_bottombar);
		//设置默认获取焦点
		view.setFocusableInTouchMode(true);
		final WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
		layoutParams.alpha = 0.5f;
		getWindow().setAttributes(layoutParams);
		//监听返回键
		view.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popupWindow.dismiss();
					return true;
				}
				return false;
			}
		});
		//监听 popwindow 消失
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				layoutParams.alpha = 1f;
				getWindow().setAttributes(layoutParams);
			}
		});
		// Anchored under the navigation bar's right button.
		popupWindow.showAsDropDown(nvGetRightButton());
	}

	@Override
	public void onLimiteClick(View v) {
		switch (v.getId()) {
			// Opens the add-food popup.
			case R.id.navigation_right_button:
				showPopWindon();
				break;
			// Hands the current foods and recommendations to AddFoodActivity; its result replaces
			// entityList completely.
			case R.id.add_food:
				Intent intent = new Intent(FoodDiaryDetailsActivity.this, AddFoodActivity.class);
				intent.putParcelableArrayListExtra("saveList", entityList);
				intent.putExtra("eatSort", titleType);
				//摄入总结
				intent.putParcelableArrayListExtra("recommendKcalList", recommendKcalList);
				startActivityForResult(intent, ADDFOOD_RESULT);
				popupWindow.dismiss();
				break;
			// Each photo string is cut after its first "=", so "x?id=abc" sends "abc,". Without
			// "=" indexOf gives -1 and the whole string is kept, and a trailing comma always
			// remains.
			case R.id.food_diary_submit:
				StringBuffer buffer = new StringBuffer();
				for (String s : photoList) {
					buffer.append(s.substring(s.indexOf("=") + 1) + ",");
				}
				requestNum = 0;
				sendPhotoRequest(buffer.toString());
				// The diary save request starts 500 ms after the photo request, and both responses
				// feed the same requestNum counter.
				mHandler.sendEmptyMessageDelayed(SENDREQUEST, 500);
				break;
			// Asks FoodPhotoActivity for new photos of this meal; they arrive in onActivityResult.
			case R.id.food_pic:
				Intent intent1 = new Intent();
				intent1.setClass(FoodDiaryDetailsActivity.this, FoodPhotoActivity.class);
				intent1.putExtra("addFood", titleType);
				startActivityForResult(intent1, PICFOOD_RESULT);
				popupWindow.dismiss();
				break;
			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled results are ignored, so the lists stay as they were.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case PICFOOD_RESULT:
					ArrayList<String> newPhotoList = data.getStringArrayListExtra("newPhotoList");
					// New photos are appended to the shown list, and RESULT_OK is set so the
					// caller can refresh even if the user leaves without submitting.
					photoList.addAll(newPhotoList);
					foodPhotohLAdapter.notifyDataSetChanged();
					setHListViewHeight(hlv);
					setResult(RESULT_OK);
					break;
				case ADDFOOD_RESULT:
					ArrayList<FoodListResponse.DataBean> list = data.getParcelableArrayListExtra("BackSaveList");
					// The returned list replaces the old one in place, keeping the same list
					// object the adapter holds.
					entityList.clear();
					entityList.addAll(list);
					// The message runs after this method returns, so the total is computed from
					// the refreshed list and only then made visible.
					mHandler.sendEmptyMessage(ADDFOOD_RESULT);
					adapter.notifyDataSetChanged();
					setListViewHeight(lv);
					break;
				default:
			}
		}
	}

	/**
	 * Posts the comma-separated photo keys for this meal and date with opeFlag 2. Any onSuccess
	 * counts toward the two responses that finish the activity.
	 */
	public void sendPhotoRequest(String newPhotoList) {
		final CommonDataSharedPrefes util = new CommonDataSharedPrefes(mContext);
		Map<String, Object> params = new HashMap<>();
		params.put("userCode", util.getUserCode());
		params.put("eatSort", titleType);
		params.put("eatDes", "");
		params.put("entryTime", AppTools.getCurrentDate());
		params.put("eatImgUrls", newPhotoList);
		params.put("opeFlag", 2);
		Map<String, String> map = APIUtils.getParams(mContext, "hrms.userDiet.addOrUpdateEatImg", params);
		VolleyRequest.postStringRegisterNoLoading(mContext, UrlConstants.URL_MAIN, util.getUserToken(), this, map,
				new VolleyInterface(mContext) {
					@Override
					public void onSuccess(String responseContent) {
						RootResponse response = JSON.parseObject(responseContent, RootResponse.class);
						Log.i("tag", responseContent);
						if (response.isSuccess()) {
							// The toast is shown only by the second response to arrive, so a
							// submit shows one message.
							if (requestNum == 1) {
								ToastUtils.showToast(mContext, getResources().getString(R.string.operation_success));
							}
						} else {
							// This response code logs the user out instead of showing an error.
							if ("000004".equals(response.getCode())) {
								UserUtils.logout(mContext);
							} else if (requestNum == 1) {
								ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
							}
						}
						requestNum++;
						// Returning early leaves the activity open until the second response
						// arrives.
						if (requestNum < 2) {
							return;
						}
						setResult(RESULT_OK);
						finish();
					}

					@Override
					public void onError(VolleyError error) {

					}
				});
	}

	/**
	 * Runs on the main thread, which lets the delayed save request and the calorie update touch
	 * views.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case ADDFOOD_RESULT:
					calculateTotalKcal();
					realKcal.setVisibility(View.VISIBLE);
					break;
				case SENDREQUEST:
					sendRequest();
					break;
				default:
			}
		}
	};

	/**
	 * Energy is treated as per 100 units of the count: 250 kcal with a count of 200 gives 250 ×
	 * 200 / 100 = 500 kcal.
	 */
	private void calculateTotalKcal() {
		realTotalKcal = 0;
		for (int i = 0; i < entityList.size(); i++) {
			int foodCount = entityList.get(i).getFoodCount();
			float v = entityList.get(i).getEnergyKcal() * foodCount / 100;
			realTotalKcal += v;
		}
		realKcal.setText("本次实际摄入量：" + NumberFormatUtils.numDecimal(realTotalKcal, 0) + "kcal");
	}

	public void sendRequest() {
		Log.i("tag", "sendRequest: ");
		// Puts the shown meal back under its key so the payload holds all four meals, including
		// any edits.
		mData.put(titleKey, entityList);
		felements.setLength(0);
		for (String key : mData.keySet()) {
			List<FoodListResponse.DataBean> list = mData.get(key);
			for (int i = 0; i < list.size(); i++) {
				// One entry per food as w_meal_code_count; for example a breakfast food with code
				// A1 and count 150 gives "w_1_A1_150;".
				felements.append("w_" + getTitleTypeByKey(key) + "_" + list.get(i).getFoodCode() + "_" + list.get(i)
						.getFoodCount() + ";");
			}
		}
		// With no food in any meal nothing is sent and requestNum stays below 2, so the activity
		// stays open.
		if (felements.length() == 0) {
			ToastUtils.showToast(mContext, "请您添加食物后提交");
			return;
		}
		final CommonDataSharedPrefes util = new CommonDataSharedPrefes(mContext);
		Map<String, Object> params = new HashMap<>();
		params.put("userCode", util.getUserCode());
		params.put("dodate", AppTools.getCurrentDate());
		params.put("eLevel", elevel);
		params.put("felements", felements.toString());
		Map<String, String> map = APIUtils.getParams(mContext, "hrms.userDiet.saveDietDiary", params);
		// Unlike the photo request this one uses the loading variant, and it shares the same
		// response counting and finishing.
		VolleyRequest.postStringRegister(mContext, UrlConstants.URL_MAIN, util.getUserToken(), this, map,
				new VolleyInterface(mContext) {
					@Override
					public void onSuccess(String responseContent) {
						Log.i("tag", "onSuccess: " + responseContent);
						FoodSaveResponse response = JSON.parseObject(responseContent, FoodSaveResponse.class);
						if (response.isSuccess()) {
							if (requestNum == 1) {
								ToastUtils.showToast(mContext, getResources().getString(R.string.operation_success));
							}
						} else {
							if ("000004".equals(response.getCode())) {
								UserUtils.logout(mContext);
							} else if (requestNum == 1) {
								ToastUtils.showToast(mContext, getResources().getString(R.string.error_system));
							}
						}
						requestNum++;
						if (requestNum < 2) {
							return;
						}
						setResult(RESULT_OK);
						finish();

					}

					@Override
					public void onError(VolleyError error) {

					}
				});
	}

	/**
	 * Maps a mData key to the meal number used in the payload, matching titleType; any other key
	 * gives null.
	 */
	public String getTitleTypeByKey(String key) {
		switch (key) {
			case "breakfast":
				return "1";
			case "addMeal":
				return "2";
			case "lunch":
				return "3";
			case "supper":
				return "4";
			default:
				return null;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		showRemovePhotoDialog(position);
	}

	/**
	 * Asks for confirmation and, if confirmed, removes the tapped photo from the list and resizes
	 * the strip to match.
	 */
	protected void showRemovePhotoDialog(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage("确认移除已添加图片吗？");
		builder.setTitle("提示");
		builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				photoList.remove(position);
				foodPhotohLAdapter.notifyDataSetChanged();
				setHListViewHeight(hlv);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
}
